/*
 * Collects synced book ids in a shared list under the object's lock; report appends ids and flush
 * logs them as one line through AppUtils.logStat.
 */
package novel.app.core.storage.book.tracker;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import novel.app.core.business.common.utils.AppUtils;

/**
 * Reports the books added to the shelf by a sync.
 */
public class ShelfTracker {
    private static final ShelfTracker instance = new ShelfTracker();
    private final List<String> pending = new ArrayList<>();

    public static ShelfTracker getInstance() {
        return instance;
    }

    /**
     * Sends the ids reported so far and clears them.
     */
    public synchronized void flush() {
        if (!pending.isEmpty()) {
            // Ids are joined with commas and duplicates are kept: a report of 1 and 2 followed by
            // a report of 2 logs 1,2,2.
            AppUtils.logStat("novel", "add", "shelf", "sync", TextUtils.join(",", pending), null, null);
            pending.clear();
        }
    }

    public synchronized void report(List<String> bookIds) {
        pending.addAll(bookIds);
    }
}
