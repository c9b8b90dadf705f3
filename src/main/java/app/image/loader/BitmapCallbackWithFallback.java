/*
 * Shows a loaded bitmap in a SmartImageView, or a fallback resource when the bitmap is null.
 */
package app.image.loader;

import android.graphics.Bitmap;

import com.baidu.searchbox.novel.base.image.SmartImageView;

/**
 * 图片回调，增加一个默认图片
 */

public class BitmapCallbackWithFallback extends BitmapCallback {

    public final SmartImageView imageView;
    public final Integer fallbackResId;

    public BitmapCallbackWithFallback(SmartImageView imageView, Integer fallbackResourceId) {
        this.imageView = imageView;
        this.fallbackResId = fallbackResourceId;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // Exceptions thrown by the view are printed and swallowed, so they don't propagate to
        // whoever delivers the bitmap.
        try {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else if (fallbackResId != null) {
                imageView.setImageResource(fallbackResId);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
