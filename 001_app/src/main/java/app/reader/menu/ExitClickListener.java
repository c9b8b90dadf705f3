package app.reader.menu;

import android.view.View;

import org.velnonor.android.fbreader.FBReader;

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
            reader.Fa();
        }
        menuView.hideMenu();
    }
}
