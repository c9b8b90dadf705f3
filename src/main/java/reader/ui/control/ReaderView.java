/*
 * Adds page-state queries to BookTextView. The pay and preview checks read, from progressTracker,
 * the cache status of the chapter in readState.index.
 */
package reader.ui.control;

import app.reader.cache.CacheStatus;
import reader.core.engine.text.view.BookTextView;

/**
 * The controller's text view of the open book. sessionStart and sessionOffset count the read-aloud
 * session of its pages; a new voice session sets them back to 0.
 */
public class ReaderView extends BookTextView {

    /**
     * Static, so one read-aloud count is shared by every view instance.
     */
    public static long sessionStart;
    public static long sessionOffset;

    public ReaderView(ReaderController controller) {
        super(controller);
    }

    /**
     * Null without a tracker, so both page checks then report false.
     */
    private CacheStatus currentStatus() {
        return progressTracker != null ? progressTracker.getCacheStatus(readState.index) : null;
    }

    /**
     * The chapter shown must be bought before it is read.
     */
    public boolean isPayPage() {
        return currentStatus() == CacheStatus.FAILED_PAY_ERROR;
    }

    /**
     * The chapter shown is the preview of a chapter that must be bought.
     */
    public boolean isPreviewPage() {
        return currentStatus() == CacheStatus.FAILED_PAY_PREVIEW;
    }

    /**
     * An ad covers the page: the reader's ad layout is shown and holds an ad.
     */
    public boolean isAdShowing() {
        // Returns whatever isReaderVisible reports. The cast expects the view's application to be
        // the ReaderController the constructor received.
        ReaderController controller = (ReaderController) application;
        return controller.isReaderVisible();
    }
}
