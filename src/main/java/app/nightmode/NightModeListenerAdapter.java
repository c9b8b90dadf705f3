/*
 * Relays night-mode changes to an EventListener with the same boolean; the listener must be
 * non-null, as it is called without a check.
 */
package app.nightmode;

import novel.sdk.core.theme.listener.NightModeListener;

/**
 * 夜间模式Proxy
 */
public class NightModeListenerAdapter implements NightModeListener {

    public final EventListener listener;

    public NightModeListenerAdapter(EventListener eventListener) {
        this.listener = eventListener;
    }

    @Override
    public void onNightModeChanged(boolean dayModel) {
        listener.onNightModeChanged(dayModel);
    }
}
