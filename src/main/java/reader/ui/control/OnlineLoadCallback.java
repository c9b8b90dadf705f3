/*
 * Completion callback for an online load. Its tracker and task queue are only held; all behaviour
 * comes from BookLoadedCallback.
 */
package reader.ui.control;

import org.velnonor.fbreader.book.Book;

import reader.core.engine.text.model.ProgressTracker;
import reader.core.novel.task.TaskQueue;

/**
 * Ends the online load of a book (see BookLoadedCallback).
 */
public class OnlineLoadCallback extends BookLoadedCallback {

    public final ProgressTracker tracker;
    public final TaskQueue taskQueue;

    public OnlineLoadCallback(ReaderController controller, Book book, ProgressTracker tracker, TaskQueue taskQueue) {
        super(controller, book);
        this.tracker = tracker;
        this.taskQueue = taskQueue;
    }
}
