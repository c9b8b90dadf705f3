package app.reader.menu;

import android.view.View;

import org.velnonor.android.fbreader.FBReader;

import app.reader.control.Action;

/**
 * Click listener that notifies the reader and hides the menu.
 */
public class ExitClickListener
        implements View.OnClickListener {
    public final MenuController menuView;

    public ExitClickListener(MenuController controller) {
        this.menuView = controller;
    }

    @Override
    public void onClick(View v) {
        FBReader reader = menuView.reader;
        if (reader != null) {
            // The reader leaves through its "exit" action, which saves the position first.
            Action exit = menuView.controller.actions.get("exit");
            if (exit != null) {
                exit.tryExecute();
            }
        }
        menuView.hideMenu();
    }
}
