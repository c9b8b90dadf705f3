/*
 * Reader action that switches the color theme. perform posts a ThemeUpdateTask to the main thread,
 * which sets the host's color profile, calls applyTheme and repaints. applyTheme pushes the dark
 * or light choice, dark only for "defaultDark", to the scroll mode, banner host and usage tracker,
 * reworks the ad views with reloads after 500 ms, refreshes the reader view on the background
 * executor and sets the navigation bar color. isEnabled is true only when themeName differs from
 * the host's current profile name.
 */
package app.reader.control;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.novel.book.model.ReaderBannerHost;
import app.novel.book.model.ReaderManager;
import util.BackgroundExecutor;
import app.novel.sdk.util.device.DeviceCheck;
import app.novel.book.model.util.AdLog;
import app.novel.support.ReaderUsageTracker;
import app.reader.adlayer.AdHost;
import app.reader.adlayer.AdManager2;
import app.reader.adlayer.AdReloadTask;
import app.reader.adlayer.AdThemeUpdateTask;
import app.reader.adlayer.PageAdManager;
import app.reader.menu.ReaderAccess;
import reader.ui.control.ReaderController;

public class ThemeSwitch extends Action {

    public String themeName;

    /**
     * Reached through perform and ThemeUpdateTask, so it runs on the main looper's thread.
     */
    public final void applyTheme() {
        ReaderManager r1 = ReaderManager.getInstance(this.host.appContext);
        // The scroll mode is touched only when it is non-zero: 1 for dark, 2 otherwise.
        if (r1.scrollMode != 0) {
            r1.setScrollMode("defaultDark".equals(this.themeName) ? 1 : 2);
        }
        ReaderBannerHost bannerHost = ReaderManager.getInstance(this.host.appContext).launcher;
        if (bannerHost != null) {
            bannerHost.setDarkMode("defaultDark".equals(this.themeName));
            bannerHost.updateDarkMode("defaultDark".equals(this.themeName));
        }
        // A visible ad view is reset, shown again and refreshed.
        if (AdHost.getInstance().isAdVisible()) {
            AdHost.getInstance().resetAdView();
            AdLog.log("adinside", "updateReaderTheme = showAdView()");
            AdHost.getInstance().showAdView();
            AdHost.getInstance().refreshAdView();
        }
        // With a non-zero romDisplay the manager is only reset; otherwise a hidden ad view is
        // refreshed and, if the manager has a view, an AdReloadTask runs on it 500 ms later.
        if (AdManager2.getInstance().romDisplay != 0) {
            AdManager2.getInstance().reset(false);
        } else {
            if (!AdHost.getInstance().isAdVisible()) {
                AdHost.getInstance().refreshAdView();
            }
            AdManager2 adManager = AdManager2.getInstance();
            if (adManager.adView != null) {
                adManager.adView.postDelayed(new AdReloadTask(adManager), 500);
            }
        }
        PageAdManager.getInstance().scheduleRefresh(500);
        ReaderUsageTracker.getInstance().onThemeChanged("defaultDark".equals(this.themeName));
        ReaderUsageTracker.getInstance().updateState(0);
        // The view refresh runs on the background executor while AdThemeUpdateTask is queued on
        // the main looper, so their order relative to each other is not fixed.
        BackgroundExecutor.execute(new ReaderRefreshTask(this));
        new Handler(Looper.getMainLooper()).post(new AdThemeUpdateTask());
        Activity fbReader = ReaderAccess.getFbReader();
        if (fbReader != null) {
            // -16777216 is opaque black (0xFF000000) and -1 is opaque white. The color follows
            // DeviceCheck.check, not themeName.
            fbReader.getWindow().setNavigationBarColor(DeviceCheck.check() ? -16777216 : -1);
        }
    }

    @Override
    public void perform(Object... objArr) {
        new Handler(Looper.getMainLooper()).post(new ThemeUpdateTask(this));
    }

    @Override
    public boolean isEnabled() {
        // A null themeName throws NullPointerException here.
        return !this.themeName.equals(this.host.getCurrentProfileName());
    }

    public ThemeSwitch(ReaderController reader, String themeName) {
        super(reader);
        this.themeName = themeName;
    }
}
