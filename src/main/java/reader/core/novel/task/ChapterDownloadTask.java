/*
 * Runnable that checks whether the tracker already holds one chapter's text and reports the result
 * to its callback; it does no fetching of its own.
 */
package reader.core.novel.task;

import android.content.Context;

import org.velnonor.fbreader.book.Book;

import reader.core.engine.base.request.RequestBuilder;
import reader.core.engine.text.model.ChapterEntry;
import reader.core.engine.text.model.ProgressTracker;

/**
 * Makes one chapter's text ready: a chapter already loaded (every chapter of a book file) is
 * reported at once; for any other the reader has no chapter server, and the task ends with error 1.
 */
public class ChapterDownloadTask implements Runnable {
    public final Context context;
    public final RequestBuilder request;
    public final Book book;
    public final int chapterIndex;
    public final int downloadType;
    public final ProgressTracker tracker;
    public final LoadCallback callback;

    public ChapterDownloadTask(Context context, RequestBuilder request, Book book, int chapterIndex, int downloadType,
                               ProgressTracker tracker, LoadCallback callback) {
        this.context = context;
        this.request = request;
        this.book = book;
        this.chapterIndex = chapterIndex;
        this.downloadType = downloadType;
        this.tracker = tracker;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A null tracker counts as a chapter that is not loaded.
        ChapterEntry chapter = tracker != null ? tracker.getChapter(chapterIndex) : null;
        if (callback == null) {
            // Without a callback there is no one to tell, so run ends here.
            return;
        }
        if (chapter != null && chapter.isLoaded()) {
            // The callback receives the whole tracker, not the chapter entry.
            callback.onLoaded(tracker);
        } else {
            // A missing chapter and an unloaded chapter both report code 1.
            callback.onFailed(1);
        }
    }
}
