/*
 * Attach listener that reports a PV through the processor on every attach, so a view that is
 * detached and attached again counts again; detaching does nothing.
 */
package app.novel.ad.banner;

import android.view.View;

/**
 * Counts a PV each time the ad view comes on screen.
 */
public class AdViewAttachListener implements View.OnAttachStateChangeListener {
    public final AdViewProcessor processor;

    public AdViewAttachListener(AdViewProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        AdViewProcessor.reportAdPv(processor);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }
}
