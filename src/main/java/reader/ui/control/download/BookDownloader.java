/*
 * Lazily created singleton that forwards load requests to one BookLoader.
 */
package reader.ui.control.download;

import reader.ui.text.engine.loader.BookLoader;
import sdk.novel.reader.api.option.LoadMode;

/**
 * Downloads the chapters of online books on its own queue (loader).
 */
public class BookDownloader {

    public static BookDownloader instance;

    public final BookLoader loader = new BookLoader();

    /**
     * Synchronized so two threads cannot create two downloaders. instance is public, so other code
     * may still set it directly.
     */
    public static synchronized BookDownloader getInstance() {
        if (instance == null) {
            instance = new BookDownloader();
        }
        return instance;
    }

    public void load(int priority, String novelId, LoadMode mode, Runnable task, boolean replace) {
        // Arguments pass to the loader unchanged.
        loader.enqueue(priority, novelId, mode, task, replace);
    }
}
