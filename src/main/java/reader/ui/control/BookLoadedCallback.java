/*
 * Base for the two book-load callbacks. Both subclasses only add fields, so this code is what runs
 * when either load ends.
 */
package reader.ui.control;

import org.velnonor.android.fbreader.FBReader;
import org.velnonor.fbreader.book.Book;
import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import app.reader.autoscroll.PageLoadEvent;
import app.reader.autoscroll.ShiftPageViewController;

import reader.core.engine.text.model.ProgressTracker;
import reader.core.novel.task.LoadCallback;

/**
 * What the online and offline loads of a book do when they end: a loaded book is shown at its
 * saved chapter and offset, the scroll view is filled from it, and the open listener is told; a
 * failure shows the error page.
 */
abstract class BookLoadedCallback implements LoadCallback {

    public final ReaderController controller;
    public final Book book;

    BookLoadedCallback(ReaderController controller, Book book) {
        this.controller = controller;
        this.book = book;
    }

    @Override
    public void onLoaded(ProgressTracker tracker) {
        // Drops a stale result: if the controller moved to another book or lost its view while the
        // load ran, nothing is touched.
        if (controller.book != book || controller.readerView == null) {
            return;
        }
        controller.readerView.setProgressTracker(tracker);
        // A negative saved chapter becomes 0. A chapter past the loaded list, or any chapter when
        // there is no list, also falls back to 0. For example, saved chapter 12 of a ten-chapter
        // list opens chapter 0.
        int chapter = Math.max(0, book.getChapterIndex());
        if (tracker.chapterList == null || chapter >= tracker.chapterList.chapters.size()) {
            chapter = 0;
        }
        String offset = book.getChapterOffset();
        // With no saved offset, the start of the chapter, buildOffset(0, 0, 0), is used.
        controller.readerView.gotoPosition(chapter, offset != null ? offset : ProgressTracker.buildOffset(0, 0, 0));
        // ready is set before the repaint, so the redraw already sees the controller as ready.
        controller.ready = true;
        controller.repaint();
        FBReader reader = controller.getFBReader();
        ZLAndroidWidget widget = (ZLAndroidWidget) controller.getViewWidget();
        final ShiftPageViewController shift = widget != null ? widget.getShiftViewController() : null;
        if (reader != null && shift != null) {
            final PageLoadEvent event = new PageLoadEvent(chapter);
            // The load may end on a background thread, so the scroll view is told on the UI
            // thread.
            reader.runOnUiThread(() -> shift.onBookLoaded(event));
        }
        OpenBookListener listener = controller.openBookListener;
        if (listener != null) {
            listener.onBookOpened();
        }
    }

    @Override
    public void onFailed(int errorCode) {
        FBReader reader = controller.getFBReader();
        if (reader != null) {
            reader.showFailureRetry();
        }
    }
}
