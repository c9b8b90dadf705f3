package app.reader.action;

import app.reader.menu.ReaderAccess;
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
            final IntOption option = panel.dayOption;
            // Clamped to the day option's range, including when the night option is written.
            // Values at or below MinValue become MinValue.
            if (newLevel > option.MaxValue) {
                newLevel = option.MaxValue;
            } else if (newLevel <= option.MinValue) {
                newLevel = option.MinValue;
            }
            IntOption currentOption = ReaderAccess.isNightMode() ? panel.nightOption : panel.dayOption;
            currentOption.setValue(newLevel);
            owner.get().setScreenBrightness(newLevel);
        }
    }
}
