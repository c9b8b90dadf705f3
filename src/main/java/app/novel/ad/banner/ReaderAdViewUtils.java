/*
 * Singleton Companion that owns one ViewBitmapCache; attachBitmap records each view's bitmap and,
 * on the first bitmap, can hook a detach listener.
 */
package app.novel.ad.banner;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Keeps the bitmap an ad image view shows, so it is recycled when the view is detached.
 */
public class ReaderAdViewUtils {
    public static final ReaderAdViewUtils Companion = new ReaderAdViewUtils();
    public final ViewBitmapCache cache = new ViewBitmapCache();

    /**
     * With recycleOnDetach the bitmap is handed to the recycler once the view leaves its window.
     */
    public void attachBitmap(View view, Bitmap bitmap, boolean recycleOnDetach) {
        Bitmap previous = cache.bitmaps.put(view, bitmap);
        // The listener is added only when the view had no bitmap before, so replacing a bitmap
        // does not add a second listener.
        if (previous == null && recycleOnDetach) {
            view.addOnAttachStateChangeListener(new CacheDetachListener(cache));
        }
    }
}
