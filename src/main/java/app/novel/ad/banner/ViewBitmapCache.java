/*
 * Bitmaps keyed weakly by view: once a view is no longer strongly reachable elsewhere, the garbage
 * collector may drop its entry.
 */
package app.novel.ad.banner;

import android.graphics.Bitmap;
import android.view.View;

import java.util.WeakHashMap;

/**
 * The bitmaps shown by ad image views, kept until their view is detached.
 */
public class ViewBitmapCache {
    public final Bitmaps bitmaps = new Bitmaps();

    public static class Bitmaps extends WeakHashMap<View, Bitmap> {
        public Bitmap find(View view) {
            return get(view);
        }
    }
}
