/*
 * Eager singleton holding one volatile change flag, which onSettingChanged sets and clear resets.
 * commit refreshes the view through the widget's application only while the flag is set.
 */
package app.reader.core.view.state;

import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import reader.core.engine.base.app.ActionRegistry;

/**
 * Notes that a reader setting was changed from the menu; commit then lays the page out again with
 * the new settings, and clear forgets the change.
 */
public final class MenuStateManager {
    private static final MenuStateManager INSTANCE = new MenuStateManager();

    /**
     * commit reads the flag but never resets it, so every commit refreshes again until clear is
     * called.
     */
    private volatile boolean changed;

    private MenuStateManager() {
    }

    public static MenuStateManager getInstance() {
        return INSTANCE;
    }

    public void onSettingChanged() {
        changed = true;
    }

    public void commit() {
        if (changed) {
            ActionRegistry application = ZLAndroidWidget.getApplication();
            if (application != null) {
                application.refreshView();
            }
        }
    }

    public void clear() {
        changed = false;
    }
}
