/*
 * Runnable that puts the reader into its load-failed state.
 */
package reader.ui.shell.actions;

import org.velnonor.android.fbreader.FBReader;

import reader.core.engine.text.model.ProgressTracker;
import reader.ui.control.ReaderController;

/**
 * Shows the open failure on the UI thread: the loading view goes, the book is marked as failed to
 * load, and the page is drawn again so that its error page (with its reload button) shows.
 */
public class FailureRetryTask implements Runnable {

    public final FBReader reader;

    public FailureRetryTask(FBReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        // With no loading controller, the hiding step is skipped.
        if (reader.loadingController != null) {
            reader.loadingController.hideLoading();
        }
        ReaderController controller = FBReader.getReaderController(reader);
        if (controller != null) {
            ProgressTracker tracker = controller.getChapterSource();
            if (tracker != null) {
                // loadError is set before repaint so the redraw finds it. With no controller, only
                // the loading view goes.
                tracker.loadError = true;
            }
            controller.repaint();
        }
    }
}
