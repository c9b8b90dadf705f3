/*
 * Maps each (key code, long press) pair to a StringOption created lazily and cached in a map.
 * Reads and writes both go through that option, so bindings persist in the option store under the
 * given group name. Unbound keys fall back to defaultBinding, and because defaults are not stored,
 * a binding reset to its default leaves no stored entry.
 */
package reader.core.engine.base.app;

import android.view.KeyEvent;

import java.util.HashMap;

import reader.core.engine.base.options.StringOption;

/**
 * Which action a key runs, on a short and on a long press. Bindings are options of the group
 * named by the constructor, so every KeyBindings of that name sees the same bindings. By default
 * the volume keys turn pages and MENU opens the menu.
 */
public final class KeyBindings {
    /**
     * The action id that means no binding; hasBinding compares against it.
     */
    public static final String NONE = "none";

    private final String name;
    private final HashMap<String, StringOption> options = new HashMap<>();

    public KeyBindings(String name) {
        this.name = name;
    }

    private static String defaultBinding(int keyCode, boolean longPress) {
        if (longPress) {
            return NONE;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return "volumeKeyScrollForward";
            case KeyEvent.KEYCODE_VOLUME_UP:
                return "volumeKeyScrollBackward";
            case KeyEvent.KEYCODE_MENU:
                return "menu";
            default:
                return NONE;
        }
    }

    /**
     * synchronized, so two threads asking for the same key get one shared StringOption rather than
     * two.
     */
    private synchronized StringOption option(int keyCode, boolean longPress) {
        // The option name is the key code, with ":Long" appended for a long press. For example,
        // KEYCODE_VOLUME_DOWN (25) held long gives "25:Long".
        String key = keyCode + (longPress ? ":Long" : "");
        StringOption option = options.get(key);
        if (option == null) {
            option = new StringOption(name, key, defaultBinding(keyCode, longPress));
            options.put(key, option);
        }
        return option;
    }

    public void bindKey(int keyCode, boolean longPress, String actionId) {
        // A null action id is stored as NONE. Because Option drops values equal to the default,
        // binding a key back to its default removes the stored entry.
        option(keyCode, longPress).setValue(actionId != null ? actionId : NONE);
    }

    public String getBinding(int keyCode, boolean longPress) {
        return option(keyCode, longPress).getValue();
    }

    public boolean hasBinding(int keyCode, boolean longPress) {
        return !NONE.equals(getBinding(keyCode, longPress));
    }
}
