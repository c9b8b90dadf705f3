/*
 * Attach listener that registers the processor's video event for its style on attach. On detach it
 * removes every AdEventBus subscription owned by the processor, not only the one added here.
 */
package app.novel.ad.banner;

import android.view.View;

import app.ad.info.AdStyle;
import app.app.novel.app.AdEventBus;

/**
 * While the ad view is on screen, the end of its incentive video grants the style's reward.
 */
public class AdStyleAttachListener implements View.OnAttachStateChangeListener {
    public final AdViewProcessor processor;
    public final AdStyle adStyle;

    public AdStyleAttachListener(AdViewProcessor processor, AdStyle adStyle) {
        this.processor = processor;
        this.adStyle = adStyle;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        AdViewProcessor.registerVideoEvent(processor, adStyle);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        AdEventBus.getInstance().unregister(processor);
    }
}
