/*
 * Acts as a bitmap callback that shows a copy of the delivered bitmap in a plain ImageView. When
 * nightMode was set, the copy is tinted with the night color filter, and load failures are only
 * logged.
 */
package app.novel.ad.banner;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import app.app.novel.host.media.BitmapCallback;
import app.app.novel.util.core.AdLog;

public class  ImageViewLoadListener implements BitmapCallback {
    public final ImageView imageView;
    public final boolean nightMode;

    public ImageViewLoadListener(ImageView imageView, boolean nightMode) {
        this.imageView = imageView;
        this.nightMode = nightMode;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        try {
            // Unlike the container listener, this does not test whether the bitmap is recycled;
            // only null views and bitmaps are skipped.
            if (this.imageView != null && bitmap != null) {
                Bitmap mBitmap = Bitmap.createBitmap(bitmap);
                ReaderAdViewUtils.Companion.attachBitmap(this.imageView, mBitmap, true);
                if (this.nightMode) {
                    BitmapDrawable bd = new BitmapDrawable(mBitmap);
                    bd.setColorFilter(app.app.novel.media.event.kit.AppUtils.getNightColorFilter());
                    this.imageView.setImageDrawable(bd);
                    return;
                }
                this.imageView.setImageBitmap(mBitmap);
            }
        } catch (OutOfMemoryError e) {
            AdLog.warn(e.getMessage());
        }

    }

    @Override
    public void onLoadFailed() {
        // Failure only writes a log line; the view keeps whatever it showed before.
        AdLog.info("ReaderAdViewUtils", "onFailureImpl");
    }
}
