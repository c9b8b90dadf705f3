/*
 * Runs the reader screen as one Android activity. onCreate wires the reader controller, menu,
 * loading, pay, error and scroll-page controllers to the views of the layout. onStart turns the
 * launching intent into a Book and starts a background task that opens it or refreshes actions,
 * and resumeReading restores brightness, screen timeout, the rest reminder, the scroll list and ad
 * state on every resume. Book data arrives in an intent as JSON, as a serializable record or as a
 * file URL; toBookFromIntent converts each one and usually also stores the record in bookInfo. Key
 * handling is split so that onKeyDown records a press and onKeyUp tells a short press from a long
 * one. A static wake lock and a handler driven by message codes share the screen-on and
 * rest-reminder timing among the lifecycle methods, and onDestroy clears many static singletons.
 */
package org.velnonor.android.fbreader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.searchbox.reader.ReaderService;
import com.baidu.searchbox.reader.view.BMenuView;
import com.baidu.searchbox.reader.view.BrightMenuView;
import com.baidu.searchbox.reader.view.MainMenuView;
import com.baidu.searchbox.reader.view.PageToast;
import com.baidu.searchbox.reader.view.ReaderMenu;
import com.baidu.searchbox.reader.view.SpeechControlMenuView;
import com.example.novelaarmerge.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velnonor.fbreader.book.Book;
import org.geometerplus.fbreader.fbreader.HyperLinkTextManager;
import org.velnonor.fbreader.fbreader.VoicePlayManager;
import org.velnonor.zlibrary.core.filesystem.ZLFile;
import org.velnonor.zlibrary.core.library.ZLibrary;
import org.velnonor.zlibrary.ui.android.view.ShiftPageListView;
import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import sdk.novel.reader.api.ReaderBaseActivity;
import app.novel.book.model.ReadPosition;
import app.novel.book.model.ReaderBannerHost;
import app.novel.book.model.ReaderManager;
import app.novel.book.model.ReaderMethodDispatcher;
import app.novel.book.model.ReadingRecord;
import app.reader.adlayer.AdHost;
import app.reader.adlayer.AdManager2;
import app.novel.book.model.adlayer.AdSession;
import app.novel.book.model.adlayer.BannerAdManager;
import app.novel.book.model.adlayer.ChapterAdCache;
import app.novel.book.model.adlayer.InterstitialAdManager;
import app.novel.book.model.config.AutoSwitchInterval;
import sdk.novel.reader.api.option.LoadMode;
import app.novel.book.model.core.ReaderContext;
import app.novel.book.model.core.ReaderSettings;
import app.novel.book.model.event.ReaderEventCenter;
import app.novel.book.model.event.ReaderEventListener;
import app.novel.book.model.event.ReaderEventType;
import app.novel.book.model.menu.ActLayoutController;
import app.reader.menu.AnimatedOverlay;
import app.novel.book.model.menu.DanmuController;
import app.reader.menu.ErrorPageView;
import app.reader.menu.LoadingView;
import app.reader.menu.MenuController;
import app.reader.menu.PaymentPanel;
import app.reader.menu.ReaderAccess;
import app.reader.menu.RetryCallback;
import app.novel.book.model.menu.ToolbarActionLogger;
import app.novel.book.model.menu.popup.PopupWindowHolder;
import app.novel.book.model.render.RenderConfig;
import app.novel.book.model.util.AdLog;
import app.novel.book.model.util.ReaderLog;
import app.novel.book.model.util.SessionTracker;
import app.novel.book.support.stats.ReaderHelper;
import app.novel.book.theme.night.NightModeUtils;

import platform.compat.PlatformUtils;

import app.reader.control.Action;
import app.reader.control.ThemeColors;
import reader.ui.control.OpenBookListener;
import reader.ui.control.ReaderController;
import app.reader.bridge.BridgeManager;
import app.reader.bridge.ReaderSession;
import reader.ui.control.download.BookDownloader;
import reader.ui.control.download.DownloadCenter;
import reader.ui.control.download.DownloadWorker;
import reader.ui.control.download.OnlineLoadCallback;
import reader.ui.shell.actions.BatteryReceiver;
import app.reader.action.BookOpenedTask;
import app.reader.action.BrightnessAction;
import app.reader.action.OrientationAction;
import app.reader.action.QuitReaderTask;
import reader.ui.shell.actions.FailureRetryTask;
import reader.ui.shell.actions.FinishNotifyTask;
import app.reader.action.FlipCheckAction;
import app.reader.action.ReaderRefreshTask;
import app.reader.action.ChapterPrefetchAction;
import app.reader.action.CancelListener;
import reader.ui.shell.actions.LoadingDismissCallback;
import app.reader.action.MenuListener;
import app.reader.action.ReaderInitTask;
import reader.ui.shell.actions.RestRemindCountdown;
import reader.ui.shell.actions.RestRemindTouchListener;
import app.reader.action.ReaderResumeCheckTask;
import app.reader.action.NotifyResumeTask;
import reader.ui.shell.actions.ShiftRefreshTask;
import app.reader.action.ToastAction;
import reader.ui.shell.actions.ShowPreferencesAction;
import app.reader.action.ReaderUpdateTask;
import app.reader.action.EduDismissListener;
import reader.ui.shell.actions.WidgetResumeTask;
import reader.ui.shell.state.ShellState;
import reader.core.engine.base.color.ColorValue;
import reader.core.engine.base.options.IntOption;
import reader.ui.text.engine.loader.BookLoader;
import reader.ui.text.engine.loader.BookLoaderFactory;
import reader.ui.text.engine.page.PageIndex;
import reader.core.engine.text.model.ProgressTracker;
import reader.core.engine.text.model.ReadType;
import reader.core.engine.text.page.BookRecord;
import reader.ui.text.model.page.ChapterInfo;
import reader.ui.text.model.page.PageElementType;
import reader.core.engine.text.view.PageView;
import reader.core.engine.text.view.TextPosition;
import reader.ui.text.model.page.font.FontSettings;
import reader.core.engine.android.ui.library.ReaderConfigManager;
import reader.ui.text.view.android.scroll.AutoScrollManager;
import reader.ui.text.view.android.scroll.AutoScrollResumeTask;
import app.reader.autoscroll.AutoScrollController;
import app.reader.autoscroll.PageAdapter;
import app.reader.autoscroll.ShiftPageViewController;

/**
 * Nearly all state lives in public fields. The static accessors near the end read or set them for
 * code that is handed an instance, such as the action and task objects built with this activity.
 */
public final class FBReader extends ReaderBaseActivity {


    /**
     * Static, so every instance shares it; each onCreate replaces it with a new screen-bright
     * lock. It is held while the screen-off setting is Never, or until message 3 arrives for a
     * timed setting, and onPause releases it when held.
     */
    public static volatile PowerManager.WakeLock wakeLock;

    /**
     * Cleared when a MENU key down runs a menu action and set again on MENU key up. Key repeats
     * while MENU is held therefore toggle the menu only once per press.
     */
    public boolean menuKeyEnabled = true;
    /**
     * Set by onNewIntent when a different book replaces this activity; onDestroy then keeps the
     * static scroll-page caches instead of nulling them.
     */
    public boolean reopenPending = false;
    /**
     * Both flags are read from the host in onCreate and stay false when no host is registered.
     */
    public boolean danmuOnline = false;
    public boolean commentOnline;
    public boolean openVoiceFromDetail;
    /**
     * Set by the first down event of a press. onKeyUp consumes, without acting on it, any up event
     * that had no matching down seen by this activity.
     */
    public boolean keyDownPressed = false;
    /**
     * Set through setIgnoreResume. The next onResume clears it and returns right after the
     * superclass call, skipping resumeReading and the other resume work once.
     */
    public boolean ignoreNextResume = false;
    /**
     * Both values come from SystemClock.uptimeMillis, and onPause logs their difference as reading
     * time. For example, a resume at 10000 followed by a pause at 70000 logs "60000ms".
     */
    public long pauseUptime;
    public long resumeUptime;
    /**
     * Single-thread executor created lazily by executeTask, then shut down and nulled in onPause
     * and onDestroy, so the next task after a pause gets a new one.
     */
    public ExecutorService executor;


    /**
     * Shown only when the static scroll flag was already set before this onCreate ran; the other
     * layouts are hosts for ads, danmu, menus and the book-tail page.
     */
    public ViewGroup pageScrollLayout;
    public RelativeLayout actLayout;
    public RelativeLayout subLayout;
    public RelativeLayout adLayout;
    public RelativeLayout chapterTailAdLayout;
    public RelativeLayout bannerAdLayout;
    public RelativeLayout danmuSendLayout;
    public RelativeLayout danmuShowLayout;
    public RelativeLayout bookTailThanksLayout;
    public RelativeLayout menuLayout;
    public ZLAndroidWidget mainView;

    /**
     * Handles rest-reminder and wake-lock messages on the main thread and holds the activity only
     * weakly.
     */
    public Handler handler = new ReaderHandler(this);

    /**
     * Colors and drawable are chosen by applyRestRemindTheme; the three views below them are
     * looked up each time showRestRemind inflates or reuses the reminder layout.
     */
    public int restRemindTextColor;
    public int restRemindBgColor;
    public Drawable restRemindDrawable;
    public ProgressBar restProgressBar;
    public TextView restTextView;
    public View restRemindLayout;
    public UserEduView userEduView;

    /**
     * Last record parsed by toBookFromIntent, which overwrites it for JSON and serialized intents,
     * even with null for unparsable JSON. getBookInfo fills in its chapter id when that is empty.
     */
    public ReadingRecord bookInfo;
    public LoadingView loadingController;
    public MenuController menuController;
    public ReaderController readerController;
    public ShiftPageViewController shiftViewController;
    public DanmuController danmuController;
    public ActLayoutController actLayoutController;
    public AnimatedOverlay lastViewController;


    /**
     * Codes for the settings event logged in onStop. The initial values are only defaults: onStop
     * recomputes each one, except shutdownSetting, which keeps its previous value when the
     * interval matches none of the four known ones.
     */
    public int turnPageSetting = 0;
    public int volumeTurnSetting = 1;
    public int fullscreenTurnSetting = 0;
    public int shutdownSetting = 1;
    public int restNoticeSetting = 3;
    public int preloadSetting = 1;
    public int autoDisplaySetting = 0;


    /**
     * True between onResume and onPause; showUserEdu does nothing while it is false.
     */
    public boolean resumed;
    public boolean menuOpening = false;
    /**
     * Time in wall-clock milliseconds at which the pending long-press key went down; onKeyUp
     * compares it with the long-press timeout.
     */
    public long keyPressTime;
    /**
     * Countdown task posted when the rest reminder shows; every path that hides the reminder
     * removes it from the handler.
     */
    public Runnable restHideRunnable;
    /**
     * Set only through the static helpers below. onPause removes the runnable from the handler and
     * drops both references.
     */
    public Runnable delayRunnable;
    public Handler delayHandler;
    /**
     * Opaque object returned by the host on create and handed back to it on destroy.
     */
    public Object readTimeTask;
    /**
     * Book opened by openBook. While it is non-null, a call to openBook that is not forced returns
     * at once.
     */
    public Book currentBook;

    /**
     * Main-looper handler created near the end of onCreate. It is null before then, so
     * postDelayedTask and finish check for null before posting.
     */
    public Handler uiHandler;

    public RetryCallback pageTurnListener = new LoadingDismissCallback(this);

