/*
 * Turns brightness seek-bar events into runs of the "increaseBrightness" action, looked up by name
 * in the action map of the menu controller's ReaderController. A user drag reads progress as a
 * percentage, scales it into the configured brightness range and passes the result as the action's
 * argument. Touch start sends the current level only when that level is 0, and touch end only logs
 * a toolbar statistics event.
 */
package app.reader.menu;

import android.widget.SeekBar;

import com.baidu.searchbox.reader.view.BMenuView;

import org.velnonor.zlibrary.core.library.ZLibrary;

import app.reader.core.stats.ubc.UbcStats;
import app.novel.book.model.event.ReaderEventType;
import app.reader.control.Action;
import reader.core.engine.android.ui.library.ReaderConfigManager;
import reader.ui.control.ReaderController;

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
        ReaderConfigManager zlib =
            (ReaderConfigManager)
                ZLibrary.Instance();
        // Progress changes not made by the user are ignored, so only a real drag reaches the
        // action.
        if (zlib == null || !fromUser) {
            return;
        }
        float maxBrightness = zlib.screenBrightnessLevelOption.maxValue;
        // The float cast keeps the division from truncating early: progress 37 with maxValue 255
        // gives 0.37 × 255 ≈ 94.35, which becomes 94 in the argument.
        float newValue = (float) progress / 100 * maxBrightness;
        ReaderController
            actionRegistry = menuView.actionRegistry;
        Action action =
            actionRegistry.actions.get("increaseBrightness");
        if (action != null) {
            action.tryExecute(new Object[]{(int) newValue});
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ReaderConfigManager zlib =
            (ReaderConfigManager)
                ZLibrary.Instance();
        if (zlib == null) {
            return;
        }
        int level = zlib.getBrightnessLevel();
        if (level == 0) {
            ReaderController
                actionRegistry =
                    menuView.actionRegistry;
            Action action =
                actionRegistry.actions.get("increaseBrightness");
            if (action != null) {
                action.tryExecute(new Object[]{level});
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        UbcStats.onEvent(
            ReaderEventType.UBC_EVENT_TOOLBAR_MENU_CLICK,
            new String[]{});
    }
}
