/*
 * Applies a brightness change to the reader. perform reads the current level from the shared
 * ReaderSettings instance, chooses the new level, clamps it to the brightness option's bounds,
 * saves it in the settings and then applies it to the live activity.
 */
package app.reader.action;

import org.velnonor.android.fbreader.FBReader;

import app.novel.book.model.core.ReaderSettings;
import reader.ui.control.ReaderController;
import reader.core.engine.android.ui.library.ReaderConfigManager;
import reader.core.engine.base.options.IntOption;

public class BrightnessAction extends ReaderAction {

    public int offset;

    public BrightnessAction(FBReader owner, ReaderController host, int offset) {
        super(owner, host);
        this.offset = offset;
    }

    @Override
    public void perform(Object... params) {
        if (owner != null && owner.get() != null) {
            // The cast needs ReaderSettings.mInstance to be a ReaderConfigManager.
            ReaderConfigManager panel = (ReaderConfigManager) ReaderSettings.mInstance;
            final int level = panel.getBrightnessLevel();
            int newLevel = level;
            // A single Integer argument sets the level directly. Otherwise offset is added to the
            // current level.
            if (params.length == 1 && (params[0] instanceof Integer)) {
                newLevel = (Integer) params[0];
            } else {
                newLevel += offset;
            }
            final IntOption option = panel.screenBrightnessLevelOption;
            // Clamped to the brightness option's range. Values at or below minValue become
            // minValue.
            if (newLevel > option.maxValue) {
                newLevel = option.maxValue;
            } else if (newLevel <= option.minValue) {
                newLevel = option.minValue;
            }
            // The level is saved before it is applied. For example, with a range of 0 to 100, a
            // level of 95 plus an offset of 10 saves 100.
            panel.setBrightnessLevel(newLevel);
            owner.get().setScreenBrightness(newLevel);
        }
    }
}
