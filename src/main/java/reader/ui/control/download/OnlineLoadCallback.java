/*
 * Is both the task and its own callback. run looks up the controller's tracker and runs an
 * OnlineLoadTask inline, with itself as the callback, so the load happens on whatever thread calls
 * run. Results pass on to next after the redraw is queued.
 */
package reader.ui.control.download;

import org.velnonor.android.fbreader.FBReader;
import org.velnonor.fbreader.book.Book;

import reader.core.engine.base.request.RequestBuilder;
import reader.core.engine.text.model.ProgressTracker;
import reader.core.novel.task.LoadCallback;
import reader.core.novel.task.OnlineLoadTask;
import reader.ui.control.ReaderController;

/**
 * Loads an online book's chapters again for the reader (on the downloader's queue) and redraws
 * the page when they are in; then tells the next callback, if any.
 */
public class OnlineLoadCallback implements Runnable, LoadCallback {

    public final FBReader reader;
    public final RequestBuilder request;
    public final Book book;
    public final LoadCallback next;

    public OnlineLoadCallback(FBReader reader, RequestBuilder request, Book book, LoadCallback next) {
        this.reader = reader;
        this.request = request;
        this.book = book;
        this.next = next;
    }

    @Override
    public void run() {
        ReaderController controller = FBReader.getReaderController(reader);
        ProgressTracker tracker = controller != null ? controller.getChapterSource() : null;
        if (tracker == null) {
            // No controller or no tracker is reported as error 1, the same code as a book with no
            // data source.
            onFailed(1);
            return;
        }
        new OnlineLoadTask(reader.getApplicationContext(), request, book, tracker, this).run();
    }

    @Override
    public void onLoaded(ProgressTracker tracker) {
        reader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reader.refreshWidget();
            }
        });
        // next is told at once on the load's thread, not after the posted redraw has run.
        if (next != null) {
            next.onLoaded(tracker);
        }
    }

    @Override
    public void onFailed(int errorCode) {
        // A failure is only forwarded; nothing is redrawn.
        if (next != null) {
            next.onFailed(errorCode);
        }
    }
}
