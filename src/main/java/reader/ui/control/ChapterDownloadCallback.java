/*
 * Callback for one chapter's download, keyed by chapterIndex. On either outcome, the paged view is
 * touched only when its current chapter is chapterIndex, and that view work is posted to the
 * widget's thread. After that, the scroll-mode adapter is updated if there is one.
 */
package reader.ui.control;

import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import app.reader.autoscroll.ShiftPageViewController;
import app.reader.cache.CacheStatus;
import app.reader.view.ClearHighlightTask;
import app.reader.view.PageScrollTask;
import reader.core.engine.text.model.ProgressTracker;
import reader.core.novel.task.LoadCallback;

/**
 * Ends the download of a chapter. When the reader shows that chapter, the page view goes to it
 * (now laid out) and marks it, or, after a failure, drops the mark and draws its error page; the
 * scroll list loads a chapter that came, and shows the error page of one that failed.
 */
public class ChapterDownloadCallback implements LoadCallback {

    public final ReaderController controller;
    public final int chapterIndex;

    public ChapterDownloadCallback(ReaderController controller, int chapterIndex) {
        this.controller = controller;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public void onLoaded(ProgressTracker tracker) {
        final ZLAndroidWidget widget = (ZLAndroidWidget) controller.getViewWidget();
        // A chapter prefetched while another is shown leaves the page view alone.
        if (controller.readerView != null && controller.readerView.readState.index == chapterIndex) {
            if (widget != null) {
                widget.post(new PageScrollTask(widget, controller, controller.readerView.getChapterInfo()));
            }
            controller.repaint();
        }
        final ShiftPageViewController shift = widget != null ? widget.getShiftViewController() : null;
        if (shift != null && shift.adapter != null) {
            // Posted because the callback may run off the UI thread. This runs for any chapter,
            // shown or not, whenever the scroll adapter exists.
            widget.post(() -> shift.adapter.loadChapter(chapterIndex, null));
        }
    }

    /**
     * Error 1 (no data source) is a network failure, which a retry may mend; any other a failure of
     * the chapter's data.
     */
    @Override
    public void onFailed(int errorCode) {
        ProgressTracker tracker = controller.getChapterSource();
        if (tracker != null) {
            // The status is set before the repaint below, so the redraw finds the failed state.
            // For example, code 1 gives FAILED_NETWORK_DATA_ERROR and code 2 gives
            // FAILED_DATA_ERROR.
            tracker.setCacheStatus(chapterIndex, errorCode == 1 ? CacheStatus.FAILED_NETWORK_DATA_ERROR : CacheStatus.FAILED_DATA_ERROR);
        }
        ZLAndroidWidget widget = (ZLAndroidWidget) controller.getViewWidget();
        if (controller.readerView != null && controller.readerView.readState.index == chapterIndex) {
            if (widget != null) {
                widget.post(new ClearHighlightTask(widget));
            }
            controller.repaint();
        }
        ShiftPageViewController shift = widget != null ? widget.getShiftViewController() : null;
        // Unlike onLoaded, the scroll list is refreshed only while scroll mode is on.
        if (shift != null && shift.adapter != null && ShiftPageViewController.isShiftModeEnabled()) {
            shift.adapter.refreshView();
        }
    }
}
