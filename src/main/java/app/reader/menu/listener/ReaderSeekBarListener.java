/*
 * Treats the reader menu's seek bar as a brightness control. User-driven changes are scaled to the
 * engine's maximum level, saved and reported to the menu callback as action 65536. Touch start
 * only re-applies a zero level, and touch end does nothing.
 */
package app.reader.menu.listener;

import android.widget.SeekBar;

import com.baidu.searchbox.reader.litereader.view.litemenu.NADefaultMenuView;
import com.baidu.searchbox.reader.view.BMenuView;

import org.velnonor.zlibrary.core.library.ZLibrary;

import novel.sdk.core.reader.ui.menu.ReaderMenuCallback;
import reader.core.engine.android.ui.library.ReaderConfigManager;

/**
 * 阅读器-进度条监听
 */
public class ReaderSeekBarListener implements BMenuView.OnSeekListener {

    public final NADefaultMenuView menuView;

    public ReaderSeekBarListener(NADefaultMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ReaderConfigManager config = (ReaderConfigManager) ZLibrary.Instance();
        if (config == null) {
            return;
        }
        // Programmatic setProgress calls thus never write brightness back into the config.
        if (!fromUser) {
            return;
        }
        int maxBrightness = config.screenBrightnessLevelOption.maxValue;
        // Same scaling as the brightness menu: progress 50 with maxValue 200 stores 100.
        int brightness = (int) (((float) progress / 100) * maxBrightness);
        config.setBrightnessLevel(brightness);
        if (menuView.menuCallback != null) {
            ((ReaderMenuCallback) menuView.menuCallback).onMenuAction(65536);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ReaderConfigManager config = (ReaderConfigManager) ZLibrary.Instance();
        if (config == null) {
            return;
        }
        int brightness = config.getBrightnessLevel();
        // Only a stored level of 0 is written again and reported; any other level leaves config
        // and callback untouched.
        if (brightness == 0) {
            config.setBrightnessLevel(brightness);
            if (menuView.menuCallback != null) {
                ((ReaderMenuCallback) menuView.menuCallback).onMenuAction(65536);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
