/*
 * Redraws the page once the last-page data has loaded, whatever tracker is passed.
 */
package reader.ui.control;

import reader.core.engine.text.model.ProgressTracker;
import reader.core.novel.task.LoadCallback;

/**
 * Ends the load of a book's last-page data: the page is drawn again with it.
 */
public class LastPageCallback implements LoadCallback {

    public final ReaderController controller;

    public LastPageCallback(ReaderController controller) {
        this.controller = controller;
    }

    @Override
    public void onLoaded(ProgressTracker tracker) {
        controller.repaint();
    }

    /**
     * A failure does nothing: the page stays as drawn and the error code is dropped.
     */
    @Override
    public void onFailed(int errorCode) {
    }
}
