package app.reader.menu;

import android.view.View;

/**
 * Click listener for menu action buttons.
 *
 * Closes the open panels and refreshes the menu.
 */
public class ActionClickListener
        implements View.OnClickListener {
    public final MenuController menuView;

    public ActionClickListener(MenuController controller) {
        this.menuView = controller;
    }

    @Override
    public void onClick(View v) {
        menuView.dismissItem();
        menuView.refreshMenu();
    }
}
