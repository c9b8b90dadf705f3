/*
 * Singleton that chooses, by whether shift mode is on, between the shift view's own auto-scroll
 * and AutoScrollManager's timed page turns.
 */
package sdk.novel.reader.api.widget;

import app.reader.autoscroll.ShiftPageViewController;
import reader.ui.text.view.android.scroll.AutoScrollManager;
import sdk.novel.reader.api.facade.ReaderFacade;

/**
 * Starts the reader's automatic page turning, or in scroll mode the page list's auto-scroll.
 */
public final class AutoScrollController {

    private static final AutoScrollController INSTANCE = new AutoScrollController();

    public static AutoScrollController getInstance() {
        return INSTANCE;
    }

    /**
     * Starts turning the reader's pages automatically, one every intervalMillis.
     */
    public void start(long intervalMillis) {
        // In scroll mode the page list scrolls on by itself, at its own speed.
        ShiftPageViewController shift = ShiftPageViewController.getInstance();
        // Both a shift controller and enabled shift mode are needed; if either is missing, timed
        // page turning is used instead.
        if (shift != null && ShiftPageViewController.isShiftModeEnabled()) {
            shift.startAutoScroll(0);
            return;
        }
        // With no widget nothing starts and no error is raised.
        if (ReaderFacade.getWidget() != null) {
            AutoScrollManager.start(ReaderFacade.getWidget(), intervalMillis);
        }
    }
}
