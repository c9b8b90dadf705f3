/*
 * Runnable that sets the processor's root view to GONE when there is one and then resets the
 * state; the reset runs even without a root view.
 */
package app.novel.ad.banner;

import android.view.View;

/**
 * Hides an ad view whose content could not be shown and empties its state.
 */
public class HideAdTask implements Runnable {
    public final AdViewProcessor processor;

    public HideAdTask(AdViewProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        if (processor.rootView != null) {
            processor.rootView.setVisibility(View.GONE);
        }
        processor.resetAdState();
    }
}
