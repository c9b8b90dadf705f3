/*
 * Completion callback for a device-file load. All behaviour comes from BookLoadedCallback, which
 * uses the tracker passed to onLoaded, not the one stored here.
 */
package reader.ui.control;

import android.content.Context;

import org.velnonor.fbreader.book.Book;

import reader.core.engine.text.model.ProgressTracker;

/**
 * Ends the load of a local book (see BookLoadedCallback).
 */
public class OfflineLoadCallback extends BookLoadedCallback {

    public final Context context;
    public final ProgressTracker tracker;

    public OfflineLoadCallback(ReaderController controller, Context context, Book book, ProgressTracker tracker) {
        super(controller, book);
        this.context = context;
        this.tracker = tracker;
    }
}
