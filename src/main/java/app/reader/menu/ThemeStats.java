/*
 * Sends a menu-item click event to UbcStats for a chosen theme.
 */
package app.reader.menu;

import app.novel.book.model.event.ReaderEventType;
import app.reader.core.stats.ubc.UbcStats;

/**
 * Reports the theme chosen in the menu by its menu item index (3 simple ... 8 gray).
 */
public final class ThemeStats {

    private ThemeStats() {
    }

    public static void record(int themeIndex) {
        // The event carries the pair "theme" and the index as decimal text.
        UbcStats.onEvent(ReaderEventType.EVENT_CLICK_MENU_ITEM, new String[]{"theme", String.valueOf(themeIndex)});
    }
}
