/*
 * Thin wrapper that sends view events through UbcStats, always under EVENT_CLICK_MENU_ITEM.
 */
package reader.ui.host.stat;

import app.novel.book.model.event.ReaderEventType;
import app.reader.core.stats.ubc.UbcStats;

/**
 * The reader's view statistics (what was shown, at which place of the book), handed to the
 * host's event listener.
 */
public final class Analytics {

    private Analytics() {
    }

    public static void logEvent(String page, String type) {
        UbcStats.onEvent(ReaderEventType.EVENT_CLICK_MENU_ITEM, new String[]{page, type});
    }

    public static void logPosition(float percentage) {
        // The percentage is sent as text after the fixed tag "position"; for example, 0.25f
        // becomes "0.25".
        UbcStats.onEvent(ReaderEventType.EVENT_CLICK_MENU_ITEM, new String[]{"position", String.valueOf(percentage)});
    }
}
