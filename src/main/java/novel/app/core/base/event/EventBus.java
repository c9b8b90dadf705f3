/*
 * Keeps at most one night-mode listener per owner, in a static map guarded by the class lock.
 */
package novel.app.core.base.event;

import java.util.HashMap;
import java.util.Map;

import app.nightmode.EventListener;
import novel.sdk.core.theme.NightModeHelper;
import novel.sdk.core.theme.listener.NightModeListener;

/**
 * Night-mode subscriptions keyed by their owner: register hands the listener to NightModeHelper,
 * unregister removes the owner's listener again.
 */
public final class EventBus {
    private static final Map<Object, NightModeListener> subscriptions = new HashMap<>();

    private EventBus() {
    }

    public static synchronized void register(Object owner, final EventListener listener) {
        // Dropping the owner's old subscription first keeps one listener per owner, so registering
        // twice does not deliver each change twice.
        unregister(owner);
        // The method reference makes a new wrapper object; the map keeps it so that unregister can
        // hand NightModeHelper the very same instance.
        NightModeListener nightModeListener = listener::onNightModeChanged;
        subscriptions.put(owner, nightModeListener);
        NightModeHelper.register(nightModeListener);
    }

    public static synchronized void unregister(Object owner) {
        NightModeListener listener = subscriptions.remove(owner);
        if (listener != null) {
            NightModeHelper.unregister(listener);
        }
    }
}
