/*
 * Handles changes from the reader's brightness menu. With the box checked it only reports action
 * 131072 to the menu callback; otherwise it scales progress as a percentage of the engine's
 * maximum level, stores that level and reports action 65536.
 */
package app.reader.menu.listener;

import com.baidu.searchbox.reader.litereader.view.litemenu.NADefaultMenuView;
import com.baidu.searchbox.reader.view.BrightMenuView;

import org.velnonor.zlibrary.core.library.ZLibrary;

import novel.sdk.core.reader.ui.menu.ReaderMenuCallback;
import reader.core.engine.android.ui.library.ReaderConfigManager;

/**
 * 阅读器-亮度弹窗监听
 */
public class BrightnessMenuListener implements BrightMenuView.OnLiteBrightnessListener {

    public final NADefaultMenuView menuView;

    public BrightnessMenuListener(NADefaultMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onBrightnessChanged(int progress, boolean checked) {
        int menuAction;
        if (checked) {
            if (menuView.menuCallback == null) {
                return;
            }
            menuAction = 131072;
        } else {
            ReaderConfigManager config = (ReaderConfigManager) ZLibrary.Instance();
            if (config == null) {
                return;
            }
            int maxBrightness = config.screenBrightnessLevelOption.maxValue;
            // The float division keeps fractions, since integer division would give 0 below 100:
            // progress 40 with maxValue 255 stores 0.4 * 255 = 102, truncated toward zero.
            int brightness = (int) (((float) progress / 100) * maxBrightness);
            config.setBrightnessLevel(brightness);

            // The level is saved before this check, so a missing callback still changes brightness
            // and only skips the notification.
            if (menuView.menuCallback == null) {
                return;
            }
            menuAction = 65536;
        }
        ((ReaderMenuCallback) menuView.menuCallback).onMenuAction(menuAction);
    }

}
