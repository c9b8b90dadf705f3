/*
 * Hosts the book reader screen. onCreate wires the shared reader controller, the page widget and
 * the menu, loading, error, payment and paging views; onStart opens or refreshes the book from the
 * intent on a background thread; onResume reapplies brightness, screen timeout and one-time user
 * guides. Much of the state lives outside the instance, in ReaderContext.instance, the
 * ReaderManager singleton, the static wake lock and the static flags of AutoScrollController and
 * ShiftPageViewController. Several values set in one callback are therefore undone in another: the
 * battery receiver, the wake lock and the paging worker. Keys pass through onKeyDown and onKeyUp,
 * which route them to the controller's key bindings and time long presses, while onPause, onStop
 * and onDestroy report statistics and release helpers.
 */
package app.reader.action;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
import android.view.WindowManager;
import android.widget.RelativeLayout;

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

import org.geometerplus.android.fbreader.UserEduView;
import org.velnonor.fbreader.book.Book;
import org.geometerplus.fbreader.fbreader.HyperLinkTextManager;
import org.velnonor.zlibrary.core.filesystem.ZLFile;
import org.velnonor.zlibrary.core.library.ZLibrary;
import org.velnonor.zlibrary.ui.android.view.ShiftPageListView;
import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import app.base.AppUtils;
import app.novel.book.model.ReaderBannerHost;
import app.novel.book.model.ReaderBase;
import app.novel.book.model.ReaderHostActivity;
import app.novel.book.model.ReaderManager;
import app.novel.book.model.ReaderRuntime;
import app.novel.book.model.ReadingRecord;
import app.novel.book.model.context.ReaderContext;
import app.novel.book.model.context.ReaderPanel;
import app.novel.book.model.event.ReaderEventListener;
import app.novel.book.model.event.ReaderEventType;
import app.novel.book.model.event.ReaderSettings;
import app.novel.book.model.flags.ReaderFlags;
import app.novel.book.model.setting.AutoSwitchInterval;
import app.novel.book.model.setting.DownloadMode;
import app.novel.book.model.tracking.AdController;
import app.novel.book.model.tracking.AdLog;
import app.novel.book.model.tracking.ReaderUsageTracker;
import app.novel.device.DeviceCheck;
import app.novel.stat.EventBus;
import app.reader.adlayer.AdCoordinator;
import app.reader.adlayer.AdHost;
import app.reader.adlayer.AdLayerHelper;
import app.reader.adlayer.AdManager2;
import app.reader.adlayer.AdSession;
import app.reader.adlayer.FlipController;
import app.reader.autoscroll.AutoScrollController;
import app.reader.autoscroll.PageAdapter;
import app.reader.autoscroll.ScrollBitmaps;
import app.reader.autoscroll.ScrollTask;
import app.reader.autoscroll.ShiftPageViewController;
import app.reader.book.BookCategory;
import app.reader.book.PageCache;
import app.reader.bridge.ActivityTracker;
import app.reader.bridge.ReaderSession;
import app.reader.control.OpenCallback;
import app.reader.action.ReaderAction;
import app.reader.control.ReaderController;
import app.reader.control.ThemeColors;
import app.reader.control.TtsEngineHolder;
import app.reader.core.ReaderControllerBase;
import app.reader.key.BookKeyFactory;
import app.reader.library.AndroidLibrary;
import app.reader.loader.OnlineBookLoader;
import app.reader.menu.AdHelper;
import app.reader.menu.AnimatedOverlay;
import app.reader.menu.DanmuController;
import app.reader.menu.ErrorPageView;
import app.reader.menu.LoadingView;
import app.reader.menu.MenuController;
import app.reader.menu.PaymentPanel;
import app.reader.menu.ReaderAccess;
import app.reader.menu.RetryCallback;
import app.reader.menu.ToolbarActionLogger;
import app.reader.menu.cache.ViewCacheHolder;
import app.reader.option.IntOption;
import app.reader.failedpage.BookController;
import app.reader.failedpage.ChapterInfo;
import app.reader.failedpage.ChapterPage;
import app.reader.failedpage.PageType;
import app.reader.failedpage.Paragraph;
import app.reader.page.tracking.ReadingTracker;
import app.reader.paint.PaintStyle;
import app.reader.perf.PerfReporter;
import app.util.StringUtils;

public final class ReaderActivity extends ReaderHostActivity {
    /**
     * Shared by every instance because it is static; onCreate replaces it with a new screen-bright
     * lock, acquireWakeLock takes it and onPause releases it if it is held.
     */
    public static volatile PowerManager.WakeLock wakeLock;
    public RelativeLayout actLayout;
    public RelativeLayout subLayout;
    public ZLAndroidWidget widget;
    public MenuController menuController;
    public LoadingView loadingController;
    public AnimatedOverlay lastViewController;
    public ShiftPageViewController shiftViewController;
    public AdHelper adHelper;
    public DanmuController danmuController;
    public RelativeLayout danmuShowLayout;
    public RelativeLayout danmuSendLayout;
    public View hintView;
    public UserEduView userEduView;
    public Runnable hideHintRunnable;
    /**
     * Created on the main looper in onCreate; most posts check it for null, but resumeReading
     * posts ModeSyncTask through it directly.
     */
    public Handler uiHandler;
    /**
     * Set true in onResume and false in onPause; resumeReading shows user guides only while it is
     * true.
     */
    public boolean resumed;
    /**
     * One-shot switch set through setResumeSkip: the next onResume returns right after
     * super.onResume and clears it, skipping all reader resume work once.
     */
    public boolean skipResume;
    /**
     * Carries message what=1, sent after the ReaderManager timestamp delay in resumeReading and
     * removed in onStop, and what=3, sent by keepScreenOn and wakeUpHandler and removed by
     * acquireWakeLock; onDestroy clears every pending message and callback.
     */
    public Handler handler;
    /**
     * Values reported with the settings page event
     */
    public int turnPageStat;
    public int volumeTurnStat;
    public int fullscreenTouchTurnStat;
    /**
     * 1, 2 and 3 stand for the 2, 5 and 10 minute intervals and 0 for Never; any other interval
     * leaves the value from the previous onStop.
     */
    public int shutdownTimeStat;
    public int restNoticeStat;
    public int preloadStat;
    public int autoDisplayModeStat;
    public ReaderEventListener eventListener;
    /**
     * Single-thread executor created lazily by executeTask and shut down and cleared in onPause,
     * so tasks submitted after a pause run on a fresh executor.
     */
    public ExecutorService executor;
    /**
     * Cleared in onPause together with delayRunnable, which is removed from it first so the
     * pending callback cannot run after the pause.
     */
    public Handler delayHandler;
    public Runnable delayRunnable;
    /**
     * Object handed out by the host under START_BD_ACT_READ_TIME_TASK in onCreate and passed back
     * to the host with the destroy notification in onDestroy.
     */
    public Object readTimeTask;
    public boolean danmuOnline;
    /**
     * Given to the widget as its loading-dismiss listener and to the loading view as its retry
     * callback in initControllers, so it must be set before that call.
     */
    public RetryCallback loadingListener;
    // -1 while no long-pressable key is pending
    public int lastKeyCode;
    /**
     * Wall-clock time of the down event of the key stored in lastKeyCode; onKeyUp compares it with
     * the system long-press timeout.
     */
    public long keyDownTime;
    /**
     * Registered for battery changes on every resumeReading and unregistered in onPause, where the
     * IllegalArgumentException for an unregistered receiver is ignored.
     */
    public BroadcastReceiver batteryReceiver;
    /**
     * Both times come from SystemClock.uptimeMillis; onPause reports pauseTime minus resumeTime as
     * the reading time of the session.
     */
    public long resumeTime;
    public long pauseTime;
    /**
     * Set by a menu key release and consumed by the next menu key press, so the menu toggles once
     * per full press after the first release.
     */
    public boolean menuKeyPending;
    /**
     * Set when onNewIntent restarts the screen for another book; onDestroy then keeps the scroll
     * bitmaps for the new instance.
     */
    public boolean restartFlag;
    /**
     * Record parsed from the launching intent by bookFromIntent; a JSON intent that fails to parse
     * sets it to null.
     */
    public ReadingRecord bookInfo;
    /**
     * Set on the first down event of a press and cleared by the next up event, so onKeyUp ignores
     * releases whose press this activity never saw.
     */
    public boolean keyDownFlag;
    /**
     * Set from the IS_OPEN_VOICE_FROM_DETAIL extra in onStart and onNewIntent; when true the
     * pending session is cleared and the screen finishes.
     */
    public boolean openVoiceFromDetail;
    /**
     * Taken from ReaderContext.instance when one exists, so a controller outlives this activity
     * and is shared with other code reading that global.
     */
    public ReaderController bookController;
    /**
     * Book opened from the intent; onCreate resets it to null and openBookFromIntent fills it only
     * once unless asked to reopen.
     */
    public Book book;
    public RelativeLayout menuLayout;
    public RelativeLayout adLayout;
    public ViewGroup pageScrollLayout;

    /**
     * True only when a global controller exists and its book has the LOCAL_TXT read type; false
     * when either is missing.
     */
    public static boolean isLocalTxtBook() {
        ReaderController controller = (ReaderController) ReaderContext.instance;
        boolean localTxt = false;
        if (controller != null) {
            Book currentBook = controller.book;
            if (currentBook != null && currentBook.getReadType() == BookCategory.LOCAL_TXT) {
                localTxt = true;
            }
        }
        return localTxt;
    }

    /**
     * Applies the screen-timeout option and does nothing without a controller; the system timeout
     * is read first and cached so onPause can write it back after the reader has replaced it.
     */
    public void applyScreenSettings() {
        if (this.bookController != null) {
            // Falls back to 120000 ms (2 × 60 × 1000) when the system setting is missing.
            int screenOffTimeout = Settings.System.getInt(this.getApplicationContext().getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, 2 * 60 * 1000);
            this.bookController.screenProtectTimeCache.setValue(screenOffTimeout);
            int protectTime = this.bookController.screenProtectTime.getValue().value;
            AutoSwitchInterval interval = this.bookController.screenProtectTime.getValue();
            // On API 23 and above a timed interval goes through keepScreenOn, which acts only when
            // the app lacks WRITE_SETTINGS permission.
            if (Build.VERSION.SDK_INT >= 23 && interval != AutoSwitchInterval.Never) {
                this.keepScreenOn(protectTime);
            }
            // A value of -1 leaves the system timeout unchanged.
            if (protectTime != -1) {
                EventBus.setScreenOffTimeout(this.getApplicationContext(), protectTime);
            }
            // The Never interval holds the screen on with the wake lock instead of a timeout.
            if (interval == AutoSwitchInterval.Never) {
                acquireWakeLock();
            }
        }
    }

