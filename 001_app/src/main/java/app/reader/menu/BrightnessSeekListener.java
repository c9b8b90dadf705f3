package app.reader.menu;

import android.widget.SeekBar;

import com.baidu.searchbox.reader.view.BMenuView;

import org.velnonor.zlibrary.core.library.ZLibrary;

import app.reader.core.stats.ubc.UbcStats;
import app.reader.core.view.stat.StatEvent;
import reader.core.engine.base.app.ActionRegistry;
import engine.core.reader.ui.page.library.ReaderLibrary;
import engine.core.view.control.ReaderAction;

/**
 * Listener for the brightness seek bar.
 *
 * Handles brightness level changes from the seek bar slider.
 */
public class BrightnessSeekListener
        implements BMenuView.OnSeekListener {
    public final MenuController menuView;

    public BrightnessSeekListener(MenuController controller) {
        this.menuView = controller;
    }

    @Override
    public void onProgressChanged(
            SeekBar seekBar, int progress,
            boolean fromUser) {
        ReaderLibrary zlib =
            (ReaderLibrary)
                ZLibrary.Instance();
        if (zlib == null || !fromUser) {
            return;
        }
        float maxBrightness = zlib.brightnessSettings.maxLevel;
        float newValue = (float) progress / 100 * maxBrightness;
        ActionRegistry
            actionRegistry = menuView.actionRegistry;
        ReaderAction action =
            actionRegistry.actionMap.get("increaseBrightness");
        if (action != null) {
            action.run(new Object[]{(int) newValue});
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ReaderLibrary zlib =
            (ReaderLibrary)
                ZLibrary.Instance();
        if (zlib == null) {
            return;
        }
        int level = zlib.brightnessSettings.getLevel();
        if (level == 0) {
            ActionRegistry
                actionRegistry =
                    menuView.actionRegistry;
            ReaderAction action =
                actionRegistry.actionMap.get("increaseBrightness");
            if (action != null) {
                action.run(new Object[]{level});
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        UbcStats.onEvent(
            StatEvent.UBC_EVENT_TOOLBAR_MENU_CLICK,
            new String[]{});
    }
}
