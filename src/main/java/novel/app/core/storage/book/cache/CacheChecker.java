/*
 * Stores a boolean flag for each key in preferences, under the key's name with the prefix cached_.
 */
package novel.app.core.storage.book.cache;

import android.content.Context;
import android.content.SharedPreferences;

import novel.app.core.base.context.AppContext;

/**
 * Remembers keys (book id and read time) whose progress is already saved, in NOVEL_SP_BOOK_DATA.
 */
public class CacheChecker {
    private static final CacheChecker instance = new CacheChecker();

    public static CacheChecker getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("NOVEL_SP_BOOK_DATA", Context.MODE_PRIVATE);
    }

    public boolean isCached(String key) {
        // A key that was never marked reads as false; for the key 42_1000 the entry is
        // cached_42_1000.
        return prefs().getBoolean("cached_" + key, false);
    }

    public void markCached(String key) {
        // apply saves in the background, but isCached sees the new value at once.
        prefs().edit().putBoolean("cached_" + key, true).apply();
    }
}
