/*
 * Attach-state listener that ties a processor's listeners to the time its view is in a window. On
 * attach it registers the theme and ad-state listeners and installs its action handler as the
 * content listener; on detach it unregisters the bus owner "EVENT_TAG_THEME_CHANGE" and clears the
 * content listener.
 */
package app.novel.ad.banner;

import android.view.View;

import app.app.novel.app.AdEventBus;

/**
 * While the ad view is on screen it follows theme changes and the incentive video's state, and
 * its action handler hears content changes.
 */
public class AdAttachListener implements View.OnAttachStateChangeListener {
    public final AdViewProcessor processor;
    public final AdActionHandler actionHandler;

    public AdAttachListener(AdViewProcessor processor, AdActionHandler actionHandler) {
        this.processor = processor;
        this.actionHandler = actionHandler;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        AdViewProcessor.registerThemeListener(processor);
        AdViewProcessor.registerAdStateListener(processor);
        processor.contentListener = actionHandler;
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // AdEventBus matches owners by identity or equals, so every subscription whose owner
        // equals this string is removed, whoever registered it.
        AdEventBus.getInstance().unregister("EVENT_TAG_THEME_CHANGE");
        // Cleared only while this handler is still the one installed, so a handler set since then
        // by another listener is kept.
        if (processor.contentListener == actionHandler) {
            processor.contentListener = null;
        }
    }
}
