/*
 * Event callback that casts each event to ThemeChangeEvent and passes its night flag to the
 * processor's onNightModeChanged.
 */
package app.novel.ad.banner;

import app.app.novel.ad.ThemeChangeEvent;
import novel.reader.sdk.base.callback.EventCallback;

/**
 * Repaints the ad view when the reader's theme changes.
 */
public class ThemeChangeHandler implements EventCallback {
    public final AdViewProcessor processor;

    public ThemeChangeHandler(AdViewProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void onEvent(Object event) {
        processor.onNightModeChanged(((ThemeChangeEvent) event).night);
    }
}
