/*
 * Decides how an online book's chapter list is loaded when the task runs. A book with a device
 * file is handed, on the same thread, to an offline load with the same context, request, tracker
 * and callback. Any other book gives the callback, if there is one, error 1.
 */
package reader.core.novel.task;

import android.content.Context;

import org.velnonor.fbreader.book.Book;

import reader.core.engine.base.request.RequestBuilder;
import reader.core.engine.text.model.ProgressTracker;

/**
 * Loads an online book's chapter list. The reader has no chapter server of its own: a book with a
 * file on the device is read as OfflineLoadTask reads it; any other ends with error 1 (no data
 * source).
 */
public class OnlineLoadTask implements Runnable {
    public final Context context;
    public final RequestBuilder request;
    public final Book book;
    public final ProgressTracker tracker;
    public final LoadCallback callback;

    public OnlineLoadTask(Context context, RequestBuilder request, Book book, ProgressTracker tracker, LoadCallback callback) {
        this.context = context;
        this.request = request;
        this.book = book;
        this.tracker = tracker;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (book.getFile() != null) {
            new OfflineLoadTask(context, request, book, tracker, false, callback).run();
        } else if (callback != null) {
            // Without a file and without a callback, the task ends and reports nothing.
            callback.onFailed(1);
        }
    }
}
