/*
 * Holds one pending chapter-bar jump in static fields and sends it at most once: callers set
 * eventType and lastEventTime, and flushStats reports them and resets eventType.
 */
package engine.core.stats.jump;

import app.novel.book.model.event.ReaderEventType;
import app.reader.core.stats.ubc.UbcStats;

/**
 * The last jump from the menu's chapter bar: when it was made and to which chapter. flushStats
 * hands it to the host's event listener as a menu item click ("jump", chapter, time in ms).
 */
public final class PageJumpStats {

    public static long lastEventTime;
    /**
     * -1 means no jump is pending, and flushStats skips any negative value.
     */
    public static int eventType = -1;

    private PageJumpStats() {
    }

    public static void flushStats() {
        if (eventType < 0) {
            return;
        }
        UbcStats.onEvent(ReaderEventType.EVENT_CLICK_MENU_ITEM,
                new String[]{"jump", String.valueOf(eventType), String.valueOf(lastEventTime)});
        eventType = -1;
    }
}
