/*
 * Menu action that ignores its params and opens the settings panel.
 */
package reader.ui.shell.actions;

import com.baidu.searchbox.reader.view.ReaderMenu;

import org.velnonor.android.fbreader.FBReader;

import app.reader.action.ReaderAction;
import reader.ui.control.ReaderController;

/**
 * The "preferences" action: opens the main menu on its settings panel.
 */
public class ShowPreferencesAction extends ReaderAction {

    public ShowPreferencesAction(FBReader owner, ReaderController host) {
        super(owner, host);
    }

    @Override
    public void perform(Object... params) {
        // owner.get() can yield null once the reader is gone; then nothing happens.
        FBReader reader = owner.get();
        if (reader != null) {
            // The menu is opened first, then switched to SETTINGS.
            reader.openMenu();
            reader.showReaderMenu(ReaderMenu.SETTINGS);
        }
    }
}