    /**
     * Taken from the global event center in onCreate; logEvent drops events while it is null.
     */
    public ReaderEventListener eventLogger;

    // Message codes: 1 shows the rest reminder, 2 hides it, 3 releases the wake lock.
    private static class ReaderHandler extends Handler {
        /**
         * A weak reference lets a finished activity be collected while delayed messages, such as
         * the rest reminder, are still queued; handleMessage then does nothing.
         */
        public WeakReference<FBReader> readerRef;

        public ReaderHandler(FBReader reader) {
            this.readerRef = new WeakReference<>(reader);
        }

        @Override
        public void handleMessage(Message msg) {
            if (readerRef == null) {
                return;
            }
            FBReader reader = readerRef.get();
            if (reader == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Shows the rest reminder, inflating its stub on the first use.
                    inflateRestRemindView(reader);
                    break;
                case 2:
                    // Hides the reminder and cancels its countdown; nothing happens if the
                    // reminder was never inflated.
                    if (getRestRemindLayout(reader) != null) {
                        getRestRemindLayout(reader).setVisibility(View.GONE);
                        getMessageHandler(reader).removeCallbacks(getRestRemindHideTask(reader));
                    }
                    break;
                case 3: {
                    // Releasing a wake lock that is not held throws, so the lock is checked first;
                    // message 3 can arrive after onPause or acquireWakeLock has already changed
                    // it.
                    if (wakeLock != null && wakeLock.isHeld()) {
                        ReaderLog.debug("FBReader", "release WakeLock");
                        wakeLock.release();
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Registered for ACTION_BATTERY_CHANGED on each resume and unregistered in onPause.
     */
    public BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

    /**
     * -1 means no key is pending. Key down sets it for a key that has a long-press action, and the
     * matching key up runs the short or long action and resets it.
     */
    public int pendingKeyCode = -1;

    /**
     * Reloads the current online novel through the downloader when one exists. It returns without
     * loading when there is no controller, no book or an empty novel id. The callback carries a
     * loader made for this novel id and read type.
     */
    public static void loadOnlineNovel(FBReader reader) {
        BookDownloader readTime = ReaderHelper.getDownloader(reader.getActivity());
        if (readTime != null) {
            ReaderController ctrl = (ReaderController) ReaderContext.currentController;
            if (ctrl == null) return;
            Book book = ctrl.book;
            if (book == null) return;
            String novelId = book.getNovelId();
            if (TextUtils.isEmpty(novelId)) {
                return;
            }
            ReadType fromType = book.getReadType();
            OnlineLoadCallback uiListener = new OnlineLoadCallback(reader, BookLoaderFactory.create(novelId, fromType, 7, true), book, null);
            readTime.load(1, novelId, LoadMode.OFFLINEABLE, uiListener, true);
        }
    }

    /**
     * Uses the global current controller, not this instance's field, and returns false when there
     * is no controller or book.
     */
    public static boolean isLocalTxtBook() {
        ReaderController ctrl = (ReaderController) ReaderContext.currentController;
        if (ctrl != null) {
            Book book = ctrl.book;
            if (book != null) {
                ReadType fromType = book.getReadType();
                return fromType == ReadType.LOCAL_TXT;
            }
        }
        return false;
    }

    /**
     * Acts only when the menu currently shown is the speech control menu; other menus are left
     * alone.
     */
    public void stopSpeechMenu() {
        if (menuController != null) {
            BMenuView ins = menuController.currentMenu;
            if (ins instanceof SpeechControlMenuView) {
                SpeechControlMenuView speechControl = (SpeechControlMenuView) ins;
                speechControl.stopSpeech();
            }
        }
    }

    public void refreshMainMenu() {
        if (menuController != null && menuController.currentMenu != null && menuController.currentMenu instanceof MainMenuView) {
            MainMenuView mainMenu = (MainMenuView) menuController.currentMenu;
            mainMenu.refreshProgress();
        }
    }

    /**
     * Pushes bookInfo to the host, and returns early when no host exists. In scroll mode it then
     * scans the visible rows and refreshes them all once at the first row that still shows a
     * failed payment.
     */
    public void clearFailedPayItems() {
        ReaderBannerHost service = ReaderManager.getInstance(getActivity()).launcher;
        if (service != null) {
            service.onBookInfoUpdated(bookInfo);
        } else {
            return;
        }
        if (ShiftPageViewController.isShiftModeEnabled()) {
            ShiftPageViewController shiftCtrl = ShiftPageViewController.getInstance();
            if (shiftCtrl != null && shiftCtrl.listView != null && shiftCtrl.adapter != null) {
                int first = shiftCtrl.listView.getFirstVisiblePosition();
                int visible = shiftCtrl.listView.getChildCount();
                int total = shiftCtrl.adapter.getCount();
                // Example: first visible 4 with 3 children and 6 items checks rows 4 and 5, then
                // stops at 6, because 6 >= 6 is past the adapter's end.
                for (int i = 0; i < visible; i++) {
                    int pos = first + i;
                    if (pos >= total) {
                        return;
                    }
                    ChapterInfo item = shiftCtrl.adapter.getItem(pos);
                    if (item != null && item.state == PageElementType.Failed_Pay) {
                        shiftCtrl.refreshVisibleItems();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Scroll-mode auto scroll is stopped through the scroll controller. In every other case,
     * including scroll mode when auto scroll is not running, the reader's auto read is stopped.
     */
    public void stopAutoScroll() {
        if (ShiftPageViewController.isShiftModeEnabled() && AutoScrollController.running && shiftViewController != null) {
            shiftViewController.stopAutoScroll();
        } else if (readerController != null) {
            readerController.stopAutoRead();
        }
    }

    /**
     * Reads the system screen-off timeout, defaulting to 120000 ms when the setting is absent, and
     * caches it so onPause can put it back. It then applies the reader's own screen-protect
     * interval.
     */
    public void applyScreenTimeout() {
        if (readerController == null) return;
        int systemValue = Settings.System.getInt(getApplicationContext()
                        .getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT,
                120000);
        readerController.screenProtectCacheOption.setValue(systemValue);
        int value = readerController.screenProtectOption.getValue().value;
        AutoSwitchInterval mInterval = readerController.screenProtectOption.getValue();
        // Under system screen control, a timed interval holds the wake lock and schedules its
        // release after that interval.
        if (PlatformUtils.isSystemScreenControl()) {
            if (mInterval != AutoSwitchInterval.Never) {
                scheduleScreenOff(value);
            }
        }
        // A value of -1 leaves the system timeout unchanged.
        if (value != -1) {
            ReaderHelper.setScreenOffTimeout(getApplicationContext(), value);
        }
        // Never keeps the screen on by holding the wake lock for as long as the reader is resumed.
        if (mInterval == AutoSwitchInterval.Never) {
            acquireWakeLock();
        }
    }

    /**
     * Chooses one of three ways to report an automatic purchase. During voice playback the notice
     * is spoken and nothing is shown; during auto scroll a toast is shown; otherwise the menu
     * opens with a tip.
     */
    public void showAutoBuyToast() {
        ReaderController ctrl = (ReaderController) ReaderContext.currentController;
        if (ctrl != null && ctrl.isVoicePlaying()) {
            ReadPosition target = ctrl.getCurrentPageInfo();
            VoicePlayManager hub = ctrl.voicePlayer;
            if (target != null && hub != null) {
                // The spoken text is a fixed prefix followed by the chapter name of the current
                // page.
                String msg = new StringBuilder("已自动购买").append(target.chapterName).toString();
                hub.playText(System.currentTimeMillis(), msg);
            }
            return;
        } else if (AutoScrollManager.scrolling) {
            String prompt = getResources().getString(R.string.bdreader_auto_buy_auto_scroll);
            ReaderAccess.showToast(prompt);
            return;
        }
        showAutoBuyMenu();
    }

    /**
     * Leaves fullscreen before showing the menu unless the host is immersive or voice is playing,
     * then logs the menu opening with a read-type code.
     */
    public void openMenu() {
        if (menuController != null) {
            ReaderBannerHost service = ReaderManager.getInstance(this).launcher;
            if (service != null) {
                if (!service.isImmersive()) {
                    ReaderController ctrl = readerController;
                    if (ctrl == null || !ctrl.isVoicePlaying()) {
                        exitFullScreen();
                    }
                }
            }
            menuController.show();
            ReaderController ctrl = (ReaderController) ReaderContext.currentController;
            if (ctrl != null) {
                Book book = ctrl.book;
                if (book != null) {
                    // Read-type ordinals 0 and 1 are logged as "1" and "0", and ordinals 2 to 4 as
                    // themselves; any other ordinal logs nothing.
                    switch (book.getReadType().ordinal()) {
                        case 0: {
                            logEvent(ReaderEventType.EVENT_OPEN_MENU, String.valueOf(1));
                        }
                        break;
                        case 1: {
                            logEvent(ReaderEventType.EVENT_OPEN_MENU, String.valueOf(0));
                        }
                        break;
                        case 2: {
                            logEvent(ReaderEventType.EVENT_OPEN_MENU, String.valueOf(2));
                        }
                        break;
                        case 3: {
                            logEvent(ReaderEventType.EVENT_OPEN_MENU, String.valueOf(3));
                        }
                        break;
                        case 4: {
                            logEvent(ReaderEventType.EVENT_OPEN_MENU, String.valueOf(4));
                        }
                        break;
                        default: {

                        }
                        break;
                    }
                }
            }
        }

    }

    /**
     * Hides any open menu first, so the reminder is not drawn over it. Every call resets the
     * progress and posts a new countdown.
     */
    public final View showRestRemind() {
        hideMenuPanel();
        ViewStub restRemindStub = (ViewStub) findViewById(R.id.rest_remind);
        if (restRemindStub != null) {
            // A ViewStub removes itself from the tree on inflate, so later calls find null here
            // and reuse the layout already inflated.
            restRemindStub.inflate();
        }
        restRemindLayout = findViewById(R.id.rest_remind_layout);
        restProgressBar = (ProgressBar) findViewById(R.id.rest_progressbar);
        restTextView = (TextView) findViewById(R.id.text1);
        // The bar starts at 0 of 30 each time the reminder is shown.
        restProgressBar.setMax(30);
        restProgressBar.setProgress(0);

        restHideRunnable = new RestRemindCountdown(this);
        handler.post(restHideRunnable);
        if (restRemindLayout != null) {
            restRemindLayout.setOnTouchListener(new RestRemindTouchListener(this));
            // The theme is applied only when a profile name is known; otherwise the layout keeps
            // its current colors.
            if (readerController != null && readerController.getCurrentProfileName() != null) {
                applyRestRemindTheme(readerController.getCurrentProfileName());
                restRemindLayout.setBackgroundColor(restRemindBgColor);
                restTextView.setTextColor(restRemindTextColor);
                restProgressBar.setProgressDrawable(restRemindDrawable);
            }
            restRemindLayout.setVisibility(View.VISIBLE);
        }
        return restRemindLayout;
    }

    /**
     * Status bar is black in night mode and white otherwise.
     */
    public void updateStatusBarColor() {
        if (NightModeUtils.isNightMode()) {
            getWindow().setStatusBarColor(Color.BLACK);
        } else {
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * Shows at most one user guide per call, and only in portrait with a controller while resumed.
     * Each guide flag is kept in both the default and the "sp_novel" preferences. A guide shows
     * only while both copies are still true, and both are cleared after it shows, so it appears
     * once.
     */
    public final void showUserEdu() {
        ZLibrary app = (ZLibrary) ReaderSettings.mInstance;
        if (app != null && "landscape".equals(app.getOrientationOption().getValue())) {
            return;
        }
        if (readerController == null || !resumed) {
            return;
        }
        SharedPreferences perferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences novelPerferences = getSharedPreferences("sp_novel",
                Context.MODE_PRIVATE);
        // The vertical-scroll guide has priority in scroll mode. When its view cannot be created,
        // the method falls through to the other guides.
        if (ShiftPageViewController.isShiftModeEnabled() &&
                novelPerferences.getBoolean("key_vertical_scroll_user_edu",
                        true) &&
                perferences.getBoolean("key_vertical_scroll_user_edu", true)) {
            userEduView = showUserEduView();
            if (userEduView != null) {
                userEduView.show(true, readerController.isNightTheme());
                SharedPreferences.Editor novelPrefEditor = perferences.edit();
                novelPrefEditor.putBoolean("key_vertical_scroll_user_edu", false);
                novelPrefEditor.apply();
                SharedPreferences.Editor editor = novelPerferences.edit();
                editor.putBoolean("key_vertical_scroll_user_edu", false);
                editor.apply();
                return;
            }
        }
        // The conditions reduce to the tap-zone value being exactly "all_screen"; any other value,
        // including null, takes the general guide branch.
        String leftHanded = readerController.viewSettings.tapZoneOption.getValue();
        boolean isLeftHand = leftHanded != null
                && !leftHanded.equals("")
                && !leftHanded.equals("right_to_left")
                && "all_screen".equals(leftHanded);
        if (isLeftHand) {
            if (perferences.getBoolean("key_lefthand_reader_user_edu", true) &&
                    novelPerferences.getBoolean("key_lefthand_reader_user_edu", true)) {
                userEduView = showUserEduView();
                if (userEduView == null) {
                    return;
                }
                userEduView.show(false, readerController.isNightTheme(), true);
                SharedPreferences.Editor perferencesEditor = perferences.edit();
                perferencesEditor.putBoolean("key_lefthand_reader_user_edu", false);
                perferencesEditor.apply();
                SharedPreferences.Editor novelPerferencesEditor = novelPerferences.edit();
                novelPerferencesEditor.putBoolean("key_lefthand_reader_user_edu", false);
                novelPerferencesEditor.apply();
            } else {
                return;
            }
        } else if ((novelPerferences.getBoolean("key_reader_user_edu", true) &&
                perferences.getBoolean("key_reader_user_edu", true))
                || (novelPerferences.getBoolean("key_must_show_user_edu", true) &&
                perferences.getBoolean("key_must_show_user_edu", true))) {
            userEduView = showUserEduView();
            if (userEduView == null) {
                return;
            }
            userEduView.show(false, readerController.isNightTheme());
            SharedPreferences.Editor perferencesEditor = perferences.edit();
            perferencesEditor.putBoolean("key_reader_user_edu", false);
            perferencesEditor.putBoolean("key_must_show_user_edu", false);
            perferencesEditor.apply();
            SharedPreferences.Editor novelPerferencesEditor = novelPerferences.edit();
            novelPerferencesEditor.putBoolean("key_reader_user_edu", false);
            novelPerferencesEditor.putBoolean("key_must_show_user_edu", false);
            novelPerferencesEditor.apply();
        } else {
            return;
        }
    }

    /**
     * True while the list's first visible row is not its last row, so there is a page after it.
     */
    public boolean hasNextPage() {
        // Example: with 10 items, first visible row 8 gives true and row 9 gives false.
        ShiftPageViewController shiftCtrl = shiftViewController;
        return shiftCtrl != null && shiftCtrl.listView != null && shiftCtrl.adapter != null
                && shiftCtrl.listView.getFirstVisiblePosition() < shiftCtrl.adapter.getCount() - 1;
    }

    /**
     * True once the scroll list's first visible row is not row 0; false when there is no scroll
     * controller or list.
     */
    public boolean hasScrolled() {
        if (shiftViewController == null) {
            return false;
        }
        ShiftPageListView listView = shiftViewController.listView;
        if (listView != null) {
            return listView.getFirstVisiblePosition() != 0;
        }
        return false;
    }

    public void resumeReading() {
        // When the menu is still showing at resume, the window returns to fullscreen.
        if (isMenuShowing()) {
            enterFullScreen();
        }
        // onPause sets this flag when auto scroll was running. Here it is cleared, both pages are
        // reset and repainted, and auto scroll restarts one second later.
        if (AutoScrollManager.pausedOnLeave) {
            boolean enabled = AutoScrollManager.pausedOnLeave;
            if (enabled) {
                AutoScrollManager.setPausedOnLeave(false);
                ZLAndroidWidget widget = ReaderAccess.getWidget();
                FBReader reader = ReaderAccess.getReader();
                if (widget != null && reader != null) {
                    AutoScrollManager.scrolling = false;
                    widget.resetPage(PageIndex.current);
                    widget.resetPage(PageIndex.next);
                    widget.repaint();
                    reader.postDelayedTask(new AutoScrollResumeTask(true, reader), 1000L);
                }
            }
        }
        // Recorded before the controller check, so onPause measures reading time from here even
        // when the rest of this method is skipped.
        resumeUptime = SystemClock.uptimeMillis();
        if (readerController == null) return;
        readerController.onResume();
        ReaderAccess.logLifecycle("rerader_on_resume", "");
        // Either the system brightness or the app's own level is used, following the controller's
        // setting.
        int systemValue =
                getReaderApp().getBrightnessLevel();
        if (readerController.isSystemBrightness()) {
            useSystemBrightness();
        } else {
            setScreenBrightness(systemValue);
        }
        // Button lights stay off while reading when the option is set; onPause turns them back on.
        if (getReaderApp().disableButtonLightsOption.getValue()) {
            setButtonBrightness(false);
        }
        // Registered on every resume. onPause tolerates the IllegalArgumentException thrown when
        // this method returned before reaching the registration.
        registerReceiver(
                batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (!readerController.isBookOpened()) {
            readerController.repaint();
        }
        applyScreenTimeout();
        showUserEdu();
        // Ad logging resumes only for online books with danmu online and no user guide showing.
        if (!isLocalTxtBook()) {
            if (isDanmuOnline()) {
                if (userEduView == null
                        || userEduView.getVisibility() != View.VISIBLE) {
                    AdLog.getInstance().resume();
                }
            }
        }
        // Hides a reminder left from before, then schedules message 1 after the configured time;
        // -1 disables the reminder. Example: 3600000 shows it one hour after this resume. onStop
        // removes message 1, so the timer restarts on each resume.
        if (restRemindLayout != null) {
            restRemindLayout.setVisibility(View.GONE);
            handler.removeCallbacks(restHideRunnable);
        }
        long restTimes = ReaderManager.getInstance(getApplicationContext()).getTimestamp();
        if (restTimes != -1L) {
            Message message = new Message();
            message.what = 1;
            handler.sendMessageDelayed(message, restTimes);
        }
        // The speech menu is closed if playback stopped while the reader was in the background.
        if (menuController != null
                && !menuController.controller.isVoicePlaying()
                && menuController.currentMenu instanceof SpeechControlMenuView) {
            menuController.hide();
        }
        if (actLayoutController != null) {
            actLayoutController.refresh();
        }
        // Restarts the host's read flow and logs the start of reading together with the previous
        // page string, or an empty string when none is known.
        if (currentBook != null) {
            ReadingRecord info = currentBook.createBookInfo();
            if (info != null) {
                final ReaderBannerHost service1 = ReaderManager.getInstance(this).launcher;
                if (service1 != null) {
                    int bookType = info.sourceType;
                    ReaderLog.debug("FBReader", new StringBuilder("ReadFlowManager novelId=").append(info.bookId).toString());
                    service1.startReadFlow(ReaderAccess.parseNovelId(info.bookId),
                            false,
                            bookType + "");
                }
                try {
                    String previous = "";
                    if (bookInfo != null && bookInfo.pageStr != null) {
                        previous = bookInfo.pageStr;
                    }
                    String current = previous;
                    logEvent(ReaderEventType.UBC_EVENT_START_READING, String.valueOf(info.sourceType), current);
                } catch (NoSuchFieldError s) {
                    ReaderLog.error("FBReader",
                            "novel_no_such_field_error");
                }
            }
        }
        // Scroll mode only: auto scroll is paused during voice playback and the list leaves its
        // background state. When the first or last visible row is a pay view, those chapters are
        // reloaded, the last first and the first only when it differs, and the visible rows are
        // redrawn.
        if (shiftViewController != null) {
            if (AutoScrollController.running && ShiftPageViewController.isShiftModeEnabled() && readerController.isVoicePlaying()) {
                shiftViewController.pauseAutoScroll();
            }
            ShiftPageViewController shift = shiftViewController;
            if (shift.listView != null) {
                shift.listView.setInBackgroundState(false);
            }
            if (shift.adapter != null && ShiftPageViewController.isShiftModeEnabled()) {
                shift.adapter.refreshView();
            }
            ReaderController ctrl = ReaderAccess.getController();
            if (ShiftPageViewController.isShiftModeEnabled() &&
                    ctrl != null &&
                    shift.adapter != null) {
                ShiftPageListView listView = shift.listView;
                if (listView != null) {
                    int first = listView.getFirstVisiblePosition();
                    int last = shift.listView.getLastVisiblePosition();
                    ChapterInfo firstItem = shift.adapter.getItem(first);
                    ChapterInfo lastItem = shift.adapter.getItem(last);
                    if (firstItem != null && lastItem != null &&
                            (shift.isPayViewType(shift.adapter.getItemViewType(first)) ||
                                    shift.isPayViewType(shift.adapter.getItemViewType(last)))) {
                        ctrl.reloadChapter(lastItem.chapterId);
                        if (first != last) {
                            ctrl.reloadChapter(firstItem.chapterId);
                        }
                        shift.refreshVisibleItems();
                    }
                }
            }
        }

        // The catalog is updated only once the chapter list has loaded and a catalog is available.
        if(readerController.listLoaded
                && currentBook != null
                && ReaderAccess.getCatalog() != null) {
            readerController.updateCatalog(ReaderAccess.getCatalog(), currentBook.getNovelId(), currentBook);
        }
        clearFailedPayItems();
        BannerAdManager.getInstance().onResume();
        if (readerController.isVoicePlaying()) {
            ReaderHelper.syncVoiceState();
        }
        // A follow-up check runs 100 ms later on the main thread.
        uiHandler.postDelayed(new ReaderResumeCheckTask(this), 100L);

        // A pending interstitial is cleared before showing, so it shows once; otherwise the
        // interstitial is refreshed.
        if(InterstitialAdManager.getInstance().pendingShow) {
            InterstitialAdManager.getInstance().pendingShow = false;
            InterstitialAdManager.getInstance().show(this);
        } else {
            InterstitialAdManager.getInstance().refresh();
        }
    }

    /**
     * Opens the menu and shows the auto-buy tip unless voice is playing. The main menu is cast to
     * MainMenuView.
     */
    public void showAutoBuyMenu() {
        if (menuController != null) {
            menuController.show();
            if (menuController.mainMenu != null) {
                if (!menuController.controller.isVoicePlaying()) {
                    MainMenuView mainMenuView = (MainMenuView) menuController.mainMenu;
                    mainMenuView.showAutoBuyTip();
                }
            }
        }
    }

    public void refreshMenuState() {
        if (menuController == null) return;
        if (menuController.mainMenu != null
                && menuController.mainMenu instanceof MainMenuView) {
            MainMenuView mainMenuView = (MainMenuView) menuController.mainMenu;
            mainMenuView.refreshState();
        }
    }

    /**
     * Returns null when the record is null or has an empty book id. The record's chapter id is
     * passed as the constructor's third argument and its raw JSON as the fifth, and the read type
     * is mapped from sourceType.
     */
    public final Book toBook(ReadingRecord record) {
        Book book = null;
        if (record != null &&
                !TextUtils.isEmpty(record.bookId)) {
            String novelId = record.bookId;
            String title = record.displayName;
            String chapterName = record.chapterId;
            ReadType rt = ProgressTracker.readTypeOf(record.sourceType);
            String linkUrl = record.rawJson;
            book = new Book(novelId, title, chapterName, rt, linkUrl);
            book.setChapterIndex(record.chapterIndex);
            book.setChapterOffset(record.chapterOffset);
            book.setOldReadPosition(record.oldReadPositionType, record.oldReadPosition);
            book.setGotoLast(record.gotoLast);
            book.setFree(record.free);
        }
        return book;
    }

    /**
     * Fills an empty chapter id from the controller's current chapter, changing the shared record
     * in place before returning it.
     */
    public ReadingRecord getBookInfo() {
        if (bookInfo != null &&
                TextUtils.isEmpty(bookInfo.chapterId)) {
            if (readerController != null) {
                String curCid = readerController.getCurrentChapterId();
                bookInfo.chapterId = curCid;
            }
        }
        return bookInfo;
    }

    /**
     * Returns the start position of the current scroll-list item, or null outside scroll mode or
     * when there is no current item.
     */
    public TextPosition getCurrentChapterInfo() {
        if (shiftViewController == null) return null;
        ChapterInfo item = shiftViewController.getCurrentItem();
        if (item != null) {
            return item.startPosition;
        }
        return null;
    }

    /**
     * Besides returning the current item's end position, this pauses scroll-mode auto scroll while
     * voice is playing.
     */
    public TextPosition getNextChapterInfo() {
        if (shiftViewController == null) return null;
        ChapterInfo item = shiftViewController.getCurrentItem();
        ReaderController ctrl = ReaderAccess.getController();
        if (ctrl != null && ctrl.isVoicePlaying()) {
            shiftViewController.pauseAutoScroll();
        }
        if (item != null) {
            return item.endPosition;
        }
        return null;
    }

    /**
     * Casts the global settings instance; the result is null while that instance is unset.
     */
    public final ReaderConfigManager getReaderApp() {
        return (ReaderConfigManager)
                ReaderSettings.mInstance;
    }

    /**
     * Sets the loading view's background to argb(0, 0, 0, 0), which is fully transparent.
     */
    public void clearBrightness() {
        LoadingView api = loadingController;
        if (api != null) {
            short level = 0;
            api.setBackground(Color.argb(level, level, level, level));
        }
    }
    @Override
    public void onCreate(Bundle bundle) {
        // A failing transition is only printed, so creation goes on.
        try {
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        super.onCreate(bundle);
        // Without initialization the activity closes at once; onDestroy checks the same condition
        // and then skips its teardown.
        if (!isInitialized()) {
            finish();
            return;
        }
        ReaderBannerHost service = ReaderManager.getInstance(this).launcher;
        if (service != null) {
            danmuOnline = (Boolean) service.call("DANMU_IS_ONLINE", (Object) null);
            commentOnline = (Boolean) service.call("COMMENT_IS_ONLINE", (Object) null);
        }

        // Ad slide-touch settings come from the default preferences: the switch defaults to off
        // and both counts to 0.
        SharedPreferences perferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean swtichOpen = perferences.getBoolean("ad_slide_touch_switch", false);
        int count = perferences.getInt("ad_slide_touch_show", 0);
        int slideNum = perferences.getInt("ad_slide_touch_click", 0);
        AdManager2.getInstance().slideTouchEnabled = swtichOpen;
        AdManager2.getInstance().setSlideTouchLimits(count, slideNum);
        ReaderAccess.readerOpened = true;
        RenderConfig.getInstance().pageMode = 1;
        // launched tells onStart to run OpenBookTask on a background thread. autoOpen is turned
        // off so the controller waits for that task instead of opening on its own.
        ReaderManager.getInstance(
                getApplicationContext()).launched = true;
        ReaderManager.getInstance(
                getApplicationContext()).releaseOnDestroy = false;
        // Reuses the global controller when one exists, so state from a previous reader instance
        // carries over.
        readerController = (ReaderController) ReaderContext.currentController;
        if (readerController == null) {
            readerController = new ReaderController(getActivity());
        }
        ReaderBannerHost bannerService = ReaderAccess.getHost();
        if (bannerService != null)
            bannerService.applyThemeMode(ReaderAccess.isDarkTheme() ? bannerService.getNightThemeMode() : bannerService.getDayThemeMode()
                    , false);
        if (NightModeUtils.isNightMode()) {
            getWindow().setNavigationBarColor(Color.BLACK);
        } else {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        // init runs before the controller is published to the manager and before the launched
        // check that follows.
        readerController.init();
        ReaderManager.getInstance(getActivity()).controller = readerController;
        if (ReaderManager.getInstance(getApplicationContext()).launched) {
            readerController.autoOpen = false;
        }
        try {
            // Window features must be requested before setContentView, or the framework throws;
            // any exception here is ignored and the title bar is kept.
            if (ReaderAccess.hasTitleBar()
                    || ReaderAccess.isEmbedded()) {
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        } catch (Exception e) {
        }
        setContentView(R.layout.bdreader_main);
        pageScrollLayout = (ViewGroup) findViewById(R.id.reader_pagescroll_layout);
        // The scroll flag is set to true a little later in this method, so the scroll controller
        // below is always created, while this visibility uses the earlier value.
        if (ReaderManager.scrollEnabled) {
            pageScrollLayout.setVisibility(View.VISIBLE);
        } else {
            pageScrollLayout.setVisibility(View.GONE);
        }
        actLayout = (RelativeLayout) findViewById(R.id.reader_act_layout);
        subLayout = (RelativeLayout) findViewById(R.id.reader_sub_layout);
        adLayout = (RelativeLayout) findViewById(R.id.reader_ad_layout);
        bookTailThanksLayout = (RelativeLayout) findViewById(R.id.reader_book_tail_thanks_layout);
        danmuShowLayout = (RelativeLayout) findViewById(R.id.reader_danmu_show_layout);
        chapterTailAdLayout = (RelativeLayout) findViewById(R.id.reader_chapter_tail_ad_layout);
        bannerAdLayout = (RelativeLayout) findViewById(R.id.reader_banner_ad_layout);
        menuLayout = (RelativeLayout) findViewById(R.id.reader_menu_layout);
        mainView = (ZLAndroidWidget) findViewById(R.id.main_view);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.temp_view_container);
        danmuSendLayout = (RelativeLayout) findViewById(R.id.reader_danmu_send_layout);
        // The danmu send view comes from the host and is added only when the host supplies one.
        if (danmuSendLayout != null) {
            ReaderBannerHost service2 = ReaderAccess.getHost();
            View view = service2 == null ? null :
                    (View) service2.getView("GET_NOVEL_DANMU_SEND_VIEW", (Object) null);
            if (view != null) {
                danmuSendLayout.addView(view);
            }
        }
        // Unhandled key presses are dropped instead of starting a search or dialer.
        setDefaultKeyMode(DEFAULT_KEYS_DISABLE);
        ReaderConfigManager readerApp = getReaderApp();
        // Publishes the config manager and points it weakly at this activity; onResume repeats
        // this.
        ReaderManager.getInstance(getActivity()).panel = readerApp;
        readerApp.init();
        readerApp.activityRef = new WeakReference<>(this);
        if (ReaderMethodDispatcher.instance == null) {
            new ReaderMethodDispatcher();
        }
        if (ReaderManager.getInstance(
                getApplicationContext()).launched) {
            readerController.prepare();
        }
        // Cleared so that the first non-forced openBook call goes ahead.
        currentBook = null;
        if (ReaderManager.getInstance(
                getApplicationContext()).launched) {
            // When opening was launched, the controller's current view is repainted right away.
            PageView bookRec = readerController.currentView;
            if (bookRec != null) {
                readerController.currentView = bookRec;
                readerController.repaint();
            }
        }
        ReaderManager.scrollEnabled = true;
        // The error, pay, loading and last-page controllers all draw into subLayout and are handed
        // to the main widget.
        ErrorPageView failedRetryController = new ErrorPageView(getActivity(), subLayout);
        mainView.setFailedRetryController(failedRetryController);
        menuController = new MenuController(getActivity(), menuLayout, readerController, this);
        menuController.visibilityListener = new MenuListener(this);
        mainView.setMenuController(menuController);
        PaymentPanel panelController = new PaymentPanel(getActivity(), subLayout, readerController);
        mainView.setPayPreviewController(panelController);
        loadingController = new LoadingView(getActivity(), subLayout);
        mainView.setLoadingController(loadingController);
        mainView.setLoadingDismissLisener(pageTurnListener);
        if (ReaderManager.scrollEnabled) {
            // The view has not been laid out yet at this point, so its width and height are
            // normally 0 here.
            shiftViewController =
                    new ShiftPageViewController(getApplicationContext(),
                            pageScrollLayout,
                            mainView.getWidth(),
                            mainView.getHeight());
            mainView.setShiftViewController(shiftViewController);
        }
        // The loading view shows at once; while it is visible, both key handlers consume every
        // key.
        loadingController.show(pageTurnListener, new CancelListener(this));
        lastViewController = new AnimatedOverlay(getActivity(), subLayout);
        mainView.setLastViewController(lastViewController);
        actLayoutController = new ActLayoutController(actLayout);
        initDanmuController();
        // Created here but not acquired; acquireWakeLock and scheduleScreenOff take it.
        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "reader_wakelock");
        eventLogger = ReaderEventCenter.sInstance.eventListener;
        // Night mode from the host selects the "defaultDark" profile; day mode restores the cached
        // profile name.
        ReaderBannerHost service3 = ReaderManager.getInstance(this).launcher;
        if (service3 != null) {
            if (readerController != null) {
                if (service3.isNightMode()) {
                    readerController.switchToNightTheme();
                    readerController.setColorProfile("defaultDark");
                } else {
                    readerController.switchToDayTheme();
                    readerController.setColorProfile(readerController.getCachedProfileName());
                }
            }
        }
        // Opaque black is used unless the current color profile supplies a background, so the
        // loading view matches the page.
        ColorValue bg = new ColorValue(255, 0, 0, 0);
        if (readerController != null) {
            ThemeColors ctx = readerController.getOrCreateProfile();
            if (ctx != null) {
                bg = ctx.background.getValue();
            }
        }
        LoadingView api = loadingController;
        if (api != null) {
            api.setBackground(Color.argb(bg.alpha, bg.red, bg.green, bg.blue));
        }
        // The host learns of creation and returns the read-time task that onDestroy hands back.
        if (service3 != null) {
            service3.onReaderCreate(getActivity(), bundle);
            readTimeTask = service3.call("START_BD_ACT_READ_TIME_TASK", (Object) null);
        }
        if (readerController != null &&
                readerController.autoSwitchModeOption.getValue()) {
            setAutoSwitchEnabled(true);
        }
        logEvent(ReaderEventType.GMV_EVENT_OPEN_FBREADER, new String[0]);
        uiHandler = new Handler(getMainLooper());
        AutoScrollManager.cancelPending();
        // Maps the profile name to the color name that is logged; any other name, including
        // "defaultDark", logs "night". Example: "eye_friendly" logs "green".
        String themeName = "simple";
        ReaderController currentCtrl = (ReaderController) ReaderContext.currentController;
        if (currentCtrl != null) {
            themeName = currentCtrl.getCurrentProfileName();
        }
        String bg_infoc;
        if ("simple".equals(themeName)) {
            bg_infoc = "default";
        } else if ("gray".equals(themeName)) {
            bg_infoc = "grey";
        } else if ("eye_friendly".equals(themeName)) {
            bg_infoc = "green";
        } else if ("parchment".equals(themeName)) {
            bg_infoc = "orange";
        } else if ("memory".equals(themeName)) {
            bg_infoc = "pink";
        } else if ("darkyellow".equals(themeName)) {
            bg_infoc = "brown";
        } else {
            bg_infoc = "night";
        }
        ReaderHelper.logEvent(isLocalTxtBook() ? "novel_native" : "novel", "click", "backgroundcolor", bg_infoc, "");
        BrightMenuView.setSource(!isLocalTxtBook() ? "novel" : "novel_native");
        // Hyperlinks in the text are turned off for this reader.
        if (readerController != null) {
            HyperLinkTextManager manager = readerController.hyperLinkManager;
            if (manager != null) {
                manager.setEnabled(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The superclass runs first; the rest only applies when creation got past the
        // initialization check.
        super.onDestroy();
        if (isInitialized()) {
            // The quit task is posted only when a record was parsed.
            if (bookInfo != null) {
                runOnUiThread(new QuitReaderTask(this));
            }
            // Static auto-scroll state is cleared so that a later instance starts without a
            // callback, a widget or a pending restart.
            AutoScrollManager.stop();
            AutoScrollManager.running = false;
            AutoScrollManager.setPausedOnLeave(false);
            if (AutoScrollManager.callback != null) {
                AutoScrollManager.callback = null;
            }
            if (AutoScrollManager.widgetRef != null) {
                AutoScrollManager.widgetRef = null;
            }
            ShellState.active = false;
            if (PopupWindowHolder.instance != null) {
                PopupWindowHolder.instance = null;
            }
            ChapterAdCache adCache = ChapterAdCache.instance;
            if (adCache != null) {
                adCache.clear();
            }
            ChapterAdCache.instance = null;
            ReaderAccess.clear();
            // Drops every queued message and callback, including a pending rest reminder and a
            // wake-lock release.
            handler.removeCallbacksAndMessages(null);
            PageToast.dismiss();
            PageToast.instance = null;
            AdManager2.getInstance().release(3);
            AdManager2.getInstance().clear();
            AdHost.getInstance().destroy();
            BannerAdManager.getInstance().release(3);
            BannerAdManager.getInstance().clear();
            ReaderAccess.openCount = 0;
            if (userEduView != null) {
                userEduView.setBackground(null);
            }
            // Destroys the menus, and releases the toolbar menu as well when it logs actions.
            if (menuController != null) {
                menuController.destroy();
                BMenuView menu = menuController.toolbarMenu;
                if (menu != null) {
                    if (menu instanceof ToolbarActionLogger) {
                        ToolbarActionLogger logger = (ToolbarActionLogger) menu;
                        logger.release();
                    }
                }
                menuController = null;
            }
            if (mainView != null) {
                mainView.release();
                mainView.clearCache();
            }
            if (loadingController != null) {
                loadingController.reset();
            }
            // Releases the scroll adapter and shuts down its worker before dropping it.
            if (shiftViewController != null) {
                PageAdapter pa = shiftViewController.adapter;
                if (pa != null) {
                    pa.release();
                }
                ExecutorService service = shiftViewController.worker;
                if (service != null) {
                    service.shutdown();
                    shiftViewController.worker = null;
                }
            }
            if (lastViewController != null) {
                lastViewController.hide();
            }
            if (actLayoutController != null) {
                actLayoutController.container = null;
                actLayoutController.content = null;
                actLayoutController = null;
            }
            // Skipped while the session is enabled, which leaves the book, the controller state
            // and the theme cache in place.
            if (readerController != null && !ReaderSession.getInstance().isEnabled()) {
                readerController.closeBook();
                readerController.release();
                readerController.cachedChapterId = "";
                readerController.cachedChapterTitle = "";
                readerController.cachedChapterText = "";
                readerController.listLoaded = false;
                ThemeColors.themes.clear();
            }

            if (executor != null) {
                executor.shutdown();
                executor = null;
            }

            // onCreate and onNewIntent both clear this flag, so the global teardown below runs
            // only when other code has set it again.
            if (ReaderManager.getInstance(getApplicationContext()).releaseOnDestroy) {
                // Page caches survive when a replacement activity for a new book is pending.
                if (!reopenPending) {
                    if (PageAdapter.currentPages != null) {
                        PageAdapter.currentPages = null;
                    }
                    if (PageAdapter.cachedPages != null) {
                        PageAdapter.cachedPages = null;
                    }
                }
                BookDownloader mlReader = BookDownloader.instance;
                if (mlReader != null) {
                    // The loader is switched to online-immediate mode and then cancelled.
                    LoadMode mode = LoadMode.ONLINEIMMEDIATELY;
                    BookLoader loader = mlReader.loader;
                    if (loader != null) {
                        loader.setMode(1, mode);
                    }
                    BookLoader pendingLoader = mlReader.loader;
                    if (pendingLoader != null) {
                        pendingLoader.cancel(2);
                    }
                }
                if (readerController != null) {
                    BookRecord accountManager = readerController.getBookRecord();
                    if (accountManager != null) {
                        // An unfinished tracker is only marked for release; a finished one is
                        // released now.
                        ProgressTracker tracker = accountManager.progressTracker;
                        if (tracker != null) {
                            if (!tracker.finished) {
                                tracker.pendingRelease = true;
                            } else {
                                tracker.release();
                            }
                        }
                    }
                }
                // The download center's worker is cancelled and the singleton cleared, so the next
                // reader builds a new one.
                DownloadCenter center = DownloadCenter.instance;
                if (center != null) {
                    DownloadWorker worker = center.worker;
                    if (worker != null) {
                        worker.cancel();
                    }
                    center.callback = null;
                    center.worker = null;
                    DownloadCenter.instance = null;
                }
            }
            // The record is saved even when no book was opened.
            ReaderHelper.saveBookInfo(bookInfo);
            ReaderBannerHost bHost = ReaderManager.getInstance(getActivity()).launcher;
            if (bHost != null) {
                bHost.onReaderDestroy(getActivity());
                bHost.dispatch("NOTIFY_DESTROY_BD_ACT_READ_TIME_TASK", readTimeTask);
            }
            SessionTracker.getInstance().release();
            setAutoSwitchEnabled(false);
            FontSettings fontSettings = FontSettings.getInstance();
            if (fontSettings != null) {
                IntOption option = fontSettings.fontOption;
                if (option != null) {
                    // The option value is logged plus one; for example, 5 is logged as 6.
                    int fontSize = option.getValue() + 1;
                    ReaderHelper.logFontSize("novel", fontSize);
                }
            }
            if (readerController != null) {
                readerController.openCallback = null;
            }
        }

        // These run even when initialization failed.
        AdSession.reset();
        ReaderAccess.lastNovelId = "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a press counts; repeats of a held key leave the flag as it is.
        if (event.getRepeatCount() == 0) {
            keyDownPressed = true;
        }
        // Any key other than volume dismisses the page toast.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            PageToast.dismiss();
        }
        LoadingView plugView = loadingController;
        if (plugView != null && plugView.visible) {
            return true;
        }

        // Without a visible menu, only MENU and BACK go on; every other key goes to the framework.
        if (!isMenuShowing() && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (readerController != null) {
            // MENU on the reading view runs "menu" when the menu is showing, or "menu_hide" when
            // it is hiding; in any other state it is consumed with no action.
            if (keyCode == KeyEvent.KEYCODE_MENU &&
                    readerController.currentView == readerController.readerView &&
                    menuKeyEnabled) {
                menuKeyEnabled = false;
                Action action;
                if (isMenuShowing()) {
                    action = readerController.actions.get("menu");
                } else {
                    if (!isMenuHiding()) {
                        return true;
                    }
                    action = readerController.actions.get("menu_hide");
                }
                if (action != null) {
                    action.tryExecute(new Object[0]);
                }
                return true;
            }
            // A key with neither a short nor a long action is not handled here.
            if (!readerController.hasActionForKey(keyCode, true) &&
                    !readerController.hasActionForKey(keyCode, false)) {
                return false;
            }
            // A repeat of the pending key is consumed; a different key cancels the pending one.
            if (pendingKeyCode != -1) {
                if (pendingKeyCode == keyCode) {
                    return true;
                }
                pendingKeyCode = -1;
            }
            // A key with a long-press action is deferred, so onKeyUp can decide from the hold
            // time.
            if (readerController.hasActionForKey(keyCode, true)) {
                pendingKeyCode = keyCode;
                keyPressTime = System.currentTimeMillis();
                return true;
            }
            // Other keys run their short action right away.
            if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                    keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
                return readerController.runActionForKey(keyCode, false);
            }
            // Volume keys are consumed here and act on key up, unless listening or the session
            // flag is on; in those cases they go to the framework and change the volume.
            return ReaderAccess.isListening() || ReaderSession.getInstance().isFlagSet() ? false : true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The flag is cleared before any check, so each down allows at most one handled up.
        boolean wasKeyDown = keyDownPressed;
        keyDownPressed = false;
        if (!wasKeyDown) {
            return true;
        }

        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            PageToast.dismiss();
        }
        // While loading is visible, BACK cancels it and every key is consumed.
        LoadingView plugView = loadingController;
        if (plugView != null && plugView.visible) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                plugView.cancel();
            }
            return true;
        }
        // A visible last-page overlay consumes keys, and BACK closes it.
        AnimatedOverlay overlay = lastViewController;
        if (overlay != null && overlay.isVisible()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                lastViewController.hide();
            }
            return true;
        }
        if (!isMenuShowing() && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        // With the menu hidden, MENU or BACK first removes a showing guide view and stops there.
        if (!isMenuShowing()) {
            if (keyCode == KeyEvent.KEYCODE_MENU ||
                    keyCode == KeyEvent.KEYCODE_BACK) {
                if (menuController != null ? menuController.guideShowing : false) {
                    if (menuController != null &&
                            menuController.guideShowing) {
                        RelativeLayout parent = menuController.rootLayout;
                        if (parent != null) {
                            parent.removeView(menuController.guideView);
                            menuController.guideShowing = false;
                        }
                    }
                    return true;
                }
            }
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            menuKeyEnabled = true;
        }
        if (readerController != null) {
            // BACK is handled in a fixed order: first close a visible rest reminder, then an open
            // menu (the menu-hide action), then run the exit action. Each of the first two stops
            // the chain.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (restRemindLayout != null &&
                        restRemindLayout.isShown()) {
                    restRemindLayout.setVisibility(View.GONE);
                    handler.removeCallbacks(restHideRunnable);
                    return true;
                }
                if (readerController.currentView == readerController.readerView) {
                    if (!isMenuShowing() && isMenuHiding()) {
                        Action action = readerController.actions.get("menu_hide");
                        if (action != null && action.isEnabled()) {
                            action.tryExecute(new Object[0]);
                        }
                        return true;
                    }
                }
                // Any pending auto-scroll restart is cancelled before exiting.
                if (wasKeyDown) {
                    AutoScrollManager.cancelPending();
                    Action action = readerController.actions.get("exit");
                    if (action != null && action.isEnabled()) {
                        action.tryExecute(new Object[0]);
                    }
                }
                return true;
            }
            // Example with a 500 ms timeout: a press at 1000 released at 1600 runs the long
            // action, and one released at 1400 runs the short action. A different key's up only
            // clears the pending key.
            if (pendingKeyCode != -1) {
                if (pendingKeyCode == keyCode) {
                    boolean longPress = System.currentTimeMillis() > keyPressTime +
                            ViewConfiguration.getLongPressTimeout();
                    readerController.runActionForKey(keyCode, longPress);
                }
                pendingKeyCode = -1;
                return true;
            }
            // Volume keys try the short action first, then the long one. With the session flag on,
            // they fall through to the framework.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                    keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (!ReaderSession.getInstance().isFlagSet()) {
                    return readerController.runActionForKey(keyCode, false) ||
                            readerController.runActionForKey(keyCode, true);
                }
            } else {
                // Other keys already acted on key down, so this only reports whether the key has
                // any action.
                return readerController.hasActionForKey(keyCode, false) ||
                        readerController.hasActionForKey(keyCode, true);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Opening voice from the detail page closes the reader instead of showing the book.
        openVoiceFromDetail = intent.getBooleanExtra("IS_OPEN_VOICE_FROM_DETAIL", false);
        if (openVoiceFromDetail) {
            ReaderSession.getInstance().clearPending();
            finish();
            return;
        }
        // getIntent() returns the intent of the last chapter jump (or the start), so this compares
        // the old book with the new one. Each conversion may overwrite bookInfo, and the second
        // call's result is kept.
        Book current = toBookFromIntent(getIntent());
        Book newBook = toBookFromIntent(intent);
        // If either intent cannot be converted, the error is reported and the reader closes.
        if (current == null || newBook == null) {
            PlatformUtils.reportError(getActivity(), "initError");
            finish();
            return;
        }
        boolean sameRoute = TextUtils.equals(current.getNovelId(), newBook.getNovelId());
        sameRoute = sameRoute && (current.getReadType() == newBook.getReadType());
        if (sameRoute && !ReaderSession.getInstance().isFlagSet()) {
            // Same novel and read type: only the chapter changes. A negative target or the same
            // chapter returns without change and keeps the old intent. Example: the current
            // chapter is 3 and the new one is 7, so chapter 7 opens at position (0, 0, 0).
            int targetChapter = newBook.getChapterIndex();
            if (targetChapter < 0) {
                return;
            }
            int cached = current.getChapterIndex();
            if (cached == targetChapter) {
                return;
            }
            ReaderController ctrl = (ReaderController) ReaderContext.currentController;
            if (ctrl != null) {
                try {
                    ctrl.setCurrentChapter(targetChapter,
                            ProgressTracker.createPosition(0, 0, 0));
                    ctrl.repaint();
                    ReaderAccess.setChapterIndex(targetChapter);
                    // Stored only after the jump succeeds, so the next comparison uses the chapter
                    // that is actually shown.
                    setIntent(intent);
                } catch (Exception e) {
                    // On failure, the open-book listener is cleared and the intent is not stored.
                    ctrl.setOpenBookListener((OpenBookListener) null);
                }
            }
        } else {
            // reopenPending keeps the scroll page caches alive through this instance's onDestroy
            // for the replacement activity. launched makes the new instance's onStart run
            // OpenBookTask. Clearing releaseOnDestroy skips tearing down the global download
            // state.
            reopenPending = true;
            ReaderManager.getInstance(
                    getApplicationContext()).launched = true;
            ReaderManager.getInstance(
                    getApplicationContext()).releaseOnDestroy = false;
            // This instance closes and a new one starts with the new intent.
            finish();
            startActivity(intent);
            super.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ReaderAccess.logLifecycle("reader_on_pause", "");
        // Auto scroll is stopped and marked, so resumeReading restarts it.
        if (AutoScrollManager.scrolling) {
            AutoScrollManager.setPausedOnLeave(true);
            AutoScrollManager.stop();
        }
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        resumed = false;
        pauseUptime = SystemClock.uptimeMillis();
        // Uses the same read-type codes as openMenu: ordinals 0 and 1 become "1" and "0", ordinals
        // 2 to 4 stay as they are.
        if (currentBook != null) {
            long readTimes = pauseUptime - resumeUptime;
            String readElapsedTime = String.valueOf(readTimes) + "ms";
            switch (currentBook.getReadType().ordinal()) {
                case 0: {
                    logEvent(ReaderEventType.EVENT_LOG_READING_TIME, readElapsedTime, String.valueOf(1));
                }
                break;
                case 1: {
                    logEvent(ReaderEventType.EVENT_LOG_READING_TIME, readElapsedTime, String.valueOf(0));
                }
                break;
                case 2: {
                    logEvent(ReaderEventType.EVENT_LOG_READING_TIME, readElapsedTime, String.valueOf(2));
                }
                break;
                case 3: {
                    logEvent(ReaderEventType.EVENT_LOG_READING_TIME, readElapsedTime, String.valueOf(3));
                }
                break;
                case 4: {
                    logEvent(ReaderEventType.EVENT_LOG_READING_TIME, readElapsedTime, String.valueOf(4));
                }
                break;
                default:
                    break;
            }
        }

        // Throws when the receiver is not registered, for example when resumeReading returned
        // early; that case is ignored.
        try {
            unregisterReceiver(batteryReceiver);
        } catch (IllegalArgumentException e) {
        }
        readerController.onPause();

        // Turns the button lights back on if resume turned them off.
        if (getReaderApp() != null) {
            if (getReaderApp().disableButtonLightsOption.getValue()) {
                setButtonBrightness(true);
            }
        }
        readerController.savePosition();
        // The permission check applies from API 23; on older versions it counts as granted. The
        // cached system timeout is then written back.
        boolean needWriteSetting = Build.VERSION.SDK_INT >= 23
                ? checkSelfPermission("android.permission.WRITE_SETTINGS") == PackageManager.PERMISSION_GRANTED : true;
        if (!PlatformUtils.isSystemScreenControl()
                || needWriteSetting) {
            if (readerController != null) {
                int prevScreenOffTime = readerController.screenProtectCacheOption.getValue();
                ReaderHelper.setScreenOffTimeout(getApplicationContext(), prevScreenOffTime);
            }
        }
        // The Never setting, and a timed one without the settings permission, held a wake lock
        // while reading. It is released on leaving so the screen can turn off; resumeReading
        // takes it again.
        if (readerController != null
                && wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Closes the host's read-time span and resets the static read start and end times.
        ReaderBannerHost host = ReaderManager.getInstance(this).launcher;
        if (host != null) {
            host.updateReadTime(-1L, true);
            BookRecord.readStartTime = 0L;
            BookRecord.readEndTime = 0L;
        }
        if (readerController.isVoicePlaying()) {
            ReaderHelper.syncVoiceState();
        }
        // Cancels the delayed runnable and drops the handler, so nothing set through the static
        // helpers outlives the pause.
        if (delayHandler != null) {
            if (delayRunnable != null) {
                delayHandler.removeCallbacks(delayRunnable);
                delayRunnable = null;
            }
            delayHandler = null;
        }
        SessionTracker.getInstance().pause();
        if (host != null) {
            host.dispatch("NOTIFY_READER_ON_PAUSE", getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The skipped resume still ran the superclass call above.
        if (ignoreNextResume) {
            ignoreNextResume = false;
            return;
        }
        if (uiHandler != null) {
            // Resume is announced 500 ms later on the main thread.
            uiHandler.postDelayed(new NotifyResumeTask(this), 500L);
        }
        // Records a fixed activity class name with the bridge manager.
        BridgeManager.getInstance().activityClassName = "org.geometerplus.android.fbreader.FBReader";
        resumed = true;
        RenderConfig.getInstance().pageMode = 1;
        ReaderConfigManager readerApp =
                getReaderApp();
        ReaderManager.getInstance(getActivity()).panel = readerApp;
        readerApp.init();
        readerApp.activityRef = new WeakReference<>(this);
        // Posted to the widget's queue, so it runs on the main thread after the work already
        // queued there.
        SurfaceView view = mainView;
        if (view != null) {
            view.post(new WidgetResumeTask(this));
        }
        resumeReading();
    }

    @Override
    public void onStart() {
        // The flag is added before the superclass start.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        super.onStart();
        // Converting the intent also refreshes bookInfo, which is passed to the host's start
        // callback below.
        Book current = toBookFromIntent(getIntent());
        if (current == null) {
            PlatformUtils.reportError(getActivity(), "initError");
            finish();
            return;
        }
        // Mode 0 applies the saved orientation; modes 1 and 2 force landscape or portrait and save
        // it; other modes change nothing.
        int option = ReaderManager.getInstance(getActivity()).orientationMode;
        switch (option) {
            case 0: {
                OrientationAction.applyOrientation(getActivity(), getReaderApp().getOrientationOption().getValue());
            }
            break;
            case 1: {
                OrientationAction.applyOrientation(getActivity(), "landscape");
                getReaderApp().getOrientationOption().setValue("landscape");
            }
            break;
            case 2: {
                OrientationAction.applyOrientation(getActivity(), "portrait");
                getReaderApp().getOrientationOption().setValue("portrait");
            }
            break;
            default:
                break;
        }
        String backgroundLogTag = "";
        Runnable r = null;
        // launched is used up by the first start, which opens the book. Later starts only set
        // up actions. Both run off the main thread.
        if (ReaderManager.getInstance(
                getApplicationContext()).launched) {
            ReaderManager.getInstance(
                    getApplicationContext()).launched = false;
            r = new ReaderInitTask(this);
            backgroundLogTag = "openBookRunnable";
        } else {
            r = new ReaderRefreshTask(this);
            backgroundLogTag = "initAppActionRunnable";
        }
        // Both tasks run on a named background thread, never on the main thread.
        Thread thread = PlatformUtils.newThread(r, backgroundLogTag);
        thread.start();
        ReaderBannerHost service = ReaderManager.getInstance(getActivity()).launcher;
        // Without a host the reader closes.
        if (service != null) {
            service.onReaderStart(bookInfo);
            service.dispatch("NOTIFY_READER_ON_START", getActivity());
        } else {
            finish();
        }
        ShiftPageViewController.suspended = false;
        // Checked again here for the case where the start intent asks for voice from the detail
        // page.
        openVoiceFromDetail = getIntent().getBooleanExtra("IS_OPEN_VOICE_FROM_DETAIL", false);
        if (openVoiceFromDetail) {
            ReaderSession.getInstance().clearPending();
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only for an online book that has not finished opening is the progress tracker paused.
        if (readerController != null && !readerController.isBookOpened()) {
            ReaderController ctrl = (ReaderController) ReaderContext.currentController;
            if (ctrl != null && ctrl.isOnline()) {
                BookRecord accountManager = ctrl.getBookRecord();
                if (accountManager != null) {
                    ProgressTracker tracker = accountManager.progressTracker;
                    if (tracker != null) {
                        tracker.pause();
                    }
                }
            }
        }
        // Removing message 1 keeps the reminder from firing while the reader is stopped;
        // resumeReading schedules it again.
        if (restRemindLayout != null) {
            restRemindLayout.setVisibility(View.GONE);
            handler.removeCallbacks(restHideRunnable);
        }
        handler.removeMessages(1);
        turnPageSetting = ReaderManager.getInstance(
                getActivity()).getAnimationType();
        volumeTurnSetting = ReaderManager.getInstance(
                getActivity()).hasVolumeKeys() ? 1 : 0;
        fullscreenTurnSetting = ReaderManager.getInstance(
                getActivity()).isFullscreenTouchTurn() ? 1 : 0;
        int interval = ReaderManager.getInstance(
                getActivity()).getInterval();
        // Two, five and ten minutes map to 1 to 3 and Never maps to 0; any other interval keeps
        // the previous value.
        if (interval == AutoSwitchInterval.Minute2.value) {
            shutdownSetting = 1;
        } else if (interval == AutoSwitchInterval.Minute5.value) {
            shutdownSetting = 2;
        } else if (interval == AutoSwitchInterval.Minute10.value) {
            shutdownSetting = 3;
        } else if (interval == AutoSwitchInterval.Never.value) {
            shutdownSetting = 0;
        }
        long noticeTime = ReaderManager.getInstance(
                getActivity()).getTimestamp();
        // One, two and three hours map to 1 to 3; any other value, including -1, maps to 0.
        // Example: 7200000 gives 2.
        if (noticeTime == 60 * 60 * 1000L) {
            restNoticeSetting = 1;
        } else if (noticeTime == 60 * 60 * 2 * 1000L) {
            restNoticeSetting = 2;
        } else if (noticeTime == 60 * 60 * 3 * 1000L) {
            restNoticeSetting = 3;
        } else {
            restNoticeSetting = 0;
        }
        // Values 6, 11 and 21 map to 1 to 3; any other value maps to 0.
        int preloadType = ReaderManager.getInstance(getActivity()).getFontSize();
        if (preloadType == 6) {
            preloadSetting = 1;
        } else if (preloadType == 11) {
            preloadSetting = 2;
        } else if (preloadType == 21) {
            preloadSetting = 3;
        } else {
            preloadSetting = 0;
        }
        autoDisplaySetting = ReaderManager.getInstance(getActivity()).isSwitching() ? 1 : 0;
        logEvent(ReaderEventType.EVENT_SETTINGS_PAGE,
                new StringBuilder("turn_page=").append(turnPageSetting).toString(),
                new StringBuilder("valumn_turn=").append(volumeTurnSetting).toString(),
                new StringBuilder("fullscreen_touch_turn=").append(fullscreenTurnSetting).toString(),
                new StringBuilder("shutdown_time=").append(shutdownSetting).toString(),
                new StringBuilder("rest_notice=").append(restNoticeSetting).toString(),
                new StringBuilder("preload=").append(preloadSetting).toString(),
                new StringBuilder("auto_display_mode_change=").append(autoDisplaySetting).toString());
        // The scroll list enters its background state, loading stops and the worker is shut down;
        // resumeReading reverses the first of these.
        if (shiftViewController != null) {
            ShiftPageViewController shift = shiftViewController;
            if (shift.listView != null) {
                shift.listView.setInBackgroundState(true);
            }
            if (shift.adapter != null) {
                shift.adapter.stopLoader();
            }
            ExecutorService service = shift.worker;
            if (service != null) {
                service.shutdown();
                shift.worker = null;
            }
            ShiftPageViewController.lastBackPage = -1;
        }
        // The host gets a new record built from the current book, not bookInfo.
        ReaderBannerHost service = ReaderAccess.getHost();
        if (service != null) {
            service.dispatch("NOTIFY_READER_ON_STOP", getActivity());
            if (currentBook != null) {
                service.onReaderStop(currentBook.createBookInfo());
            }
        }
    }

    /**
     * True when the current scroll item failed for login or payment; false outside scroll mode.
     */
    public boolean hasLoginOrPayFailure() {
        if (shiftViewController == null) return false;
        ChapterInfo currentItem = shiftViewController.getCurrentItem();
        if (currentItem != null) {
            return currentItem.state == PageElementType.Failed_Login
                    || currentItem.state == PageElementType.Failed_Pay;
        }
        return false;
    }

    /**
     * True only when a current scroll item exists and it is Ready.
     */
    public boolean isShiftReady() {
        if (shiftViewController == null) return false;
        ChapterInfo currentItem = shiftViewController.getCurrentItem();
        return currentItem != null &&
                currentItem.state == PageElementType.Ready;
    }

    /**
     * true restores the system's default button brightness; false turns the button lights off.
     */
    public final void setButtonBrightness(boolean enabled) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.buttonBrightness = enabled ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
        getWindow().setAttributes(params);
    }

    /**
     * Registers the actions this activity provides under their ids in the controller's action map;
     * a later call replaces earlier entries with the same id.
     */
    public final void registerMenuActions(ReaderController mgr) {
        if (mgr == null) return;
        ShowPreferencesAction preferenceAction = new ShowPreferencesAction(this, mgr);
        mgr.actions.put("preferences", preferenceAction);
        ToastAction menuAction = new ToastAction(this, mgr);
        mgr.actions.put("menu", menuAction);
        FlipCheckAction menuHideAction = new FlipCheckAction(this, mgr);
        mgr.actions.put("menu_hide", menuHideAction);
        OrientationAction systemOrientationAction = new OrientationAction(this, mgr, "system");
        mgr.actions.put("screenOrientationSystem", systemOrientationAction);
        OrientationAction sensorOrientationAction = new OrientationAction(this, mgr, "sensor");
        mgr.actions.put("screenOrientationSensor", sensorOrientationAction);
        OrientationAction portraitOrientationAction = new OrientationAction(this, mgr, "portrait");
        mgr.actions.put("screenOrientationPortrait", portraitOrientationAction);
        OrientationAction landscapeOrientationAction = new OrientationAction(this, mgr, "landscape");
        mgr.actions.put("screenOrientationLandscape", landscapeOrientationAction);
        if (getReaderApp() != null) {
            try {
                // getField throws NoSuchFieldException rather than returning null, so the reverse
                // orientations are registered only where the field exists.
                if (ActivityInfo.class.getField("SCREEN_ORIENTATION_REVERSE_PORTRAIT") != null) {
                    OrientationAction reversePortraitOrientationAction = new OrientationAction(this, mgr, "reversePortrait");
                    mgr.actions.put("screenOrientationReversePortrait", reversePortraitOrientationAction);
                    OrientationAction reverseLandscapeOrientationAction = new OrientationAction(this, mgr, "reverseLandscape");
                    mgr.actions.put("screenOrientationReverseLandscape", reverseLandscapeOrientationAction);
                }
            } catch (NoSuchFieldException e) {
            }
        }
        // The third argument is the direction: +1 and -1 for brightness, -1 and +1 for the
        // previous and next paragraph.
        mgr.actions.put("increaseBrightness", new BrightnessAction(this, mgr, 1));
        mgr.actions.put("decreaseBrightness", new BrightnessAction(this, mgr, -1));
        mgr.actions.put("last_paragraph", new ChapterPrefetchAction(this, mgr, -1));
        mgr.actions.put("next_paragraph", new ChapterPrefetchAction(this, mgr, 1));
    }

    /**
     * Synchronized, so two calls cannot both pass the currentBook check and open at the same time.
     * Without force, it opens only once per activity.
     */
    public final synchronized void openBook(Intent intent,
                                       Runnable action,
                                       boolean force) {
        if (!force && currentBook != null) {
            return;
        }
        currentBook = toBookFromIntent(intent);
        Book book = currentBook;
        if (readerController != null) {
            // The book is passed on even when the intent gave null, and action is handed to the
            // controller with it.
            readerController.openBookWithCallback(book, null, action, null);
        }
        ReaderBannerHost service = ReaderManager.getInstance(this).launcher;
        if (currentBook != null) {
            ReadingRecord info = currentBook.createBookInfo();
            if (service != null) {
                int bookType = info.sourceType;
                ReaderLog.debug("FBReader", new StringBuilder("ReadFlowManager novelId=").append(info.bookId).toString());
                service.startReadFlow(ReaderAccess.parseNovelId(info.bookId),
                        false,
                        bookType + "");
            }
        }
        // The opened task is posted to the main thread in every case, including a null book.
        runOnUiThread(new BookOpenedTask(this));
    }

    public void showReaderMenu(ReaderMenu menu) {
        if (menuController == null) return;
        if (menuController.mainMenu != null &&
                menuController.mainMenu instanceof MainMenuView) {
            MainMenuView mainMenuView = (MainMenuView) menuController.mainMenu;
            mainMenuView.showMenu(menu);
        }
    }

    /**
     * Each setter stores the value and returns it unchanged.
     */
    public static Handler setDelayHandler(FBReader reader, Handler delayHandler) {
        reader.delayHandler = delayHandler;
        return delayHandler;
    }

    public static View inflateRestRemindView(FBReader reader) {
        return reader.showRestRemind();
    }

    public static Runnable setDelayRunnable(FBReader reader, Runnable delayRunnable) {
        reader.delayRunnable = delayRunnable;
        return delayRunnable;
    }

    public static void startOpenBook(FBReader reader, Intent intent, Runnable action, boolean force) {
        reader.openBook(intent, action, force);
    }

    public static void registerActions(FBReader reader, ReaderController mgr) {
        reader.registerMenuActions(mgr);
    }

    public static boolean setMenuOpening(FBReader reader, boolean menuOpening) {
        reader.menuOpening = menuOpening;
        return menuOpening;
    }

    public static View getRestRemindLayout(FBReader reader) {
        return reader.restRemindLayout;
    }

    public static Runnable getDelayRunnable(FBReader reader) {
        return reader.delayRunnable;
    }

    public static UserEduView getUserEduView(FBReader reader) {
        return reader.userEduView;
    }

    public static ReaderController getReaderController(FBReader reader) {
        return reader.readerController;
    }

    public static ShiftPageViewController getShiftViewController(FBReader reader) {
        return reader.shiftViewController;
    }

    public static Runnable getRestRemindHideTask(FBReader reader) {
        return reader.restHideRunnable;
    }

    public static Handler getMessageHandler(FBReader reader) {
        return reader.handler;
    }

    public static ProgressBar getRestProgressBar(FBReader reader) {
        return reader.restProgressBar;
    }

    /**
     * Runs the same checks as showUserEdu; nothing shows while the reader is paused.
     */
    public static void triggerUserEdu(FBReader reader) {
        reader.showUserEdu();
    }

    public static ReadingRecord peekBookInfo(FBReader reader) {
        return reader.bookInfo;
    }

    public static boolean isMenuOpening(FBReader reader) {
        return reader.menuOpening;
    }

    public static Handler getDelayHandler(FBReader reader) {
        return reader.delayHandler;
    }

    /**
     * True only after the guide stub has been inflated and the guide is visible.
     */
    public boolean isUserEduShown() {
        View eduLayout = (UserEduView)
                findViewById(R.id.reader_hot_area_user_edu_framelayout);
        return eduLayout != null &&
                eduLayout.getVisibility() == View.VISIBLE;
    }

    public void dismissMenuItem() {
        if (menuController != null) {
            menuController.dismissItem();
        }
    }

    /**
     * Sent without delay, so the handler releases the wake lock as soon as the main thread handles
     * the message.
     */
    public void sendWakeMessage() {
        Message message = new Message();
        message.what = 3;
        handler.sendMessage(message);
    }

    public void refreshWidget() {
        if (mainView != null) {
            mainView.refresh();
        }
    }

    /**
     * Both methods post their task to the main thread and can be called from any thread.
     */
    public void showFailureRetry() {
        runOnUiThread(new FailureRetryTask(this));
    }

    public void runUiInitTask() {
        runOnUiThread(new ReaderUpdateTask(this));
    }

    /**
     * BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system setting, and the controller
     * records that choice.
     */
    public void useSystemBrightness() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(params);
        readerController.setSystemBrightness(true);
    }

    /**
     * Shows the read-aloud state again in the open menu.
     */
    public void refreshSpeechMenu() {
        if (menuController != null) {
            menuController.refresh();
        }
    }

    /**
     * Draws the page shown again.
     */
    public void repaintPage() {
        if (mainView != null) {
            mainView.repaint();
        }
    }

    /**
     * In scroll mode: the page shown is the pay page of a chapter not bought.
     */
    public boolean isPaidChapter() {
        ChapterInfo item = shiftViewController != null ? shiftViewController.getCurrentItem() : null;
        return item != null && item.state == PageElementType.Failed_Pay;
    }

    /**
     * Resets the scroll position, redraws 300 ms later and enables the scroll view again.
     */
    public void refreshShiftView() {
        if (shiftViewController != null) {
            shiftViewController.resetPosition();
            if (uiHandler != null) {
                uiHandler.postDelayed(new ShiftRefreshTask(this), 300L);
            }
            shiftViewController.setEnabled(true);
        }
    }

    /**
     * Skipped while listening or while the session flag is set. A queued release is removed first,
     * so an earlier schedule cannot end this hold. Wake locks count acquisitions by default, so a
     * held lock is not acquired twice.
     */
    public void acquireWakeLock() {
        if (ReaderSession.getInstance().isFlagSet() ||
                ReaderAccess.isListening()) {
            return;
        }
        if (wakeLock == null) return;
        if (handler != null) {
            handler.removeMessages(3);
        }
        if (wakeLock.isHeld()) return;
        wakeLock.acquire();
    }

    public boolean isShiftViewReady() {
        if (shiftViewController == null) return false;
        return shiftViewController.isReady();
    }

    /**
     * Skipped when the status bar is locked or set to show. From API 28 the window also draws into
     * the short-edge display cutout, and sticky immersive flags hide both system bars.
     */
    public void enterFullScreen() {
        ReaderConfigManager readerApp = getReaderApp();
        if (readerApp == null || readerApp.isStatusBarLocked() ||
                readerApp.showStatusBarOption.getValue()) {
            return;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
        int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * Handles three intent shapes. The JSON action sets bookInfo even when parsing fails and
     * returns null then. A VIEW intent builds an offline book from the URL and leaves bookInfo
     * unchanged. Any other intent needs a ReadingRecord under "book_info". A null intent gives
     * null.
     */
    public final Book toBookFromIntent(Intent data) {
        ReadingRecord info = null;
        if (data != null) {
            String intentAction = data.getAction();
            if ("com.baidu.searchbox.reader.action.VIEW_WITH_JSON".equals(intentAction)) {
                String json = data.getStringExtra("book_json_info");
                info = ReadingRecord.fromJson(json);
                bookInfo = info;
                if (info == null) return null;
                return toBook(info);
            }
            if (TextUtils.equals(intentAction, "android.intent.action.VIEW")) {
                String url = data.getDataString();
                ZLFile file = ZLFile.createFileByUrl(url);
                if (file == null) {
                    return null;
                }
                Book b = new Book(file, "-1");
                b.setReadType(ReadType.PLAIN_OFFLINE);
                return b;
            }
            Serializable extra = data.getSerializableExtra("book_info");
            if (extra == null || !(extra instanceof ReadingRecord)) {
                return null;
            }
            info = (ReadingRecord) extra;
            bookInfo = info;
            return toBook(info);
        }
        return null;
    }

    /**
     * When the settings permission is granted, or on versions below API 23, this returns at once.
     * Otherwise it holds the wake lock and queues message 3 to release it after delay
     * milliseconds.
     */
    public void scheduleScreenOff(long delay) {
        boolean needWriteSetting = Build.VERSION.SDK_INT >= 23
                ? checkSelfPermission("android.permission.WRITE_SETTINGS") == PackageManager.PERMISSION_GRANTED : true;
        if (needWriteSetting) {
            return;
        }
        acquireWakeLock();
        Message message = new Message();
        message.what = 3;
        handler.sendMessageDelayed(message, delay);
    }

    /**
     * A new single-thread executor replaces one that is null or shut down. Anything thrown by
     * execute, such as a rejected task, is printed and the task is dropped.
     */
    public void executeTask(Runnable task) {
        if (executor == null || executor.isShutdown() ||
                executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
        }
        try {
            executor.execute(task);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * The task is dropped silently before onCreate has created uiHandler.
     */
    public void postDelayedTask(Runnable task, long delay) {
        if (uiHandler != null) {
            uiHandler.postDelayed(task, delay);
        }
    }

    public final void logEvent(ReaderEventType eventType, String... params) {
        if (eventLogger != null) {
            eventLogger.onEvent(eventType, params);
        }
    }

    /**
     * Same guard as enterFullScreen. The status bar becomes transparent with dark icons, while the
     * navigation bar stays hidden.
     */
    public void exitFullScreen() {
        ReaderConfigManager readerApp = getReaderApp();
        if (readerApp == null || readerApp.isStatusBarLocked() ||
                readerApp.showStatusBarOption.getValue()) {
            return;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

    }

    public RelativeLayout getAdLayout() {
        return adLayout;
    }

    public RelativeLayout getBannerAdLayout() {
        return bannerAdLayout;
    }

    public RelativeLayout getChapterTailAdLayout() {
        return chapterTailAdLayout;
    }

    /**
     * Does nothing outside scroll mode.
     */
    public void setShiftViewEnabled(boolean enabled) {
        if (shiftViewController == null) return;
        shiftViewController.setEnabled(enabled);
    }

    public RelativeLayout getDanmuSendLayout() {
        return danmuSendLayout;
    }

    @Override
    public void finish() {
        // The host is told 200 ms after finishing, and only when both the host and uiHandler
        // exist.
        super.finish();
        ReaderBannerHost service = ReaderAccess.getHost();
        if (service != null && uiHandler != null) {
            uiHandler.postDelayed(new FinishNotifyTask(this, service), 200L);
        }
    }

    public ZLAndroidWidget getMainWidget() {
        return mainView;
    }

    public void setIgnoreResume(boolean ignoreResume) {
        this.ignoreNextResume = ignoreResume;
    }

    public ActLayoutController getBottomController() {
        return actLayoutController;
    }

    /**
     * Asks the reader service to turn automatic switching on or off; any exception, such as a
     * refused service start, is ignored.
     */
    public final void setAutoSwitchEnabled(boolean enable) {
        try {
            Intent intent = new Intent(getActivity(), ReaderService.class);
            intent.setAction("com.baidu.searchbox.reader.action.ENABLE_AUTO_SWITCH");
            intent.putExtra("enable", enable);
            startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Converts the system value on a 0 to 255 scale to a percentage, rounding down, and returns 50
     * when it cannot be read. Example: 128 gives 12800 / 255 = 50.
     */
    public int getScreenBrightnessPercent() {
        int systemValue = 50;
        try {
            systemValue = Settings.System.getInt(
                    getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            systemValue = (int) ((100.0 * systemValue) / 255);
        } catch (Exception e) {
        }
        return systemValue;
    }

    public boolean isNightMode() {
        if (readerController != null) {
            return readerController.isNightTheme();
        }
        return false;
    }

    /**
     * Sets a static flag shared by all instances, but only while this instance has a scroll
     * controller.
     */
    public void setShiftLocked(boolean locked) {
        if (shiftViewController != null) {
            ShiftPageViewController.locked = locked;
        }
    }

    /**
     * "defaultDark" gets the night colors; every other profile gets the day colors.
     */
    public final void applyRestRemindTheme(String theme) {
        if (TextUtils.equals(theme, "defaultDark")) {
            restRemindBgColor = getResources().getColor(R.color.color_58000000);
            restRemindTextColor = getResources().getColor(R.color.ff999999);
            restRemindDrawable = getResources().getDrawable(R.drawable.bdreader_rest_remind_progress_night);
        } else {
            restRemindBgColor = getResources().getColor(R.color.color_51000000);
            restRemindTextColor = getResources().getColor(R.color.eeeeee);
            restRemindDrawable = getResources().getDrawable(R.drawable.bdreader_rest_remind_progress_day);
        }
    }

    public RelativeLayout getBookTailLayout() {
        return bookTailThanksLayout;
    }

    /**
     * Clamps to 0 to 100, then scales to the 0.0 to 1.0 window brightness. Example: 150 becomes
     * 100, so 1.0; 40 gives 0.4.
     */
    public void setScreenBrightness(int percent) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (percent > 100) {
            percent = 100;
        }
        if (percent < 0) {
            percent = 0;
        }
        float ratio = 0.01F * percent;
        layoutParams.screenBrightness = ratio;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Inflates the guide stub on first use and makes the guide dismiss itself on click. Any
     * throwable gives null, and callers then skip that guide.
     */
    public final UserEduView showUserEduView() {
        try {
            ViewStub viewStub = (ViewStub) findViewById(R.id.reader_user_edu_stub);
            if (viewStub != null) {
                viewStub.inflate();
            }
            UserEduView eduLayout = (UserEduView) findViewById(R.id.reader_hot_area_user_edu_framelayout);
            if (eduLayout != null) {
                eduLayout.setOnClickListener(new EduDismissListener(this, eduLayout));
                eduLayout.setVisibility(View.VISIBLE);
            }
            return eduLayout;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void onLowMemory() {
        // Saves the reading position before the superclass handles low memory.
        readerController.savePosition();
        super.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On losing focus, auto scroll stops; the brightness read here is not kept.
        if (!hasFocus) {
            getScreenBrightnessPercent();
            stopAutoScroll();
        }
    }

    public void hideMenuPanel() {
        if (menuController != null) {
            menuController.hide();
        }
    }

    public void initDanmuController() {
        // A new danmu controller is created on each call and attached to the danmu show layout.
        danmuController = new DanmuController();
        danmuController.attach(danmuShowLayout);
    }

    public boolean isCommentOnline() {
        return commentOnline;
    }

    public boolean isDanmuOnline() {
        return danmuOnline;
    }

    /**
     * Both menu states are false while there is no menu controller, as after onDestroy.
     */
    public boolean isMenuShowing() {
        if (menuController != null) {
            return menuController.isShowing();
        }
        return false;
    }

    public boolean isMenuHiding() {
        if (menuController != null) {
            return menuController.isHiding();
        }
        return false;
    }

    public boolean isOpenVoiceFromDetail() {
        return openVoiceFromDetail;
    }

    public boolean isReaderResumed() {
        return resumed;
    }
}
