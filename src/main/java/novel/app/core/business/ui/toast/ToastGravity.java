/*
 * Maps each toast position to the Gravity constant that ToastBuilder passes on.
 */
package novel.app.core.business.ui.toast;

import android.view.Gravity;

/**
 * Where a toast shows.
 */
public enum ToastGravity {
    BOTTOM(Gravity.BOTTOM), MIDDLE(Gravity.CENTER);

    public final int gravity;

    ToastGravity(int gravity) {
        this.gravity = gravity;
    }
}
