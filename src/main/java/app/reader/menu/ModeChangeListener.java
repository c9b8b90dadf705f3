/*
 * Value 1 hides the menu, switches the read mode and clears the global ReadModeSettings enabled
 * flag; every value, 1 or not, then resets the reader.
 */
package app.reader.menu;

import com.baidu.searchbox.reader.view.BMenuView;

import engine.core.view.control.ReadModeSettings;

/**
 * Listener for reading mode toggle changes.
 */
public class ModeChangeListener implements BMenuView.OnItemClickListener {
    public final MenuController menuView;

    public ModeChangeListener(MenuController controller) {
        this.menuView = controller;
    }

    @Override
    public void onItemClick(int mode) {
        if (mode == 1) {
            menuView.hideMenu();
            menuView.switchReadMode();
            ReadModeSettings.settings.enabled = false;
        }
        menuView.actionRegistry.onReaderReset();
    }
}
