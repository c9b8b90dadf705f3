/*
 * Plain holder pairing a mutable map from menu items to action id strings with the ActionRegistry
 * passed in; callers fill and read the public map directly.
 */
package reader.core.lib.android.view.menu;

import android.view.MenuItem;

import java.util.HashMap;
import java.util.Map;

import reader.core.engine.base.app.ActionRegistry;

/**
 * The items of the reader's options menu, each with the id of the action it runs, and the
 * controller whose actions they are.
 */
public final class MenuHolder {
    public final Map<MenuItem, String> menuItems = new HashMap<>();
    private final ActionRegistry controller;

    public MenuHolder(ActionRegistry controller) {
        this.controller = controller;
    }

    /**
     * Returns the registry given to the constructor, unchanged.
     */
    public ActionRegistry getControllerBase() {
        return controller;
    }
}
