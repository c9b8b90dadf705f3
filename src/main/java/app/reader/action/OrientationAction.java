/*
 * Switches the screen to one fixed orientation mode and then brings the reader menu in line with
 * it. perform applies the mode to the live activity and stores it in the ZLibrary orientation
 * option. It then walks every menu item and resets its visibility and check mark from the
 * controller's registered actions. getDefaultState compares the stored option with this action's
 * mode, so after a switch the action for the new mode reports B3_TRUE and the others report
 * B3_FALSE.
 */
package app.reader.action;

import android.app.Activity;
import android.view.MenuItem;

import java.util.Map;

import org.velnonor.android.fbreader.FBReader;
import org.velnonor.zlibrary.core.library.ZLibrary;

import app.reader.control.Action;
import reader.ui.control.ReaderController;
import reader.core.lib.android.view.menu.MenuHolder;
import app.reader.core.util.ActionState;

public class OrientationAction extends ReaderAction {

    public final String orientation;

    public OrientationAction(FBReader owner, ReaderController host, String mode) {
        super(owner, host);
        orientation = mode;
    }

    @Override
    public void perform(Object... params) {
        ZLibrary library = ZLibrary.Instance();
        // Without a ZLibrary instance nothing is applied or stored, and the menu is left as it
        // was.
        if (library == null) {
            return;
        }
        // The activity is held weakly, so if it has been collected the request is skipped but the
        // option is still saved.
        if (owner != null && owner.get() != null) {
            applyOrientation(owner.get().getActivity(), orientation);
        }
        library.getOrientationOption().setValue(orientation);
        ReaderController base = host;
        if (base.menuHolder != null) {
            MenuHolder holder = base.menuHolder;
            for (Map.Entry<MenuItem, String> entry : holder.menuItems.entrySet()) {
                String key = entry.getValue();
                ReaderController controller2 = (ReaderController) holder.getControllerBase();
                MenuItem menuItem = entry.getKey();
                Action action;
                Action action2 = controller2.actions.get(key);
                // An item stays visible only when its key has a registered action that is both
                // enabled and executable; a key with no action hides the item.
                if (action2 != null && action2.isEnabled() && (action = controller2.actions.get(key)) != null && action.canExecute()) {
                    menuItem.setVisible(true);
                } else {
                    menuItem.setVisible(false);
                }
                Action action3 = controller2.actions.get(key);
                // Keys with no registered action fall back to B3_UNDEFINED.
                ActionState state = action3 != null ? action3.getDefaultState() : ActionState.B3_UNDEFINED;
                // Switches on ordinal, so reordering ActionState constants changes the result. 0
                // gives checkable and unchecked, 1 gives checkable and checked, and 2 gives not
                // checkable.
                switch (state.ordinal()) {
                    case 0:
                        menuItem.setCheckable(true);
                        menuItem.setChecked(false);
                        break;
                    case 1:
                        menuItem.setCheckable(true);
                        menuItem.setChecked(true);
                        break;
                    case 2:
                        menuItem.setCheckable(false);
                        break;
                }
            }
        }
    }

    public static void applyOrientation(Activity activity, String orientation) {
        // The values are Android's ActivityInfo orientation constants: sensor 4, portrait 1,
        // landscape 0, reverse portrait 9 and reverse landscape 8. Any other string leaves -1,
        // which is unspecified and lets the system choose.
        int value = -1;
        if ("sensor".equals(orientation)) {
            value = 4;
        } else if ("portrait".equals(orientation)) {
            value = 1;
        } else if ("landscape".equals(orientation)) {
            value = 0;
        } else if ("reversePortrait".equals(orientation)) {
            value = 9;
        } else if ("reverseLandscape".equals(orientation)) {
            value = 8;
        }
        activity.setRequestedOrientation(value);
    }

   @Override
    public ActionState getDefaultState() {
        ZLibrary library = ZLibrary.Instance();
        if (library == null) {
            // With no library instance every orientation item reads as unchecked.
            return ActionState.B3_FALSE;
        }
        String cur = library.getOrientationOption().getValue();
        if (orientation.equals(cur)) {
            return ActionState.B3_TRUE;
        } else {
            return ActionState.B3_FALSE;
        }
    }
}
