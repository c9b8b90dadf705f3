/*
 * Returns a view's cached bitmap to the shared recycler when the view is detached from its window;
 * attaching does nothing.
 */
package app.novel.ad.banner;

import android.graphics.Bitmap;
import android.view.View;

import novel.reader.sdk.media.bitmap.pool.BitmapRecycler;
import novel.reader.sdk.media.bitmap.pool.RecyclerHolder;

public class CacheDetachListener implements View.OnAttachStateChangeListener {

    public final ViewBitmapCache cache;

    public CacheDetachListener(ViewBitmapCache bitmapCache) {
        cache = bitmapCache;
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Hand the detached view's bitmap back to the shared recycler
        if (cache.bitmaps.find(v) != null) {
            // The entry leaves the cache before recycling, so the cache no longer holds a bitmap
            // that was passed to the recycler.
            Bitmap remove = cache.bitmaps.remove(v);
            BitmapRecycler recycler = RecyclerHolder.recycler;
            // With no recycler set, the bitmap is only dropped from the cache.
            if (recycler != null) {
                recycler.recycle(remove);
            }
        }
    }
}
