/*
 * Recycles a bitmap at most once: null and already-recycled bitmaps are skipped, so repeated calls
 * do nothing.
 */
package novel.reader.sdk.media.bitmap.pool;

import android.graphics.Bitmap;

/**
 * Frees the pixels of bitmaps the ad views no longer show.
 */
public class BitmapRecycler {

    public void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
