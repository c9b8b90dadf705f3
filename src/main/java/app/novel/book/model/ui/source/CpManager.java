/*
 * Eager singleton; currentCp is volatile so a change made on one thread is seen on others, and it
 * starts null.
 */
package app.novel.book.model.ui.source;

import app.novel.book.model.CpInfo;

/**
 * Holds the content provider of the book being read (null when the book names none).
 */
public class CpManager {

    private static final CpManager INSTANCE = new CpManager();

    public volatile CpInfo currentCp;

    public static CpManager getInstance() {
        return INSTANCE;
    }
}
