/*
 * A Runnable with no state of its own; night mode is read when it runs, not when it is made, so a
 * late run posts the theme shown at that moment.
 */
package app.reader.adlayer;

import app.app.novel.ad.ThemeChangeEvent;
import app.app.novel.app.AdEventBus;
import app.reader.menu.ReaderAccess;

/**
 * Tells the ad views that listen for "EVENT_TAG_THEME_CHANGE" the reader's theme now shown (day
 * or night).
 */
public class AdThemeUpdateTask implements Runnable {

    @Override
    public void run() {
        AdEventBus.getInstance().post(new ThemeChangeEvent(ReaderAccess.isNightMode()));
    }
}
