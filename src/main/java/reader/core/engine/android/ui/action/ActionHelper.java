/*
 * Holds the ActionRegistry it was given in a final public field, so views can reach the
 * controller's actions through it.
 */
package reader.core.engine.android.ui.action;

import reader.core.engine.base.app.ActionRegistry;

/**
 * Ties the controller's actions to the Android views; kept by the controller it serves.
 */
public final class ActionHelper {
    public final ActionRegistry registry;

    public ActionHelper(ActionRegistry registry) {
        this.registry = registry;
    }
}
