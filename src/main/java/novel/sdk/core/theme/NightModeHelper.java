/*
 * Keeps the theme flag in a static field and notifies the registered listeners only when the value
 * actually changes.
 */
package novel.sdk.core.theme;

import java.util.ArrayList;
import java.util.List;

import novel.sdk.core.theme.listener.NightModeListener;

/**
 * The app's day or night theme, and the listeners told when it changes.
 */
public class NightModeHelper {
    private static boolean nightMode;
    private static final List<NightModeListener> listeners = new ArrayList<>();

    public static boolean isNightMode() {
        return nightMode;
    }

    public static void setNightMode(boolean isNightMode) {
        if (nightMode == isNightMode) {
            return;
        }
        nightMode = isNightMode;
        // Iterates over a copy, so a listener may register or unregister during its callback
        // without a ConcurrentModificationException.
        for (NightModeListener listener : new ArrayList<>(listeners)) {
            listener.onNightModeChanged(isNightMode);
        }
    }

    public static void register(NightModeListener listener) {
        // A listener added twice is told twice.
        listeners.add(listener);
    }

    public static void unregister(NightModeListener listener) {
        listeners.remove(listener);
    }
}
