/*
 * Success-or-failure callback for one image load; ImageLoader calls exactly one of the two on the
 * main thread.
 */
package app.app.novel.host.media;

import android.graphics.Bitmap;

/**
 * Hears whether an ad image loaded.
 */
public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);

    void onLoadFailed();
}
