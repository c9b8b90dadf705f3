/*
 * Click handler for the close button. It turns off both video renderers globally, releases the
 * players at once, and then posts the container cleanup to the clicked view.
 */
package app.novel.ad.banner;

import android.view.View;

import app.app.novel.media.core.model.core.AdSwitch;
import app.app.novel.media.core.model.kit.AdPlayerSwitch;

/**
 * Closing the ad: the video renderers are switched off and the players released, then the
 * container is cleared on the next frame.
 */
public class AdCloseHandler implements View.OnClickListener {
    public final AdViewProcessor owner;

    public AdCloseHandler(AdViewProcessor owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        AdSwitch.setEnabled(false);
        AdPlayerSwitch.setEnabled(false);
        AdViewProcessor.releaseAllPlayers();
        // Posting defers the cleaner until after this click has been handled; the renderers are
        // already switched off, so no bind starts in between.
        view.post(new AdContainerCleaner(this));
    }
}
