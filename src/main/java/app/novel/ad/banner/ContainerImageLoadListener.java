/*
 * Acts as an image-loading callback that shows a copy of the loaded bitmap in a container image
 * view. When nightMode was set at construction, it wraps the copy in a drawable tinted with the
 * night color filter.
 */
package app.novel.ad.banner;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.searchbox.noveladapter.fresco.NovelContainerImageView;

import app.app.novel.util.core.AdLog;
import kit.app.novel.ImageLoadingAdapter;

public class ContainerImageLoadListener extends ImageLoadingAdapter {
    public final NovelContainerImageView imageView;
    public final boolean nightMode;

    public ContainerImageLoadListener(NovelContainerImageView imageView, boolean nightMode) {
        this.imageView = imageView;
        this.nightMode = nightMode;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        try {
            // Null or recycled bitmaps are ignored. The copy is attached to the view through
            // attachBitmap before it is displayed.
            if (this.imageView != null && bitmap != null && !bitmap.isRecycled()) {
                Bitmap mBitmap = Bitmap.createBitmap(bitmap);
                ReaderAdViewUtils.Companion.attachBitmap(this.imageView, mBitmap, true);
                if (this.nightMode) {
                    android.graphics.drawable.BitmapDrawable bd = new android.graphics.drawable
                            .BitmapDrawable(mBitmap);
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
}
