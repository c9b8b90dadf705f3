/*
 * Loads typefaces from app assets by file name and keeps up to 10 in a shared LRU cache. Misses
 * are handled under a lock on the class, so concurrent callers asking for the same missing name
 * create it once.
 */
package app.typeface;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.LruCache;

public abstract class TypefaceCache {
    public static final LruCache<String, Typeface> cache;
    static {
        cache = new LruCache<String, Typeface>(10);
    }

    public static Typeface loadTypeface(Context context, String typefaceName) {
        Typeface cachedTypeface, typeface;

        typeface = null;
        // A null or empty name returns null without touching the cache.
        if (TextUtils.isEmpty(typefaceName)) {
            cachedTypeface = null;
        } else {
            cachedTypeface = cache.get(typefaceName);
            // With a null context the assets are unreachable, so a miss returns null.
            if (cachedTypeface == null && context != null) {
                synchronized (TypefaceCache.class) {
                    // Another thread may have filled the entry while this one waited for the lock.
                    cachedTypeface = TypefaceCache.cache.get(typefaceName);
                    // Double Check
                    if (cachedTypeface == null) {
                        try {
                            AssetManager assets = context.getResources().getAssets();
                            typeface = Typeface.createFromAsset(assets, typefaceName);
                        } catch (Exception e) {
                            // A failed load leaves typeface null, so nothing is cached, null is
                            // returned and the next call retries.
                            e.printStackTrace();
                        }
                        if (typeface != null) {
                            TypefaceCache.cache.put(typefaceName, typeface);
                        }
                        cachedTypeface = typeface;
                    }
                }
            } else {
                typeface = cachedTypeface;
            }
        }
        return cachedTypeface;
    }
}
