/*
 * One shared, synchronized map from a page's toString to its ad view; pages whose strings match
 * share one entry.
 */
package app.reader.adlayer;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import app.reader.failedpage.ChapterPage;

/**
 * The ad views of the scroll list's ad pages, by page, so that a page scrolled back to shows the
 * same ad view.
 */
public class AdViewCache {

    private static final AdViewCache INSTANCE = new AdViewCache();

    private final Map<String, View> views = new HashMap<>();

    public static AdViewCache getInstance() {
        return INSTANCE;
    }

    public synchronized View getViewCache(ChapterPage page) {
        // A null page, or a page with no entry, gives null.
        return page != null ? views.get(page.toString()) : null;
    }

    public synchronized void putViewCache(ChapterPage page, View view) {
        // A null page is ignored; a later put for the same page replaces the view.
        if (page != null) {
            views.put(page.toString(), view);
        }
    }

    public synchronized void clear() {
        views.clear();
    }
}
