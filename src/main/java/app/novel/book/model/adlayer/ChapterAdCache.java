/*
 * Lazily created singleton map from chapter key to view. Every access locks the instance, so calls
 * from several threads do not interleave.
 */
package app.novel.book.model.adlayer;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Chapter-end ad views of the open book by chapter key, kept while the reader is open.
 */
public class ChapterAdCache {
    public static ChapterAdCache instance;
    private final Map<String, View> views = new HashMap<>();

    public static synchronized ChapterAdCache getInstance() {
        if (instance == null) {
            instance = new ChapterAdCache();
        }
        return instance;
    }

    public synchronized View get(String chapterKey) {
        return views.get(chapterKey);
    }

    public synchronized void put(String chapterKey, View view) {
        // A second put for the same key replaces the earlier view; HashMap also accepts a null key
        // or view.
        views.put(chapterKey, view);
    }

    public synchronized void clear() {
        views.clear();
    }
}
