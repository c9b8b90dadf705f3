/*
 * Runs openBook with the controller's own book, callback and auto-open setting, then tells the
 * listener.
 */
package reader.ui.control;

/**
 * Opens the controller's book off the main thread, then tells the open listener.
 */
public class OpenBookRunnable implements Runnable {

    public final ReaderController controller;

    public OpenBookRunnable(ReaderController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.openBook(controller.book, controller.openCallback, false, controller.autoOpen,
                controller.openBookListener);
        // The listener is read again after openBook returns, so the one told is whatever the
        // controller holds then. A null listener skips the notice.
        OpenBookListener listener = controller.openBookListener;
        if (listener != null) {
            listener.onBookOpened();
        }
    }
}