    /**
     * A window brightness of -1.0f makes the window follow the system brightness; the stored flag
     * makes resumeReading choose this path again.
     */
    public void useSystemBrightness() {
        WindowManager.LayoutParams lp;
        lp = this.getWindow().getAttributes();
        lp.screenBrightness = -1.0f;
        this.getWindow().setAttributes(lp);
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(this.bookController.appContext).edit();
        editor.putBoolean("BDREADER_IS_SYS_BRIGHTNESS", true);
        editor.apply();
    }

    /**
     * Shows the status bar before opening the menu, unless the host reports the book as locked or
     * voice playback is active, then refreshes the menu and reports the read type.
     */
    public void showMenu() {
        if (this.menuController != null) {
            ReaderBannerHost launcher = ReaderManager.getInstance(this).launcher;
            if (launcher != null && !launcher.isBookLocked()) {
                ReaderController controller = this.bookController;
                if (controller == null || !controller.isVoicePlayActive()) {
                    this.showStatusBarFlags();
                }
            }

            this.menuController.refresh();
            ReaderController readerController = (ReaderController) ReaderContext.instance;
            if (readerController != null) {
                Book currentBook = readerController.book;
                if (currentBook != null) {
                    // The read-type ordinal maps to the reported code, with 0 sent as "1" and 1
                    // sent as "0" while ordinals 2 to 4 are sent as themselves; any other ordinal
                    // sends no event.
                    switch (currentBook.getReadType().ordinal()) {
                        case 0: {
                            this.sendEvent(ReaderEventType.EVENT_OPEN_MENU, String.valueOf(1));
                            break;
                        }
                        case 1: {
                            this.sendEvent(ReaderEventType.EVENT_OPEN_MENU, String.valueOf(0));
                            break;
                        }
                        case 2: {
                            this.sendEvent(ReaderEventType.EVENT_OPEN_MENU, String.valueOf(2));
                            break;
                        }
                        case 3: {
                            this.sendEvent(ReaderEventType.EVENT_OPEN_MENU, String.valueOf(3));
                            break;
                        }
                        case 4: {
                            this.sendEvent(ReaderEventType.EVENT_OPEN_MENU, String.valueOf(4));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns one page in the scrolling page list; it needs both the adapter and the list view,
     * though the start task and the auto-turn flag are set whenever the shift controller exists.
     */
    public void nextPage() {
        ShiftPageViewController shiftCtrl;
        if ((shiftCtrl = this.shiftViewController) != null) {
            if (shiftCtrl.adapter != null && shiftCtrl.listView != null) {
                shiftCtrl.prepareTurn();
                // While auto scroll runs, the scroller is detached from its page before the list
                // moves.
                if (shiftCtrl.getAutoScroller() != null && AutoScrollController.running) {
                    shiftCtrl.getAutoScroller().bindPage(null);
                }
                // Moves one position forward; if the new first item is an AD page the list moves
                // one more, so a single call can advance two positions.
                shiftCtrl.listView
                        .setSelection(shiftCtrl.listView.getFirstVisiblePosition() + 1);
                shiftCtrl.listView.a();
                ChapterPage page;
                if ((page = shiftCtrl.adapter
                        .getItem(shiftCtrl.listView.getFirstVisiblePosition())) != null
                        && page.type == PageType.AD) {
                    shiftCtrl.listView
                            .setSelection(shiftCtrl.listView.getFirstVisiblePosition() + 1);
                    shiftCtrl.listView.a();
                }
                if (page != null) {
                    shiftCtrl.onPageSelected(page.index, page.anchor);
                }
                // Loads more pages when the new first position is the next-to-last item; with 6
                // items and first position 4, 4 + 1 equals 6 - 1 and loadMore runs.
                if (shiftCtrl.listView.getFirstVisiblePosition() + 1 == shiftCtrl.adapter
                        .getCount() - 1) {
                    shiftCtrl.loadMore();
                }
                // Auto scroll continues only if the item after the first visible one exists, the
                // last visible item is not the final one, and that item is Ready or AD; every
                // other case stops it.
                if (AutoScrollController.running) {
                    if (shiftCtrl.listView != null && shiftCtrl.adapter != null) {
                        int index;
                        if ((index = shiftCtrl.listView.getFirstVisiblePosition()
                                + 1) < shiftCtrl.adapter.getCount()
                                && shiftCtrl.listView.getLastVisiblePosition() < shiftCtrl.adapter
                                .getCount() - 1) {
                            ChapterPage nextItem;
                            if ((nextItem = shiftCtrl.adapter.getItem(index)) != null) {
                                if (nextItem.type != PageType.Ready && nextItem.type != PageType.AD) {
                                    AutoScrollController.stopScroll();
                                }
                            } else {
                                AutoScrollController.stopScroll();
                            }
                        } else {
                            AutoScrollController.stopScroll();
                        }
                    } else {
                        AutoScrollController.stopScroll();
                    }
                }
                shiftCtrl.updateCurrentPage();
                // The scroll task and the start task both run 300 ms later, after the selection
                // has settled.
                shiftCtrl.listView.postDelayed(new ScrollTask(shiftCtrl), 300L);
            }
            if (this.uiHandler != null) {
                this.uiHandler.postDelayed(new ReaderStartTask(this), 300L);
            }
            this.shiftViewController.setAutoPageTurn(true);
        }
    }

    /**
     * True when the first visible position is before the last adapter item; with 5 items, position
     * 3 gives true and position 4 gives false.
     */
    public boolean hasNextPage() {
        ShiftPageViewController shiftCtrl;
        return (shiftCtrl = this.shiftViewController) != null
                && (shiftCtrl.listView != null && shiftCtrl.adapter != null
                && shiftCtrl.listView.getFirstVisiblePosition() < shiftCtrl.adapter.getCount()
                - 1);
    }

    /**
     * True when the list exists and is not at position 0; a missing controller or list gives
     * false.
     */
    public boolean hasPrevPage() {
        ShiftPageViewController shiftCtrl;
        return (shiftCtrl = this.shiftViewController) != null
                && (shiftCtrl.listView != null && shiftCtrl.listView.getFirstVisiblePosition() != 0);
    }

    /**
     * Shared resume work called from onResume: it restarts suspended auto scroll, reapplies
     * brightness and screen settings, shows at most one user guide, reloads the book and refreshes
     * menus, ads and paging. It returns early without a controller, after only the auto scroll and
     * resume-time steps.
     */
    public void resumeReading() {
        if (this.isMenuShowing()) {
            this.hideStatusBarFlags();
        }
        // Auto scroll suspended by onPause is switched back to running here.
        if (AutoScrollController.suspended && AutoScrollController.suspended) {
            AutoScrollController.setSuspended(false);
            AutoScrollController.setRunning(true);
        }
        SharedPreferences sharedPreferences;
        SharedPreferences userFlagSp;
        // Start of the reading session; onPause subtracts it from the pause time.
        this.resumeTime = SystemClock.uptimeMillis();
        ReaderControllerBase controller = this.bookController;
        if (controller == null) {
            return;
        }
        controller.onReaderResume();
        ReaderAccess.trackEvent("rerader_on_resume", "");
        int brightness = this.getLibrary().getBrightnessLevel();
        SharedPreferences spf = PreferenceManager
                .getDefaultSharedPreferences(this.bookController.appContext);
        // The preference defaults to true, so before any manual brightness change the window
        // follows the system; otherwise the library's saved level (0 to 100) is applied.
        if (spf.getBoolean("BDREADER_IS_SYS_BRIGHTNESS", true)) {
            this.useSystemBrightness();
        } else {
            this.setBrightness(brightness);
        }
        if (this.getLibrary().disableButtonLightOption.getValue()) {
            this.setButtonBrightness(false);
        }
        // Registered on every resume; onPause must unregister it, or the receiver would be
        // registered twice.
        this.registerReceiver(this.batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The book is not reloaded while voice playback runs.
        if (!this.bookController.isVoicePlaying()) {
            this.bookController.reloadBook();
        }
        this.applyScreenSettings();
        // Guides are checked only while resumed and not in landscape; each guide needs its flag
        // true in both the default preferences and sp_novel, and both copies are cleared after
        // showing it, so each guide appears once.
        ZLibrary library = (ZLibrary) ReaderPanel.mInstance;
        // user guides are only shown outside landscape mode
        if ((library == null || !"landscape".equals(library.getOrientationOption().b()))
                && this.bookController != null && this.resumed) {
            userFlagSp = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
            sharedPreferences = this.getSharedPreferences("sp_novel", MODE_PRIVATE);
            // The vertical-scroll guide takes priority; the other guides are considered only when
            // it is not shown.
            if (ShiftPageViewController.isVerticalScroll()
                    && sharedPreferences.getBoolean("key_vertical_scroll_user_edu", true)
                    && userFlagSp.getBoolean("key_vertical_scroll_user_edu", true)
                    && (this.userEduView = this.showUserEduView()) != null) {
                this.userEduView.a(true, this.bookController.getUserEduStyle());
                SharedPreferences.Editor editor1 = userFlagSp.edit();
                editor1.putBoolean("key_vertical_scroll_user_edu", false);
                editor1.apply();
                SharedPreferences.Editor editor2 = sharedPreferences.edit();
                editor2.putBoolean("key_vertical_scroll_user_edu", false);
                editor2.apply();
            } else {
                // The left-hand guide depends on the page-turning mode; otherwise the general
                // guide shows if either the key_reader_user_edu pair or the key_must_show_user_edu
                // pair is still true, and showing it clears all four flags.
                String pageTurningMode = this.bookController.pageSettings.turnMode.getValue();
                SharedPreferences.Editor editor;
                if (pageTurningMode != null && !pageTurningMode.equals("")
                        && !pageTurningMode.equals("right_to_left") && pageTurningMode == "all_screen") {
                    if (userFlagSp.getBoolean("key_lefthand_reader_user_edu", true)
                            && sharedPreferences.getBoolean("key_lefthand_reader_user_edu", true)
                            && (this.userEduView = this.showUserEduView()) != null) {
                        this.userEduView.a(false, this.bookController.getUserEduStyle(), true);
                        editor = userFlagSp.edit();
                        editor.putBoolean("key_lefthand_reader_user_edu", false);
                        editor.apply();
                        editor = sharedPreferences.edit();
                        editor.putBoolean("key_lefthand_reader_user_edu", false);
                        editor.apply();
                    }
                } else if (((sharedPreferences
                        .getBoolean("key_reader_user_edu", true)
                        && userFlagSp.getBoolean("key_reader_user_edu", true))
                        || (sharedPreferences
                        .getBoolean("key_must_show_user_edu", true)
                        && userFlagSp.getBoolean("key_must_show_user_edu",
                        true)))
                        && (this.userEduView = this.showUserEduView()) != null) {
                    this.userEduView.a(false, this.bookController.getUserEduStyle());
                    editor = userFlagSp.edit();
                    editor.putBoolean("key_reader_user_edu", false);
                    editor.putBoolean("key_must_show_user_edu", false);
                    editor.apply();
                    editor = sharedPreferences.edit();
                    editor.putBoolean("key_reader_user_edu", false);
                    editor.putBoolean("key_must_show_user_edu", false);
                    editor.apply();
                }
            }
        }
        // The ad is shown only for non-local books with danmu online and no visible user guide, so
        // it depends on the guide step above.
        if (!isLocalTxtBook() && this.isDanmuOnline()
                && (this.userEduView == null || this.userEduView.getVisibility() != View.VISIBLE)) {
            AdController.getInstance().showAd();
        }
        // A pending hint is hidden and its scheduled hide callback removed, since it is already
        // gone.
        if (this.hintView != null) {
            this.hintView.setVisibility(View.GONE);
            this.handler.removeCallbacks(this.hideHintRunnable);
        }
        long timestamp;
        // A timestamp of -1 disables the message; any other value sends message what=1 after that
        // many milliseconds.
        if ((timestamp = ReaderManager.getInstance(this.getApplicationContext())
                .getTimestamp()) != -1L) {
            Message message;
            (message = new Message()).what = 1;
            this.handler.sendMessageDelayed(message, timestamp);
        }
        MenuController menu = this.menuController;
        // The speech menu is refreshed only when it is open and the host is not speaking.
        if (menu != null && !menu.host.isSpeaking()
                && menu.currentMenu instanceof SpeechControlMenuView) {
            menu.refreshView();
        }
        if (this.adHelper != null) {
            this.adHelper.onResume();
        }
        if (this.book != null) {
            ReadingRecord record;
            // The host reloads the book under a key built from the book id, with the source type
            // as the tag.
            if ((record = this.book.createBookInfo()) != null) {
                ReaderBannerHost hostEngine;
                if ((hostEngine = ReaderManager.getInstance(this).launcher) != null) {
                    int bookType = record.sourceType;
                    AdLog.info("FBReader", StringUtils.newBuilder("ReadFlowManager novelId=").append(record.bookId).toString());
                    hostEngine.loadBookWithTag(
                            ReaderAccess.buildKey(record.bookId), false,
                            StringUtils.format(bookType, ""));
                }
                // NoSuchFieldError is caught because the event constant or record field may be
                // missing at run time, and only an error is logged.
                try {
                    String pageStr = "";
                    if (this.bookInfo != null) {
                        if (this.bookInfo.pageStr != null) {
                            pageStr = this.bookInfo.pageStr;
                        }
                    }
                    this.sendEvent(ReaderEventType.UBC_EVENT_START_READING,
                            String.valueOf(record.sourceType), pageStr);
                } catch (NoSuchFieldError error) {
                    AdLog.error("FBReader", "novel_no_such_field_error");
                }
            }
        }
        if (this.shiftViewController != null) {
            // Auto vertical scrolling with active voice playback restores its scroll position
            // before the list leaves the background state.
            if (ShiftPageViewController.autoScroll && ShiftPageViewController.isVerticalScroll()
                    && this.bookController.isVoicePlayActive()) {
                this.shiftViewController.restoreScroll();
            }
            ShiftPageViewController shiftController = this.shiftViewController;
            if (shiftController.listView != null) {
                shiftController.listView.setInBackgroundState(false);
            }
            if (shiftController.adapter != null && ShiftPageViewController.isVerticalScroll()) {
                shiftController.adapter.refresh();
            }
            shiftController.onResume();
        }
        // A started controller is reattached to the sync source for the current book when one
        // exists.
        if (this.bookController.started && this.book != null && ReaderAccess.getSyncSource() != null) {
            this.bookController.attachBook(ReaderAccess.getSyncSource(), this.book.getNovelId(), this.book);
        }
        // Refreshing payment state and ads follows the page setup above, because checkFailedPay
        // reads the visible list items.
        this.checkFailedPay();
        AdCoordinator.getInstance().onResume();
        if (this.bookController.isVoicePlayActive()) {
            EventBus.reportSession();
        }
        // The mode sync task runs 100 ms later, after the rest of the resume work.
        this.uiHandler.postDelayed(new ModeSyncTask(this), 100L);
        // A pending flip refresh is consumed once and shows the flip view; otherwise the flip view
        // is only updated.
        if (FlipController.getInstance().pendingRefresh) {
            FlipController.getInstance().pendingRefresh = false;
            FlipController.getInstance().show(this);
        } else {
            FlipController.getInstance().update();
        }
    }

    /**
     * Acts only when the current menu view is the main menu; other menus are left unchanged.
     */
    public void updateMenuView() {
        if (this.menuController == null) {
            return;
        }
        BMenuView menuView;
        if ((menuView = this.menuController.menuView) != null) {
            if (menuView instanceof MainMenuView) {
                ((MainMenuView) menuView).A();
            }
        }
    }

    /**
     * Returns null for a missing record or empty book id; otherwise copies the chapter, offset,
     * old read position, go-to-last and free flags onto a new Book whose read type comes from the
     * source type.
     */
    public final Book toBook(ReadingRecord record) {
        if (record == null || TextUtils.isEmpty(record.bookId)) {
            return null;
        }
        Book book;
        (book = new Book(record.bookId, record.displayName, record.chapterId,
                PageCache.readTypeOf(record.sourceType), record.rawJson))
                .setChapterIndex(record.chapterIndex);
        book.setChapterOffset(record.chapterOffset);
        book.setOldReadPosition(record.oldReadPositionType, record.oldReadPosition);
        book.setGotoLast(record.gotoLast);
        book.setFree(record.free);
        return book;
    }

    /**
     * Fills a missing chapter name from the controller the first time it is asked, so later calls
     * return the stored name.
     */
    public ReadingRecord getBookInfo() {
        if (this.bookInfo != null && TextUtils.isEmpty(this.bookInfo.currentChapterName)) {
            ReaderController controller;
            if ((controller = this.bookController) != null) {
                this.bookInfo.currentChapterName = controller.getCurrentChapterName();
            }
        }

        return this.bookInfo;
    }

    /**
     * Paragraph of the current page in the scrolling list, or null without a controller or current
     * page.
     */
    public Paragraph getCurrentParagraph() {
        ShiftPageViewController shiftCtrl;
        if ((shiftCtrl = this.shiftViewController) == null) {
            return null;
        } else {
            ChapterPage page;
            return (page = shiftCtrl.getCurrentPage()) != null ? page.paragraph
                    : null;
        }
    }

    /**
     * Casts the global panel instance, so it returns null when none has been created.
     */
    public final AndroidLibrary getLibrary() {
        return (AndroidLibrary) ReaderPanel.mInstance;
    }

    /**
     * Makes the loading backdrop fully transparent (alpha, red, green and blue all 0).
     */
    public void clearLoadingBackground() {
        if (this.loadingController != null) {
            this.loadingController.setBackdropColor(Color.argb((short) 0, (short) 0, (short) 0, (short) 0));
        }
    }

    /**
     * Builds the error, menu, payment, loading, paging and last-page helpers and hands each to the
     * widget. It must run after setContentView and after bookController is set, because it reads
     * the layouts and passes the controller on.
     */
    public final void initControllers() {
        ErrorPageView failedRetryController = new ErrorPageView(this.getActivity(), this.subLayout);
        this.widget.setFailedRetryController(failedRetryController);
        this.menuController = new MenuController(this.getActivity(), this.menuLayout,
                this.bookController, this);
        this.menuController.listener = new MenuListener(this);
        this.widget.setMenuController(this.menuController);
        PaymentPanel payPreviewController = new PaymentPanel(this.getActivity(), this.subLayout,
                this.bookController);
        this.widget.setPayPreviewController(payPreviewController);
        this.loadingController = new LoadingView(this.getActivity(), this.subLayout);
        this.widget.setLoadingController(this.loadingController);
        this.widget.setLoadingDismissLisener(this.loadingListener);
        // From onCreate this flag was set true just before, so the shift controller is created
        // there; its size comes from the widget's current width and height.
        if (ReaderManager.visible) {
            this.shiftViewController = new ShiftPageViewController(
                    this.getApplicationContext(), this.pageScrollLayout,
                    this.widget.getWidth(), this.widget.getHeight());
            this.widget.setShiftViewController(this.shiftViewController);
        }
        // The loading view gets the shared retry listener and a cancel task bound to this
        // activity.
        this.loadingController.setCallbacks(this.loadingListener, new CancelCallbackTask(this));
        this.lastViewController = new AnimatedOverlay(this.getActivity(),
                this.subLayout);
        this.widget.setLastViewController(this.lastViewController);
        this.adHelper = new AdHelper(this.actLayout);
        initDanmu();
    }

    /**
     * Sets up the reader once per instance; the order matters, since the controller must exist
     * before the layout, the library and the helpers that use it are built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any failure of the slide transition is printed and ignored so creation continues.
        try {
            this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        // An invalid launch finishes at once and skips all setup; onDestroy checks the same
        // condition.
        if (!this.isValidLaunch()) {
            this.finish();
            return;
        }
        ReaderBannerHost launcher;
        // Reads the host's danmu switch, which later decides whether resumeReading shows the ad.
        if ((launcher = ReaderManager.getInstance(this).launcher) != null) {
            this.danmuOnline = (Boolean) launcher.getValue("DANMU_IS_ONLINE", (Object) null);
            ((Boolean) launcher.getValue("COMMENT_IS_ONLINE", (Object) null)).booleanValue();
        }
        // Slide-touch ad settings default to off and zero limits when the preferences lack them.
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        boolean slideTouch = defaultPrefs.getBoolean("ad_slide_touch_switch", false);
        int slideShow = defaultPrefs.getInt("ad_slide_touch_show", 0);
        int slideClick = defaultPrefs.getInt("ad_slide_touch_click", 0);
        AdManager2.getInstance().slideTouchEnabled = slideTouch;
        AdManager2.getInstance().setSlideTouchLimits(slideShow, slideClick);
        // Marks the reader as initialized and started; started later makes onStart open the book
        // instead of only refreshing it.
        ReaderAccess.initialized = true;
        ReaderFlags.getInstance().mode = 1;
        ReaderManager.getInstance(this.getApplicationContext()).started = true;
        ReaderManager.getInstance(this.getApplicationContext()).restartFlag = false;
        // Reuses the global controller when one exists, so reader state survives activity
        // restarts.
        if ((this.bookController = (ReaderController) ReaderContext.instance) == null) {
            this.bookController = new ReaderController(this.getActivity());
        }
        ReaderBannerHost host;
        // The host loads its day or night value depending on the current theme.
        if ((host = ReaderAccess.getLauncher()) != null) {
            host.loadBook(
                    ReaderAccess.isDayTheme() ? host.getDayValue()
                            : host.getNightValue(),
                    false);
        }
        // The navigation bar is black when the device reports a dark navigation bar, otherwise
        // white.
        this.getWindow().setNavigationBarColor(
                DeviceCheck.isNavigationBarDark() ? Color.BLACK : Color.WHITE);
        this.bookController.initialize();
        // The controller is published on the ReaderManager singleton for other code to reach.
        ReaderManager.getInstance(this.getActivity()).engine = this.bookController;

        if (ReaderManager.getInstance(this.getApplicationContext()).started) {
            this.bookController.ready = false;
        }

        // Failures to request the window feature are ignored.
        try {
            if (!ReaderAccess.isTitleBarEnabled() && !ReaderAccess.isActionBarEnabled()) {
                this.requestWindowFeature(1);
            }
        } catch (Exception e) {
        }
        this.setContentView(R.layout.bdreader_main);
        this.pageScrollLayout = (ViewGroup) this.findViewById(R.id.reader_pagescroll_layout);
        // The paging layout is visible only when ReaderManager.visible was already set before this
        // creation.
        if (ReaderManager.visible) {
            this.pageScrollLayout.setVisibility(View.VISIBLE);
        } else {
            this.pageScrollLayout.setVisibility(View.GONE);
        }
        this.actLayout = (RelativeLayout) this.findViewById(R.id.reader_act_layout);
        this.subLayout = (RelativeLayout) this.findViewById(R.id.reader_sub_layout);
        this.adLayout = (RelativeLayout) this.findViewById(R.id.reader_ad_layout);
        RelativeLayout bookTailThanksLayout = (RelativeLayout) this
                .findViewById(R.id.reader_book_tail_thanks_layout);
        this.danmuShowLayout = (RelativeLayout) this.findViewById(R.id.reader_danmu_show_layout);
        RelativeLayout chapterTailAdLayout = (RelativeLayout) this
                .findViewById(R.id.reader_chapter_tail_ad_layout);
        RelativeLayout bannerAdLayout = (RelativeLayout) this
                .findViewById(R.id.reader_banner_ad_layout);
        this.menuLayout = (RelativeLayout) this.findViewById(R.id.reader_menu_layout);
        this.widget = (ZLAndroidWidget) this.findViewById(R.id.main_view);
        ViewGroup tempViewContainer = (ViewGroup) this.findViewById(R.id.temp_view_container);
        // The host may provide a danmu send view; it is added only when the layout and the view
        // both exist.
        if ((this.danmuSendLayout = (RelativeLayout) this.findViewById(R.id.reader_danmu_send_layout)) != null) {
            ReaderBannerHost sendHost = ReaderAccess.getLauncher();
            View sendView;
            if (sendHost == null) {
                sendView = null;
            } else {
                sendView = sendHost.getView("GET_NOVEL_DANMU_SEND_VIEW", (Object) null);
            }
            if (sendView != null) {
                this.danmuSendLayout.addView(sendView);
            }
        }

        this.setDefaultKeyMode(0);
        // The library is bound to this activity through a weak reference, and onResume repeats the
        // binding.
        AndroidLibrary library = this.getLibrary();
        ReaderManager.getInstance(this.getActivity()).panel = library;
        library.prepare();
        library.activityRef = new WeakReference<>(this);
        // The runtime is created only when none exists yet.
        if (ReaderRuntime.instance == null) {
            new ReaderRuntime();
        }
        // The view state is reset and the current info reloaded while started is set, and it is
        // set earlier in this method.
        if (ReaderManager.getInstance(this.getApplicationContext()).started) {
            BookController viewState = this.bookController.getViewState();
            if (viewState != null) {
                viewState.reset();
            }
        }
        this.book = null;
        if (ReaderManager.getInstance(this.getApplicationContext()).started) {
            ReaderControllerBase controllerBase = this.bookController;
            ChapterInfo currentInfo = controllerBase.currentInfo;
            if (currentInfo != null) {
                controllerBase.currentInfo = currentInfo;
                controllerBase.reloadBook();
            }
        }
        // Set before initControllers so the paging controller is created.
        ReaderManager.visible = true;
        initControllers();
        // A new lock replaces any lock left by a previous instance.
        ReaderActivity.wakeLock = ((PowerManager) this
                .getApplicationContext().getSystemService(Context.POWER_SERVICE))
                .newWakeLock(
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                        "reader_wakelock");
        this.eventListener = ReaderSettings.sInstance.listener;
        ReaderBannerHost themeHost = ReaderManager.getInstance(this).launcher;
        String colorName = "night";
        // follow the host's dark mode with the reader's color profile
        if (themeHost != null && this.bookController != null) {
            if (themeHost.isDarkMode()) {
                ReaderController controller = this.bookController;
                // In host dark mode the defaultDark profile is applied through the night action,
                // if it is enabled, unless it is already active.
                if (!"defaultDark".equals(controller.colorProfile.getValue())) {
                    Object[] args = {"defaultDark"};
                    ReaderAction action = controller.actions.get("night");
                    if (action != null && action.isEnabled()) {
                        action.execute(args);
                    }
                    controller.applyColorProfile();
                }
                this.bookController.setColorProfile("defaultDark");
            } else {
                ReaderController controller = this.bookController;
                // Leaving dark mode restores the cached profile when it is one of the five named
                // ones, otherwise simple.
                if ("defaultDark".equals(controller.colorProfile.getValue())) {
                    String cachedProfile = controller.colorCachedProfile.getValue();
                    String profile;
                    if ("parchment".equals(cachedProfile)) {
                        profile = "parchment";
                    } else if ("memory".equals(cachedProfile)) {
                        profile = "memory";
                    } else if ("eye_friendly".equals(cachedProfile)) {
                        profile = "eye_friendly";
                    } else if ("darkyellow".equals(cachedProfile)) {
                        profile = "darkyellow";
                    } else if ("gray".equals(cachedProfile)) {
                        profile = "gray";
                    } else {
                        profile = "simple";
                    }
                    Object[] args = new Object[]{profile};
                    ReaderAction action = controller.actions.get(profile);
                    if (action != null && action.isEnabled()) {
                        action.execute(args);
                    }
                    controller.applyColorProfile();
                }
                this.bookController.setColorProfile(this.bookController.getCachedProfileName());
            }
        }
        // The loading backdrop defaults to this paint style and takes the current profile's
        // background color when a profile exists.
        PaintStyle paintStyle = new PaintStyle(255, 0, 0, 0);
        if (this.bookController != null) {
            ThemeColors themeColors;
            if ((themeColors = this.bookController.getCurrentProfile()) != null) {
                paintStyle = themeColors.background.getValue();
            }
        }
        if (this.loadingController != null) {
            this.loadingController.setBackdropColor(
                    Color.argb(paintStyle.alpha, paintStyle.red, paintStyle.green, paintStyle.blue));
        }
        // The host is told about creation and returns the read-time task that onDestroy hands
        // back.
        if (themeHost != null) {
            themeHost.onActivityCreate(this.getActivity(), savedInstanceState);
            this.readTimeTask = themeHost.getValue("START_BD_ACT_READ_TIME_TASK", (Object) null);
        }
        // The auto-switch service is enabled only when the controller's option is on; onDestroy
        // disables it.
        if (this.bookController != null && this.bookController.autoSwitch.getValue()) {
            enableAutoSwitch(true);
        }
        this.sendEvent(ReaderEventType.GMV_EVENT_OPEN_FBREADER, new String[0]);
        this.uiHandler = new Handler(this.getMainLooper());

        AutoScrollController.reset();
        ReaderController currentController = (ReaderController) ReaderContext.instance;
        String profileName;
        if (currentController != null) {
            profileName = currentController.getProfileName();
        } else {
            profileName = "simple";
        }

        // Profile names map to reported color names, for example eye_friendly to green; a profile
        // not listed, such as defaultDark, keeps "night".
        if ("simple".equals(profileName)) {
            colorName = "default";
        } else if ("gray".equals(profileName)) {
            colorName = "grey";
        } else if ("eye_friendly".equals(profileName)) {
            colorName = "green";
        } else if ("parchment".equals(profileName)) {
            colorName = "orange";
        } else if ("memory".equals(profileName)) {
            colorName = "pink";
        } else if ("darkyellow".equals(profileName)) {
            colorName = "brown";
        }
        EventBus.logEvent(isLocalTxtBook() ? "novel_native" : "novel", "click", "backgroundcolor", colorName, "");
        BrightMenuView.setSource(!isLocalTxtBook() ? "novel" : "novel_native");
        // The controller's hyperlink manager is given false when it exists.
        if (this.bookController != null) {
            HyperLinkTextManager hyperLinkManager = this.bookController.hyperLinkManager;
            if (hyperLinkManager != null) {
                hyperLinkManager.a(false);
            }
        }
    }

    /**
     * Releases global and per-instance reader state, but only for a valid launch; the ad session
     * reset and the cleared tag run in every case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.isValidLaunch()) {
            if (this.bookInfo != null) {
                // The quit task is posted only when an intent record exists.
                this.runOnUiThread(new QuitReaderTask(this));
            }
            // Static auto-scroll state is stopped and its callback and listener dropped, so a
            // later instance starts clean.
            AutoScrollController.stop();
            AutoScrollController.active = false;
            AutoScrollController.setSuspended(false);
            if (AutoScrollController.callback != null) {
                AutoScrollController.callback = null;
            }
            if (AutoScrollController.listener != null) {
                AutoScrollController.listener = null;
            }
            PerfReporter.started = false;
            if (ViewCacheHolder.instance != null) {
                ViewCacheHolder.instance = null;
            }
            AdLayerHelper instance;
            if ((instance = AdLayerHelper.instance) != null) {
                instance.release();
            }
            AdLayerHelper.instance = null;
            ReaderAccess.reset();
            // Drops every message and callback on the handler, including pending what=1 and what=3
            // messages.
            this.handler.removeCallbacksAndMessages(null);
            PageToast.a();
            PageToast.a = null;
            AdManager2.getInstance().release(3);
            AdManager2.getInstance().clear();
            AdHost.getInstance().release();
            AdCoordinator.getInstance().release(3);
            AdCoordinator.getInstance().clear();
            ReaderAccess.sessionCounter = 0;
            if (this.userEduView != null) {
                this.userEduView.setBackground(null);
            }
            // The active menu gets its own destroy call when it logs toolbar actions, then the
            // menu controller is dropped.
            if (this.menuController != null) {
                this.menuController.release();
                BMenuView activeMenu = this.menuController.activeMenu;
                if (activeMenu != null && activeMenu instanceof ToolbarActionLogger) {
                    ((ToolbarActionLogger) activeMenu).onDestroy();
                }
                this.menuController = null;
            }
            if (this.widget != null) {
                this.widget.c();
                this.widget.e();
            }
            if (this.loadingController != null) {
                this.loadingController.destroy();
            }
            // The page adapter is cleared and its worker shut down.
            if (this.shiftViewController != null) {
                PageAdapter adapter = this.shiftViewController.adapter;
                if (adapter != null) {
                    adapter.clear();
                }
                ExecutorService worker = this.shiftViewController.worker;
                if (worker != null) {
                    worker.shutdown();
                    this.shiftViewController.worker = null;
                }
            }
            if (this.lastViewController != null) {
                this.lastViewController.destroy();
            }
            if (this.adHelper != null) {
                this.adHelper.container = null;
                this.adHelper.adView = null;
                this.adHelper = null;
            }
            // The controller, its TTS holder and listeners are stopped and released only when the
            // reader session is not enabled; otherwise they stay alive for it.
            if (this.bookController != null && !ReaderSession.getInstance().isEnabled()) {
                this.bookController.stop();
                this.bookController.release();
                this.bookController.started = false;
                TtsEngineHolder ttsHolder = TtsEngineHolder.getInstance();
                ttsHolder.stop();
                ttsHolder.listeners.clear();
                TtsEngineHolder.instance = null;
            }
            if (this.executor != null) {
                this.executor.shutdown();
                this.executor = null;
            }
            // With the manager's restart flag set, the shared scroll bitmaps are dropped unless
            // this instance is the one being restarted, and an active page model is cancelled.
            if (ReaderManager.getInstance(this.getApplicationContext()).restartFlag) {
                if (!this.restartFlag) {
                    if (ScrollBitmaps.topBitmap != null) {
                        ScrollBitmaps.topBitmap = null;
                    }
                    if (ScrollBitmaps.bottomBitmap != null) {
                        ScrollBitmaps.bottomBitmap = null;
                    }
                }
                if (this.bookController != null) {
                    BookController viewState = this.bookController.getViewState();
                    if (viewState != null) {
                        PageCache pageModel = viewState.pageModel;
                        if (pageModel != null && pageModel.active) {
                            pageModel.cancel();
                        }
                    }
                }
            }
            // The reading record is logged even when it is null.
            EventBus.logBook(this.bookInfo);

            ReaderBannerHost launcher;
            if ((launcher = ReaderManager.getInstance(this.getActivity()).launcher) != null) {
                launcher.detachActivity(this.getActivity());
                launcher.notifyEvent("NOTIFY_DESTROY_BD_ACT_READ_TIME_TASK", this.readTimeTask);
            }
            // Usage tracking is flushed and the read count is logged as the option value plus one.
            ReaderUsageTracker.getInstance().flush();
            this.enableAutoSwitch(false);
            ReadingTracker tracker = ReadingTracker.getInstance();
            if (tracker != null) {
                IntOption option = tracker.option;
                if (option != null) {
                    EventBus.logCount("novel", option.getValue() + 1);
                }
            }
            if (this.bookController != null) {
                this.bookController.bookInfo = null;
            }
        }
        // Runs outside the valid-launch check, so an invalid launch also resets the ad session.
        AdSession.reset();
        ReaderAccess.currentTag = "";
    }

    /**
     * Swallows all keys while loading is shown. It routes only menu, back and menu-state keys to
     * the controller; others go to the platform.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a press marks it, so onKeyUp can ignore stray releases.
        if (event.getRepeatCount() == 0) {
            this.keyDownFlag = true;
        }
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            PageToast.a();
        }
        // Any key is consumed while loading is visible.
        if (this.loadingController != null && this.loadingController.visible) {
            return true;
        }

        // When isMenuShowing is false, keys other than menu and back go to the platform.
        if (!this.isMenuShowing() && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        ReaderControllerBase controller = this.bookController;
        if (controller != null) {
            // The menu key toggles the menu only on the main info and after an earlier menu
            // release; the menu action runs when isMenuShowing is true, menu_hide when only
            // isMenuVisible is true.
            if (keyCode == KeyEvent.KEYCODE_MENU
                    && controller.currentInfo == this.bookController.mainInfo
                    && this.menuKeyPending) {
                this.menuKeyPending = false;
                Object[] args;
                ReaderAction action;
                if (this.isMenuShowing()) {
                    args = new Object[0];
                    action = this.bookController.actions.get("menu");
                    if (action == null) {
                        return true;
                    }
                } else {
                    if (!this.isMenuVisible()) {
                        return true;
                    }
                    args = new Object[0];
                    action = this.bookController.actions.get("menu_hide");
                    if (action == null) {
                        return true;
                    }
                }
                action.checkAndExecute(args);
                return true;
            }
            // A key with neither a long-press nor a short-press binding is left unhandled.
            if (!this.bookController.dispatchKey(keyCode, true)
                    && !this.bookController.dispatchKey(keyCode, false)) {
                return false;
            }
            // Repeated downs of the pending long-press key are consumed; a different key cancels
            // the pending one.
            if (this.lastKeyCode != -1) {
                if (this.lastKeyCode == keyCode) {
                    return true;
                }
                this.lastKeyCode = -1;
            }
            // A key with a long-press binding is only recorded here and resolved on release, when
            // its duration is known.
            if (this.bookController.dispatchKey(keyCode, true)) {
                this.lastKeyCode = keyCode;
                this.keyDownTime = System.currentTimeMillis();
                return true;
            }
            // Other keys fire their short action at once; volume keys are consumed unless
            // listening or the session flag is set.
            if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
                return this.bookController.dispatchKeyUp(keyCode, false);
            }
            return ReaderAccess.isListening() || ReaderSession.getInstance().isFlagSet() ? false : true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resolves releases, closing loading, the last-page view, popups and hints on back before the
     * controller sees the key.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A release without a recorded press is consumed and ignored.
        boolean wasKeyDown = this.keyDownFlag;
        this.keyDownFlag = false;
        if (!wasKeyDown) {
            return true;
        }
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            PageToast.a();
        }
        // While loading is visible back cancels it, and every key is consumed.
        if (this.loadingController != null && this.loadingController.visible) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.loadingController.cancel();
            }
            return true;
        }
        // The last-page overlay closes on back and blocks other keys while shown.
        if (this.lastViewController != null && this.lastViewController.isShowing()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.lastViewController.hide();
            }
            return true;
        }
        if (!this.isMenuShowing() && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        // With isMenuShowing false and an open popup, menu or back only removes the popup view.
        if (!this.isMenuShowing()
                && (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)) {
            MenuController menu = this.menuController;
            if (menu != null ? menu.popupShowing : false) {
                MenuController popupMenu = this.menuController;
                if (popupMenu != null && popupMenu.popupShowing) {
                    RelativeLayout menuView = popupMenu.menuView;
                    if (menuView != null) {
                        menuView.removeView(popupMenu.popupView);
                        popupMenu.popupShowing = false;
                    }
                }
                return true;
            }
        }
        // Arms the next menu key press in onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            this.menuKeyPending = true;
        }
        ReaderControllerBase controller = this.bookController;
        if (controller != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back first hides a visible hint and stops here.
                if (this.hintView != null && this.hintView.isShown()) {
                    this.hintView.setVisibility(View.GONE);
                    this.handler.removeCallbacks(this.hideHintRunnable);
                    return true;
                }
                // Otherwise back hides the menu when isMenuShowing is false but isMenuVisible is
                // true, and then runs the exit action.
                if (this.bookController.currentInfo == this.bookController.mainInfo
                        && !this.isMenuShowing() && this.isMenuVisible()) {
                    ReaderAction action = this.bookController.actions.get("menu_hide");
                    if (action != null && action.isEnabled()) {
                        action.execute(new Object[0]);
                    }
                }
                // Auto scroll state is reset before exiting.
                if (wasKeyDown) {
                    AutoScrollController.reset();
                    ReaderAction action = this.bookController.actions.get("exit");
                    if (action != null && action.isEnabled()) {
                        action.execute(new Object[0]);
                    }
                }
                return true;
            }
            // A pending long-press key fires on its own release; with a timeout of 500 ms, a press
            // at 1000 released at 1600 passes true, at 1300 it passes false.
            if (this.lastKeyCode != -1) {
                if (this.lastKeyCode == keyCode) {
                    boolean longPress = System.currentTimeMillis() > this.keyDownTime + ViewConfiguration.getLongPressTimeout();
                    this.bookController.dispatchKeyUp(keyCode, longPress);
                }
                this.lastKeyCode = -1;
                return true;
            }
            // Other keys try the short binding, then the long one; volume keys use the up dispatch
            // unless the session flag is set.
            if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
                return controller.dispatchKey(keyCode, false)
                        || this.bookController.dispatchKey(keyCode, true);
            }
            if (!ReaderSession.getInstance().isFlagSet()) {
                return this.bookController.dispatchKeyUp(keyCode, false)
                        || this.bookController.dispatchKeyUp(keyCode, true);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Handles a relaunch on a live screen: it restarts for another book or jumps to a chapter of
     * the same book.
     */
    @Override
    public void onNewIntent(Intent intent) {
        // A request to open voice from details clears the pending session and closes the reader.
        if (this.openVoiceFromDetail = intent.getBooleanExtra("IS_OPEN_VOICE_FROM_DETAIL", false)) {
            ReaderSession.getInstance().clearPending();
            finish();
            return;
        }

        // Compares the book of the current intent with the new one; either failing to build
        // reports initError and finishes.
        final Book curBook = bookFromIntent(this.getIntent());
        final Book newBook = bookFromIntent(intent);
        if (curBook == null || newBook == null) {
            AppUtils.reportError(this.getActivity(), "initError");
            this.finish();
            return;
        }

        // A different id or read type, or a set session flag, restarts: this screen finishes and
        // the new intent starts a fresh one.
        if (!TextUtils.equals(curBook.getNovelId(), newBook.getNovelId())
                || curBook.getReadType() != newBook.getReadType() || ReaderSession.getInstance().isFlagSet()) {
            // another book: restart the reader with the new intent
            this.restartFlag = true;
            ReaderManager.getInstance(this.getApplicationContext()).started = true;
            ReaderManager.getInstance(this.getApplicationContext()).restartFlag = false;
            this.finish();
            this.startActivity(intent);
            super.onNewIntent(intent);
            return;
        } else {
            // same book: jump to the requested chapter
            final int newChapterIndex = newBook.getChapterIndex();
            // A negative chapter index, or the index already shown, needs no jump.
            if (newChapterIndex < 0) {
                return;
            }

            if (curBook.getChapterIndex() == newChapterIndex)
                return;
            final ReaderController readerController = (ReaderController) ReaderContext.instance;
            if (readerController != null) {
                try {
                    // Jumps to the start of the new chapter, position (0, 0, 0), and reloads.
                    readerController.updateLayoutAt(newChapterIndex, PageCache.position(0, 0, 0));
                    readerController.reloadBook();
                    ReaderAccess.setChapterIndex(newChapterIndex);
                    // Keeps the new intent so later comparisons and onStart use it.
                    this.setIntent(intent);
                } catch (final Exception e) {
                    // Any failure during the jump falls back to making sure the book is open.
                    readerController.ensureOpen((OpenCallback) null);
                }
            }
        }
    }

    /**
     * Saves reading time, stops work and puts back the system values that the resume path
     * replaced.
     */
    @Override
    public void onPause() {
        super.onPause();
        ReaderAccess.trackEvent("reader_on_pause", "");
        // Running auto scroll is marked suspended so resumeReading can restart it.
        if (AutoScrollController.running) {
            AutoScrollController.setSuspended(true);
            AutoScrollController.stop();
        }

        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        this.resumed = false;
        this.pauseTime = SystemClock.uptimeMillis();
        if (this.book != null) {
            // Reading time in milliseconds, e.g. resume at 10000 and pause at 70000 gives
            // "60000ms".
            String readTime = String.valueOf(pauseTime - resumeTime) + "ms";
            // The same ordinal mapping as showMenu: 0 reports "1", 1 reports "0", and 2 to 4
            // report themselves.
            switch (this.book.getReadType().ordinal()) {
                case 0: {
                    this.sendEvent(ReaderEventType.EVENT_LOG_READING_TIME, readTime, String.valueOf(1));
                    break;
                }
                case 1: {
                    this.sendEvent(ReaderEventType.EVENT_LOG_READING_TIME, readTime, String.valueOf(0));
                    break;
                }
                case 2: {
                    this.sendEvent(ReaderEventType.EVENT_LOG_READING_TIME, readTime, String.valueOf(2));
                    break;
                }
                case 3: {
                    this.sendEvent(ReaderEventType.EVENT_LOG_READING_TIME, readTime, String.valueOf(3));
                    break;
                }
                case 4: {
                    this.sendEvent(ReaderEventType.EVENT_LOG_READING_TIME, readTime, String.valueOf(4));
                    break;
                }
            }
        }
        try {
            this.unregisterReceiver(this.batteryReceiver);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
        this.bookController.onReaderPause();
        if (this.getLibrary() != null
                && this.getLibrary().disableButtonLightOption.getValue()) {
            this.setButtonBrightness(true);
        }
        this.bookController.releaseMemory();
        // A permission result of 0 means granted; the cached system timeout is written back unless
        // API 23+ lacks WRITE_SETTINGS.
        boolean noSettingsPermission = Build.VERSION.SDK_INT >= 23
                && this.checkSelfPermission(
                "android.permission.WRITE_SETTINGS") != 0;
        if (!noSettingsPermission) {
            if (this.bookController != null) {
                int protectTime = this.bookController.screenProtectTimeCache
                        .getValue();
                EventBus.setScreenOffTimeout(this.getApplicationContext(), protectTime);
            }
        }
        // Releases the shared lock only when held, since release on an unheld lock throws.
        if (this.bookController != null
                && wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // The host timer stops and the static read-time counters reset to 0.
        ReaderBannerHost launcher = ReaderManager.getInstance(this).launcher;
        if (launcher != null) {
            launcher.updateTimer(-1L, true);
            BookController.totalReadMillis = 0L;
            BookController.lastReadTimestamp = 0L;
        }
        if (this.bookController.isVoicePlayActive()) {
            EventBus.reportSession();
        }
        // Removing the runnable before dropping the handler keeps it from running after the pause.
        if (this.delayHandler != null) {
            if (this.delayRunnable != null) {
                this.delayHandler.removeCallbacks(this.delayRunnable);
                this.delayRunnable = null;
            }
            this.delayHandler = null;
        }
        ReaderUsageTracker.getInstance().pause();
        if (launcher != null) {
            launcher.notifyEvent("NOTIFY_READER_ON_PAUSE", this.getActivity());
        }
    }

    /**
     * Rebinds the library to this activity and runs resumeReading unless skipResume was set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.skipResume) {
            this.skipResume = false;
            return;
        }
        if (uiHandler != null) {
            // A resume check task runs 500 ms later.
            uiHandler.postDelayed(new ReaderResumeCheckTask(this), 500L);
        }
        ActivityTracker.getInstance().currentActivity = "org.geometerplus.android.fbreader.FBReader";
        this.resumed = true;
        ReaderFlags.getInstance().mode = 1;
        // The global library may have been bound to another screen while this one was paused, so
        // it is bound back here.
        final AndroidLibrary library = this.getLibrary();
        ReaderManager.getInstance(this.getActivity()).panel = library;
        library.prepare();
        library.activityRef = new WeakReference<>(this);
        super.onResume();
        SurfaceView widgetView = this.widget;
        if (widgetView != null) {
            // The resume notice is posted to the widget so it runs after the view's pending work.
            widgetView.post(new NotifyResumeTask(this));
        }
        this.resumeReading();
    }

    /**
     * Checks the intent, applies the orientation mode and starts the open or refresh thread.
     */
    @Override
    public void onStart() {
        // Lets the window draw system bar backgrounds before it is shown.
        this.getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        super.onStart();
        // Without a buildable book the screen reports initError and finishes.
        if (this.bookFromIntent(this.getIntent()) == null) {
            AppUtils.reportError(this.getActivity(), "initError");
            this.finish();
            return;
        }

        // Mode 0 applies the saved orientation; modes 1 and 2 force landscape or portrait and
        // store it.
        switch (ReaderManager.getInstance(this.getActivity()).orientationMode) {
            case 0: {
                OrientationAction.applyOrientation(this.getActivity(), getLibrary().getOrientationOption().b());
                break;
            }
            case 1: {
                OrientationAction.applyOrientation(this.getActivity(), "landscape");
                getLibrary().getOrientationOption().c("landscape");
                break;
            }
            case 2: {
                OrientationAction.applyOrientation(this.getActivity(), "portrait");
                getLibrary().getOrientationOption().c("portrait");
                break;
            }
        }

        final Runnable task;
        final String threadName;

        // The first start after onCreate opens the book and clears started, so later starts only
        // refresh.
        if (ReaderManager.getInstance(this.getApplicationContext()).started) {
            ReaderManager.getInstance(this.getApplicationContext()).started = false;
            task = new ReaderInitTask(this);
            threadName = "openBookRunnable";
        } else {
            task = new ReaderRefreshTask(this);
            threadName = "initAppActionRunnable";
        }
        // The open or refresh work runs on its own thread, off the main thread.
        AppUtils.newThread(task, threadName).start();
        ReaderBannerHost launcher;
        // Without a host the screen finishes.
        if ((launcher = ReaderManager.getInstance(this.getActivity()).launcher) != null) {
            launcher.bindBook(this.bookInfo);
            launcher.notifyEvent("NOTIFY_READER_ON_START", this.getActivity());
        } else {
            this.finish();
        }
        ShiftPageViewController.stopped = false;
        // The voice-from-details extra closes the reader, as in onNewIntent.
        if (this.openVoiceFromDetail = this.getIntent().getBooleanExtra("IS_OPEN_VOICE_FROM_DETAIL",
                false)) {
            ReaderSession.getInstance().clearPending();
            finish();
        }
    }

    /**
     * Pauses organized online loading, collects and reports setting statistics, and puts the
     * paging list in the background state.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Page loading pauses only for organized online books when voice is not playing.
        if (this.bookController != null && !this.bookController.isVoicePlaying()) {
            ReaderController currentController = (ReaderController) ReaderContext.instance;
            if (currentController != null) {
                Book currentBook = currentController.book;
                if (currentBook != null && currentBook.getReadType() == BookCategory.ORGANIZED_ONLINE) {
                    BookController viewState;
                    if ((viewState = currentController.getViewState()) != null) {
                        PageCache pageModel;
                        if ((pageModel = viewState.pageModel) != null) {
                            pageModel.pause();
                        }
                    }
                }
            }
        }
        if (this.hintView != null) {
            this.hintView.setVisibility(View.GONE);
            this.handler.removeCallbacks(this.hideHintRunnable);
        }
        // The rest reminder (what=1) is dropped and rescheduled by resumeReading.
        this.handler.removeMessages(1);
        this.turnPageStat = ReaderManager.getInstance(this.getActivity()).getAnimationType();
        this.volumeTurnStat = ReaderManager.getInstance(this.getActivity()).hasVolumeKeys() ? 1 : 0;
        this.fullscreenTouchTurnStat = ReaderManager.getInstance(this.getActivity()).isNightMode() ? 1 : 0;
        int interval;
        // A 5-minute interval gives shutdownTimeStat 2.
        if ((interval = ReaderManager.getInstance(this.getActivity()).getInterval()) == AutoSwitchInterval.Minute2.value) {
            this.shutdownTimeStat = 1;
        } else if (interval == AutoSwitchInterval.Minute5.value) {
            this.shutdownTimeStat = 2;
        } else if (interval == AutoSwitchInterval.Minute10.value) {
            this.shutdownTimeStat = 3;
        } else if (interval == AutoSwitchInterval.Never.value) {
            this.shutdownTimeStat = 0;
        }
        // Rest reminder times of 1, 2 and 3 hours map to 1, 2 and 3; for example 7200000 ms gives
        // 2, and any other value gives 0.
        long timestamp = ReaderManager.getInstance(this.getActivity()).getTimestamp();
        if (timestamp == 60 * 60 * 1000L) {
            this.restNoticeStat = 1;
        } else if (timestamp == 2 * 60 * 60 * 1000L) {
            this.restNoticeStat = 2;
        } else if (timestamp == 3 * 60 * 60 * 1000L) {
            this.restNoticeStat = 3;
        } else {
            this.restNoticeStat = 0;
        }
        // Font sizes 6, 11 and 21 map to 1, 2 and 3, others to 0.
        int fontSize = ReaderManager.getInstance(this.getActivity()).getFontSize();
        if (fontSize == 6) {
            this.preloadStat = 1;
        } else if (fontSize == 11) {
            this.preloadStat = 2;
        } else if (fontSize == 21) {
            this.preloadStat = 3;
        } else {
            this.preloadStat = 0;
        }
        this.autoDisplayModeStat = ReaderManager.getInstance(this.getActivity()).isSwitching() ? 1 : 0;
        this.sendEvent(
                ReaderEventType.EVENT_SETTINGS_PAGE,
                StringUtils.newBuilder("turn_page=").append(this.turnPageStat).toString(),
                StringUtils.newBuilder("valumn_turn=").append(this.volumeTurnStat).toString(),
                StringUtils.newBuilder("fullscreen_touch_turn=").append(this.fullscreenTouchTurnStat).toString(),
                StringUtils.newBuilder("shutdown_time=").append(this.shutdownTimeStat).toString(),
                StringUtils.newBuilder("rest_notice=").append(this.restNoticeStat).toString(),
                StringUtils.newBuilder("preload=").append(this.preloadStat).toString(),
                StringUtils.newBuilder("auto_display_mode_change=").append(this.autoDisplayModeStat).toString()
        );
        // The page adapter pauses, its worker stops, and the static last position resets to -1.
        if (this.shiftViewController != null) {
            ShiftPageViewController shiftController = this.shiftViewController;
            if (shiftController.listView != null) {
                shiftController.listView.setInBackgroundState(true);
            }
            if (shiftController.adapter != null) {
                shiftController.adapter.pause();
            }
            if (shiftController.worker != null) {
                shiftController.worker.shutdown();
                shiftController.worker = null;
            }
            ShiftPageViewController.lastPosition = -1;
        }
        // The host receives the stop notice and the current book record.
        ReaderBannerHost host = ReaderAccess.getLauncher();
        if (host != null) {
            host.notifyEvent("NOTIFY_READER_ON_STOP", this.getActivity());
            if (this.book != null) {
                host.reportBook(this.book.createBookInfo());
            }
        }
    }

    /**
     * True when the current page failed for login or payment.
     */
    public boolean hasFailedPage() {
        ShiftPageViewController shiftCtrl;
        if ((shiftCtrl = this.shiftViewController) == null) {
            return false;
        } else {
            ChapterPage page;
            if ((page = shiftCtrl.getCurrentPage()) != null && (page.type == PageType.Failed_Login
                    || page.type == PageType.Failed_Pay)) {
                return true;
            }

            return false;
        }
    }

    /**
     * True only when a current page exists and its type is Ready.
     */
    public boolean isCurrentReady() {
        ShiftPageViewController shiftCtrl;
        if ((shiftCtrl = this.shiftViewController) == null) {
            return false;
        } else {
            ChapterPage page;
            return (page = shiftCtrl.getCurrentPage()) != null && page.type == PageType.Ready;
        }
    }

    /**
     * Loads the current online book through the model service in offline-capable mode; it does
     * nothing without a service, book or id.
     */
    public final void loadBookAsync() {
        if (ReaderBase.getModelService(this.getActivity()) == null) {
            return;
        }
        ReaderController readerController = (ReaderController) ReaderContext.instance;
        if (readerController != null) {
            final Book currentBook = readerController.book;
            if (currentBook != null) {
                String bookId = currentBook.getNovelId();
                if (!TextUtils.isEmpty(bookId)) {
                    BookCategory readType = currentBook.getReadType();
                    OnlineBookLoader loader = new OnlineBookLoader(this, BookKeyFactory.create(bookId, readType, 7), currentBook, null);
                    DownloadMode downloadMode = DownloadMode.OFFLINEABLE;
                    ReaderBase.getModelService(this.getActivity()).load(1, bookId, downloadMode, loader, true);
                }
            }
        }
    }

    public void refreshSpeechMenu() {
        if (this.menuController != null) {
            if (this.menuController.currentMenu instanceof SpeechControlMenuView) {
                ((SpeechControlMenuView) this.menuController.currentMenu).F();
            }
        }
    }

    public void refreshMainMenuView() {
        if (this.menuController != null) {
            if (this.menuController.currentMenu != null && this.menuController.currentMenu instanceof MainMenuView) {
                ((MainMenuView) this.menuController.currentMenu).K();
            }
        }
    }

    /**
     * Refreshes the host with the record; in vertical scroll, visible Failed_Pay items trigger a
     * refresh.
     */
    public void checkFailedPay() {
        ReaderBannerHost launcher;
        if ((launcher = ReaderManager.getInstance(this.getActivity()).launcher) != null) {
            launcher.refreshBook(this.bookInfo);
            if (ShiftPageViewController.isVerticalScroll()) {
                ZLAndroidWidget currentWidget = ShiftPageViewController.getWidget();
                ShiftPageViewController shiftCtrl;
                if (currentWidget != null) {
                    shiftCtrl = currentWidget.getShiftViewController();
                } else {
                    shiftCtrl = null;
                }
                if (shiftCtrl != null) {
                    if (shiftCtrl.listView != null && shiftCtrl.adapter != null) {
                        int first = shiftCtrl.listView.getFirstVisiblePosition();
                        int count = shiftCtrl.listView.getChildCount();
                        int size = shiftCtrl.adapter.getCount();

                        // Checks each visible child, stopping at the adapter end; with first 10, 3
                        // children and 12 items, it checks 10 and 11 and stops at 12.
                        for (int offset = 0; offset < count; offset++) {
                            int position = first + offset;
                            if (position >= size) {
                                return;
                            }

                            ChapterPage item = shiftCtrl.adapter.getItem(position);
                            if (item != null && item.type == PageType.Failed_Pay) {
                                shiftCtrl.refreshFailedPay();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Auto vertical scrolling yields focus; otherwise the controller refreshes its failed state.
     */
    public void onScreenLost() {
        if (ShiftPageViewController.isVerticalScroll() && ShiftPageViewController.autoScroll) {
            if (shiftViewController != null) {
                shiftViewController.onFocusLost();
                return;
            }
        }
        if (this.bookController != null) {
            this.bookController.refreshFailedState();
        }
    }

    /**
     * -1 follows the system value and 0 turns button lights off.
     */
    public final void setButtonBrightness(boolean useSystemValue) {
        WindowManager.LayoutParams lp;
        lp = this.getWindow().getAttributes();
        lp.buttonBrightness = useSystemValue ? -1.0f : 0.0f;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Maps action names to this activity's actions; onKeyDown and onKeyUp look up menu and
     * menu_hide here.
     */
    public final void registerActions(ReaderController controller) {
        if (controller == null) {
            return;
        }

        PreferencesAction preferencesAction = new PreferencesAction(this, controller);
        controller.actions.put("preferences", preferencesAction);
        ToastAction toastAction = new ToastAction(this, controller);
        controller.actions.put("menu", toastAction);
        FlipCheckAction flipCheckAction = new FlipCheckAction(this, controller);
        controller.actions.put("menu_hide", flipCheckAction);
        OrientationAction orientationAction = new OrientationAction(this, controller, "system");
        controller.actions.put("screenOrientationSystem", orientationAction);
        orientationAction = new OrientationAction(this, controller, "sensor");
        controller.actions.put("screenOrientationSensor", orientationAction);
        orientationAction = new OrientationAction(this, controller, "portrait");
        controller.actions.put("screenOrientationPortrait", orientationAction);
        orientationAction = new OrientationAction(this, controller, "landscape");
        controller.actions.put("screenOrientationLandscape", orientationAction);

        if (this.getLibrary() != null) {
            try {
                // Reverse orientations are registered only when ActivityInfo has the field;
                // otherwise the exception is ignored.
                if (ActivityInfo.class.getField("SCREEN_ORIENTATION_REVERSE_PORTRAIT") != null) {
                    orientationAction = new OrientationAction(this, controller, "reversePortrait");
                    controller.actions.put("screenOrientationReversePortrait", orientationAction);
                    orientationAction = new OrientationAction(this, controller, "reverseLandscape");
                    controller.actions.put("screenOrientationReverseLandscape", orientationAction);
                }
            } catch (NoSuchFieldException e) {
                // reverse orientations are not supported
            }
        }

        // Brightness steps by +1 or -1 per action.
        BrightnessAction brightnessAction = new BrightnessAction(this, controller, 1);
        controller.actions.put("increaseBrightness", brightnessAction);
        brightnessAction = new BrightnessAction(this, controller, -1);
        controller.actions.put("decreaseBrightness", brightnessAction);

        // Paragraph prefetch moves by -1 or +1.
        ChapterPrefetchAction paragraphAction = new ChapterPrefetchAction(this, controller, -1);
        controller.actions.put("last_paragraph", paragraphAction);
        paragraphAction = new ChapterPrefetchAction(this, controller, 1);
        controller.actions.put("next_paragraph", paragraphAction);
    }

    /**
     * Synchronized so concurrent open threads cannot both set the book.
     */
    public final synchronized void openBookFromIntent(Intent intent, Runnable openRunnable,
                                                      boolean reopen) {
        // Without reopen, an already opened book is kept.
        if (!reopen && this.book != null) {
            return;
        }
        Book openedBook = this.book = this.bookFromIntent(intent);
        if (this.bookController != null) {
            this.bookController.openBook(openedBook, null, openRunnable, null);
        }
        ReaderBannerHost hostEngine = ReaderManager.getInstance(this).launcher;
        if (this.book != null) {
            ReadingRecord record = this.book.createBookInfo();
            if (hostEngine != null) {
                int bookType = record.sourceType;
                AdLog.info("FBReader", StringUtils.newBuilder("ReadFlowManager novelId=").append(record.bookId).toString());
                hostEngine.loadBookWithTag(
                        ReaderAccess.buildKey(record.bookId), false,
                        StringUtils.format(bookType, ""));
            }
        }

        // The opened notice runs on the main thread.
        this.runOnUiThread(new BookOpenedTask(this));
    }

    /**
     * Adds an item only to the main menu.
     */
    public void addMenuItem(ReaderMenu menuItem) {
        if (this.menuController == null) {
            return;
        }

        BMenuView menuView;
        if ((menuView = this.menuController.menuView) != null) {
            if (menuView instanceof MainMenuView) {
                ((MainMenuView) menuView).a(menuItem);
            }
        }
    }

    /**
     * Static accessors give helper classes access to this activity's fields and methods.
     */
    public static ReaderController bookControllerOf(ReaderActivity activity) {
        return activity.bookController;
    }

    public static void runOpenBookFromIntent(ReaderActivity activity, Intent intent, Runnable openRunnable, boolean reopen) {
        activity.openBookFromIntent(intent, openRunnable, reopen);
    }

    public static void runRegisterActions(ReaderActivity activity, ReaderController controller) {
        activity.registerActions(controller);
    }

    public static ShiftPageViewController shiftViewControllerOf(ReaderActivity activity) {
        return activity.shiftViewController;
    }

    public static void runLoadBookAsync(ReaderActivity activity) {
        activity.loadBookAsync();
    }

    public static ReadingRecord bookInfoOf(ReaderActivity activity) {
        return activity.bookInfo;
    }

    /**
     * Does nothing while listening, with the session flag set, or without a lock; it drops a
     * pending what=3 message and acquires once.
     */
    public void acquireWakeLock() {
        if (!ReaderSession.getInstance().isFlagSet() && !ReaderAccess.isListening()) {
            if (wakeLock == null) {
                return;
            }
            Handler wakeHandler = this.handler;
            if (wakeHandler != null) {
                wakeHandler.removeMessages(3);
            }
            if (wakeLock.isHeld()) {
                return;
            }
            wakeLock.acquire();
        }
    }

    /**
     * Hides the bars only when the library does not keep them and the status bar option is off.
     */
    public void hideStatusBarFlags() {
        AndroidLibrary library = this.getLibrary();
        if (library != null && !library.keepsSystemBars() && !library.statusBarOption.getValue()) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // On API 28+ the content extends into the short-edge cutout.
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                this.getWindow().setAttributes(attributes);
            }
            // immersive sticky fullscreen with hidden navigation
            this.getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    /**
     * Shows the status bar under the same conditions as hideStatusBarFlags, with a transparent
     * color.
     */
    public void showStatusBarFlags() {
        AndroidLibrary library = this.getLibrary();
        if (library != null && !library.keepsSystemBars() && !library.statusBarOption.getValue()) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.getWindow().setStatusBarColor(0);
            // visible light status bar, navigation still hidden
            this.getWindow().getDecorView().setSystemUiVisibility(14082);
        }
    }

    /**
     * Builds the book to open from the intent; the result may be null.
     */
    public final Book bookFromIntent(Intent intent) {
        // Accepts a JSON action, a VIEW action for a file, or a serialized record; anything else
        // yields null.
        if (intent != null) {
            String action = intent.getAction();
            ReadingRecord record;
            // The JSON record becomes bookInfo even when parsing returns null.
            if ("com.baidu.searchbox.reader.action.VIEW_WITH_JSON".equals(action)) {
                record = ReadingRecord.fromJson(intent.getStringExtra("book_json_info"));
                this.bookInfo = record;
                if (record == null) {
                    return null;
                }
            } else {
                // VIEW opens a local file with id "-1" and type PLAIN_OFFLINE and leaves bookInfo
                // unchanged.
                if (TextUtils.equals(action, "android.intent.action.VIEW")) {
                    ZLFile file = ZLFile.createFileByUrl(intent.getDataString());
                    if (file != null) {
                        Book localBook = new Book(file, "-1");
                        localBook.setReadType(BookCategory.PLAIN_OFFLINE);
                        return localBook;
                    }
                    return null;
                }
                Serializable extra = intent.getSerializableExtra("book_info");
                if (extra == null || !(extra instanceof ReadingRecord)) {
                    return null;
                }
                record = (ReadingRecord) extra;
                this.bookInfo = record;
            }
            return this.toBook(record);
        }
        return null;
    }

    /**
     * Without WRITE_SETTINGS on API 23+, it holds the wake lock and sends what=3 after delay ms;
     * below 23 the check yields 0 and nothing runs.
     */
    public void keepScreenOn(long delay) {
        if ((Build.VERSION.SDK_INT >= 23 ? this.checkSelfPermission("android.permission.WRITE_SETTINGS") : 0) != 0) {
            acquireWakeLock();
            Message message = new Message();
            message.what = 3;
            this.handler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * Creates a new executor if the old one was shut down, so tasks still run after onPause.
     */
    public void executeTask(Runnable task) {
        if (this.executor == null || this.executor.isShutdown()
                || this.executor.isTerminated()) {
            this.executor = Executors.newSingleThreadExecutor();
        }
        try {
            this.executor.execute(task);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Dropped silently before onCreate creates uiHandler.
     */
    public void postDelayedRunnable(Runnable task, long delayTime) {
        if (this.uiHandler != null) {
            this.uiHandler.postDelayed(task, delayTime);
        }
    }

    /**
     * Events are dropped without a listener.
     */
    public final void sendEvent(ReaderEventType eventType, String... params) {
        if (this.eventListener != null) {
            this.eventListener.onEvent(eventType, params);
        }
    }

    public RelativeLayout getBottomLayout() {
        return this.adLayout;
    }

    public ZLAndroidWidget getWidget() {
        return this.widget;
    }

    /**
     * Converts 0 to 255 into a percent; 128 gives 50, and any failure gives 50.
     */
    public int getScreenBrightnessPercent() {
        int percent = 50;

        try {
            percent = (int) ((double) Settings.System.getInt(this.getContentResolver(), "screen_brightness") * 100.0D / 255.0D);
        } catch (Exception e) {
        }

        return percent;
    }

    /**
     * Forwards to the paging controller when one exists.
     */
    public void setAutoPageTurn(boolean flag) {
        ShiftPageViewController shiftCtrl;
        if ((shiftCtrl = this.shiftViewController) != null) {
            shiftCtrl.setAutoPageTurn(flag);
        }
    }

    /**
     * Returns the visible paragraph, or null without a paging controller.
     */
    public Paragraph getCurrentPageItem() {
        ShiftPageViewController shiftCtrl;
        return (shiftCtrl = this.shiftViewController) == null ? null : shiftCtrl
                .getVisibleParagraph();
    }

    /**
     * The host's progress task runs 200 ms after finishing.
     */
    @Override
    public void finish() {
        super.finish();
        ReaderBannerHost launcher;
        if ((launcher = ReaderAccess.getLauncher()) != null && this.uiHandler != null) {
            this.uiHandler.postDelayed(
                    new ProgressApplyTask(this, launcher), 200L);
        }
    }

    /**
     * The stub inflates on the first call only; later calls find the inflated view. Errors return
     * null.
     */
    public final UserEduView showUserEduView() {
        try {
            UserEduView eduView;
            ViewStub stub;
            if ((stub = (ViewStub) this.findViewById(
                    R.id.reader_user_edu_stub)) != null) {
                stub.inflate();
            }

            if ((eduView = (UserEduView) this.findViewById(R.id.reader_hot_area_user_edu_framelayout)) != null) {
                eduView.setOnClickListener(new EduDismissListener(this, eduView));
                eduView.setVisibility(View.VISIBLE);
            }

            return eduView;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setResumeSkip(boolean skip) {
        this.skipResume = skip;
    }

    /**
     * Starts the service with the enable flag; failures are ignored.
     */
    public final void enableAutoSwitch(boolean enable) {
        try {
            Intent autoSwitchIntent;
            (autoSwitchIntent = new Intent(this.getActivity(), ReaderService.class))
                    .setAction("com.baidu.searchbox.reader.action.ENABLE_AUTO_SWITCH");
            autoSwitchIntent.putExtra("enable", enable);
            this.startService(autoSwitchIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Forwards to the paging controller when one exists.
     */
    public void setShiftPageEnabled(boolean enabled) {
        ShiftPageViewController shiftCtrl;
        if ((shiftCtrl = this.shiftViewController) != null) {
            shiftCtrl.setShiftEnabled(enabled);
        }
    }

    public void refreshMenu() {
        if (this.menuController != null) {
            this.menuController.refreshView();
        }
    }

    /**
     * Called from initControllers after the danmu layout is found.
     */
    public void initDanmu() {
        (this.danmuController = new DanmuController()).attach(this.danmuShowLayout);
    }

    /**
     * Clamps the level to 0 to 100 and scales it by 0.01; 150 gives 1.0 and 40 gives 0.4.
     */
    public void setBrightness(int level) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        if (level > 100) {
            level = 100;
        }
        lp.screenBrightness = (level < 0 ? 0 : level) * 0.01F;
        this.getWindow().setAttributes(lp);
    }

    public boolean isDanmuOnline() {
        return danmuOnline;
    }

    public Activity getActivity() {
        return this;
    }

    public boolean isMenuShowing() {
        return this.menuController != null ? this.menuController
                .isMenuShowing() : false;
    }

    /**
     * Releases controller memory before the system callback.
     */
    @Override
    public void onLowMemory() {
        this.bookController.releaseMemory();
        super.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Losing focus lets auto scroll yield or refreshes the failed state.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            getScreenBrightnessPercent();
            onScreenLost();
        }
    }

    public boolean isMenuVisible() {
        return this.menuController != null ? this.menuController.isMenuVisible() : false;
    }

    public boolean isReaderResumed() {
        return this.resumed;
    }

    /**
     * Sends what=3 at once, where keepScreenOn would delay it.
     */
    public void wakeUpHandler() {
        Message message;
        (message = new Message()).what = 3;
        this.handler.sendMessage(message);
    }

    /**
     * The update task runs on the main thread.
     */
    public void postRunnable() {
        this.runOnUiThread(new ReaderUpdateTask(this));
    }
}
