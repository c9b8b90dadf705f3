/*
 * Drives the reader: it holds the open book, its two reader views and the stored reader options,
 * and answers the host's facade calls for themes, position, page animation, voice, keys and
 * settings. Opening a book gives the text view a fresh progress tracker, queues an online or
 * offline load of the book plus a last-page load on the chapter task queue, then redraws.
 * Positions are written through saveChapterPosition, which updates the shift controller, the
 * activity's intent, the book and the host's read record. Colour profiles are kept per app type in
 * paired current and cached options, with defaultDark standing for night. The constructor
 * publishes the controller in three static holders, and release clears them again.
 */
package reader.ui.control;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.searchbox.reader.litereader.view.LiteReaderActivity;
import com.example.novelaarmerge.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.velnonor.android.fbreader.FBReader;
import org.velnonor.fbreader.book.Book;
import org.geometerplus.fbreader.fbreader.HyperLinkTextManager;
import org.velnonor.fbreader.fbreader.VoicePlayManager;
import org.velnonor.zlibrary.core.library.ZLibrary;
import org.velnonor.zlibrary.core.sqliteconfig.ZLSQLiteConfig;
import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;
import org.json.JSONException;
import org.json.JSONObject;

import common.util.ReaderUtils;
import reader.core.engine.android.ui.action.ActionHelper;
import reader.core.engine.android.ui.library.ReaderConfigManager;
import reader.core.engine.android.ui.shift.ShiftSettings;
import app.reader.autoscroll.ShiftPageViewController;
import reader.core.engine.base.app.ActionRegistry;
import reader.core.engine.base.app.KeyBindings;
import reader.core.engine.base.color.ColorValue;
import reader.core.engine.base.options.BooleanOption;
import reader.core.engine.base.options.CachedIntOption;
import reader.core.engine.base.options.ColorOption;
import reader.core.engine.base.options.EnumOption;
import reader.core.engine.base.options.IntOption;
import reader.core.engine.base.options.LongOption;
import reader.core.engine.base.options.StringOption;
import reader.core.engine.base.request.RequestBuilder;
import reader.core.engine.base.view.ReaderMode;
import reader.core.engine.text.model.ChapterEntry;
import reader.core.engine.text.model.ChapterListData;
import reader.core.engine.text.model.ProgressTracker;
import reader.core.engine.text.model.ReadType;
import reader.core.engine.text.page.BookRecord;
import reader.ui.text.view.android.scroll.AutoScrollManager;
import reader.core.lib.android.view.menu.MenuHolder;
import reader.core.engine.text.view.BookTextView;
import reader.core.engine.text.view.FitImagesMode;
import reader.core.engine.text.view.PageInfo;
import reader.core.engine.text.view.PageView;
import reader.ui.control.ReadRecord;
import reader.core.engine.text.view.TextPosition;
import reader.core.engine.text.view.style.StyleCollection;
import reader.core.novel.bookmark.BookMark;
import reader.core.novel.bookmark.BookMarkBuilder;
import reader.core.novel.bookmark.BookMarkSource;
import reader.core.novel.control.plugin.invoke.PluginInvoker;
import reader.core.novel.control.settings.NavigationState;
import reader.core.novel.control.settings.SelectionState;
import reader.core.novel.control.settings.ViewSettings;
import reader.core.novel.model.OpenCallback;
import reader.core.novel.model.OpenConfig;
import reader.core.novel.session.LoadSession;
import reader.core.novel.task.ChapterDownloadTask;
import reader.core.novel.task.ChapterLoadTask;
import reader.core.novel.task.OfflineLoadTask;
import reader.core.novel.task.OnlineLoadTask;
import reader.core.novel.task.TaskQueue;
import app.novel.book.model.ReadingRecord;
import sdk.novel.reader.api.BookInfoCallback;
import app.novel.book.model.ReadPosition;
import sdk.novel.reader.api.ReaderBaseActivity;
import sdk.novel.reader.api.ReaderHost;
import app.novel.book.model.ReaderManager;
import app.novel.book.model.core.ReaderContext;
import app.novel.book.model.util.SessionTracker;
import app.novel.book.model.RequestMeta;
import sdk.novel.reader.api.config.ReaderConfig;
import sdk.novel.reader.api.config.font.FontPanel;
import app.reader.control.Action;
import app.reader.control.ThemeColors;
import app.reader.control.ReaderPageFlow;
import app.reader.menu.MenuController;
import sdk.novel.reader.api.facade.ModuleInfo;
import app.reader.menu.PaymentPanel;
import sdk.novel.reader.api.facade.ReaderFacade;
import sdk.novel.reader.api.instance.ApplicationHolder;
import sdk.novel.reader.api.instance.LibraryHolder;
import sdk.novel.reader.api.option.LoadMode;
import sdk.novel.reader.api.option.PageAnimation;
import app.novel.book.model.config.AutoSwitchInterval;
import sdk.novel.reader.api.widget.AutoScrollController;
import sdk.novel.reader.api.widget.ThemePanel;
import sdk.novel.reader.data.loader.ChapterLoader;
import sdk.novel.reader.proto.internal.ProtoErrors;
import sdk.text.util.strings.StringBuilders;
import app.reader.core.view.PageAnimator;

/**
 * Central reader controller. Many calls branch on ShiftPageViewController: they go to FBReader or the
 * shift controller while the shift reader is in use, and to readerView otherwise.
 */
public final class ReaderController 
extends ActionRegistry {

    public IntOption spaceBetweenColumnsOption;
    public IntOption footerHeightOption;
    public IntOption headerHeightOption;

    // === Views ===
    public ReaderView readerView;
    /**
     * Second reader view, built beside readerView in initReaderViews. Only readerView is made the
     * current view there.
     */
    public ReaderView backupReaderView;
    /**
     * Volatile, so a load session written on one thread is seen by reads on other threads without
     * locking.
     */
    public volatile LoadSession loadSession;

    // === Book state ===
    public Book book;
    /**
     * Book being read. openBook sets it and closeBook clears it, and most position methods do
     * nothing while it is null.
     */
    public OpenConfig openConfig;
    public String notPaidBookmarkText;
    public boolean listLoaded;
    /**
     * Set true by the reader activity's open task (together with ready) when a book is opened.
     */
    public boolean pendingLoad;
    public ReaderCallbackInfo callbackInfo;
    /**
     * Profile last returned by getOrCreateProfile. setColorProfile sets it to null, and the next
     * colour lookup fills it again.
     */
    public ThemeColors currentProfile;
    /**
     * The reading speed in the scroll list (pages per minute, as text), as it last measured it.
     */
    public String readVelocity;
    /**
     * Reading aloud stops by itself after this many page turns.
     */
    public int autoStopPageCount = Integer.MAX_VALUE;
    /**
     * The chapter that reading aloud goes on with once its text is loaded, and the listener that
     * then starts it.
     */
    public int ttsPendingIndex = -1;
    public ReaderPageFlow ttsListener;
    /**
     * Bookmark store of the open book. openBookWithCallback creates it, and refreshReader,
     * flushPendingState, isPageInRange and buildReadingRecord read it.
     */
    public BookMarkSource bookMarkSource;
    public String url;
    public boolean hasCover;

    // === Margin / layout options ===
    public BooleanOption twoColumnOption;
    public IntOption leftMarginOption;
    public IntOption rightMarginOption;
    public IntOption topMarginOption;
    public IntOption bottomMarginOption;

    /**
     * True once a book is laid out. savePosition and buildReadingRecord act only while it holds,
     * and closeBook clears it.
     */
    public boolean ready = false;
    /**
     * Guards startOpenBook so a book is opened only once per request. prepare and closeBook reset
     * it.
     */
    public boolean openRequested = false;
    /**
     * listUrl, commandUrl and commentCount are filled from the book-info JSON in parseBookInfo,
     * and are empty strings until then.
     */
    public String listUrl = "";
    public String commandUrl = "";
    public String commentCount = "";
    public int displayMode = 7;
    public int pendingPage = -1;
    /**
     * Built in the constructor with this controller, before any view exists.
     */
    public ActionHelper actionHelper;

    // === Services ===
    public Context appContext;
    public VoicePlayManager voicePlayer;
    public HyperLinkTextManager hyperLinkManager;

    // === Display settings ===
    public final BooleanOption doubleTapOption;

    // === Screen protection ===
    public final EnumOption<AutoSwitchInterval> screenProtectOption;
    public final CachedIntOption screenProtectCacheOption;
    public final CachedIntOption prefetchOption;

    // === Auto-switch night/day ===
    public final BooleanOption autoSwitchModeOption;
    public final LongOption autoSwitchNightOption;
    public final LongOption autoSwitchDayOption;

    // === Scrollbar ===
    public final IntOption scrollbarTypeOption;

    // === Color profiles ===
    public final StringOption colorProfileOption;
    public final StringOption liteColorProfileOption;
    public final StringOption colorCachedProfileOption;
    public final StringOption liteColorCachedProfileOption;

    /**
     * The reader's actions by name ("menu", "nextPage", "night", "exit"...), run by keys, menus
     * and settings.
     */
    public final HashMap<String, Action> actions = new HashMap<>();

    /**
     * The controller that runs now (ReaderManager's facade calls reach it here).
     */
    public static ReaderController instance;
    /**
     * Cleared by the reader activity while its own open task is to open the book.
     */
    public boolean autoOpen = true;
    /**
     * The activity's options menu items, when it has an options menu.
     */
    public MenuHolder menuHolder;
    public OpenCallback openCallback;
    public OpenBookListener openBookListener;
    public String cachedChapterId = "";
    public String cachedChapterTitle = "";
    public String cachedChapterText = "";

    public final ViewSettings viewSettings;
    public final NavigationState navigationState;
    public final SelectionState selectionState;
    public final KeyBindings keyBindings;

    // === Constructor ===

    public ReaderController(Context appContext) {
        new ArrayList<>();
        this.actionHelper = new ActionHelper(this);
        // The application context is kept instead of the given one, so the controller does not
        // hold on to an activity.
        this.appContext = appContext.getApplicationContext();
        this.voicePlayer = new VoicePlayManager(this.appContext);
        this.hyperLinkManager = new HyperLinkTextManager(this.appContext);
        // Both config stores are initialised with the application context before any option below
        // is created.
        ZLSQLiteConfig.init(this.appContext);
        ReaderConfigManager.init(this.appContext);
        new BooleanOption("LookNFeel", "AllowScreenBrightnessAdjustment", true);
        new StringOption("TextSearch", "Pattern", "");
        new BooleanOption("KeysOptions", "UseSeparateBindings", false);
        // Each option is a persisted setting named by a group and a key, and its last argument is
        // the default.
        this.doubleTapOption = new BooleanOption("Options", "EnableDoubleTap", false);
        new BooleanOption("Options", "NavigateAllWords", false);
        this.screenProtectOption = new EnumOption<>("Options", "ScreenProtectTime", AutoSwitchInterval.Minute2);
        this.screenProtectCacheOption = new CachedIntOption("Options", "ScreenProtectTimeCache", 0);
        this.prefetchOption = new CachedIntOption("Options", "PrefetchNumber", 6);
        this.autoSwitchModeOption = new BooleanOption("Options", "AutoSwitchMode", false);
        this.autoSwitchNightOption = new LongOption("Options", "AutoSwitchNight", 84600000L);
        this.autoSwitchDayOption = new LongOption("Options", "AutoSwitchDay", 21600000L);
        new EnumOption<>("Options", "WordTappingAction", WordTappingAction.startSelecting);
        new ColorOption("Colors", "ImageViewBackground", new ColorValue(255, 255, 255, 255));
        new EnumOption<>("Options", "FitImagesToScreen", FitImagesMode.covers);
        new EnumOption<>("Options", "ImageTappingAction", ImageTappingAction.openImageView);
        // Holds a value from 0 to 3, with 3 as the default.
        this.scrollbarTypeOption = new IntOption("Options", "ScrollbarType", 0, 3, 3);
        this.colorProfileOption = new StringOption("Options", "ColorProfile", "simple");
        this.liteColorProfileOption = new StringOption("Options", "LiteColorProfile", "simple");
        this.colorCachedProfileOption = new StringOption("Options", "ColorCachedProfile", "simple");
        this.liteColorCachedProfileOption = new StringOption("Options", "LiteColorCachedProfile", "simple");
        // The view, navigation and selection settings and the key bindings are created before
        // initOptions, which needs the library instance and not these objects.
        this.viewSettings = new ViewSettings();
        this.navigationState = new NavigationState();
        this.selectionState = new SelectionState();
        this.keyBindings = new KeyBindings("Keys");
        // initOptions reads display metrics from LibraryHolder.mInstance, so a ZLibrary must
        // already be set there when the controller is constructed.
        initOptions();
        // The controller that runs now is reached through these holders.
        instance = this;
        // Later facade calls such as getUrl, setBrightness and findChapterIndexByCid find the
        // controller through ApplicationHolder.instance, not through this.
        ApplicationHolder.instance = this;
        ReaderContext.currentController = this;
    }

    /**
     * Builds the layout options from the display. Each margin, footer and header option allows 0
     * up to twice its dimension resource.
     */
    public final void initOptions() {
        ZLibrary ctx = (ZLibrary) LibraryHolder.mInstance;
        int dpi = ctx.getDisplayDPI();
        int pw = ctx.getPixelWidth();
        int ph = ctx.getPixelHeight();
        // The shorter screen side limits the default column gap.
        int spaceUnit = Math.min(pw, ph);
        twoColumnOption = new BooleanOption("Options", "TwoColumnView", false);
        // Default gap is min(dpi / 5, shortSide / 30) * 3. For example, dpi 480 on a 1080x1920
        // screen gives min(96, 36) * 3 = 108 pixels, within the allowed 0 to 300.
        spaceBetweenColumnsOption = new IntOption("Options", "SpaceBetweenColumns", 0, 300, Math.min(dpi / 5, spaceUnit / 30) * 3);
        leftMarginOption = new IntOption("Options", "LeftMargin", 0, ctx.getDimensionPixelSize(R.dimen.dimen_20dp) * 2, ctx.getDimensionPixelSize(R.dimen.dimen_20dp));
        rightMarginOption = new IntOption("Options", "RightMargin", 0, ctx.getDimensionPixelSize(R.dimen.dimen_20dp) * 2, ctx.getDimensionPixelSize(R.dimen.dimen_20dp));
        topMarginOption = new IntOption("Options", "TopMargin", 0, ctx.getDimensionPixelSize(R.dimen.dimen_12dp) * 2, ctx.getDimensionPixelSize(R.dimen.dimen_12dp));
        bottomMarginOption = new IntOption("Options", "BottomMargin", 0, ctx.getDimensionPixelSize(R.dimen.dimen_7dp) * 2, ctx.getDimensionPixelSize(R.dimen.dimen_7dp));
        footerHeightOption = new IntOption("Options", "FooterHeight", 0, ctx.getDimensionPixelSize(R.dimen.dimen_24dp) * 2, ctx.getDimensionPixelSize(R.dimen.dimen_24dp));
        // The header's upper bound comes from the 28dp dimension, while its default comes from the
        // 34dp one.
        headerHeightOption = new IntOption("Options", "HeaderHeight", 0, ctx.getDimensionPixelSize(R.dimen.dimen_28dp) * 2, ctx.getDimensionPixelSize(R.dimen.dimen_34dp));
        // Text shown in a bookmark when the chapter is not paid for, read once here from the
        // resources.
        notPaidBookmarkText = ctx.getResourceString(R.string.bdreader_add_bookmark_not_pay);
    }

    // === Theme switching ===

    @Override
    public void switchToDayTheme() {
        // Acts only while the active mode's profile is "defaultDark". It restores that mode's last
        // cached day profile, and any unknown cached name falls back to "simple". If the matching
        // action is missing or disabled, no profile is applied, but the shift view theme is still
        // refreshed.
        if ("defaultDark".equals(getCurrentProfileName())) {
            // The day profile that setColorProfile last cached for the current app type.
            String prevProfile = getCachedProfileName();
            String targetProfile;
            Action profile;
            boolean applied = true;
            if ("parchment".equals(prevProfile)) {
                targetProfile = "parchment";
                profile = actions.get(targetProfile);
                if (profile == null || !profile.isEnabled()) {
                    applied = false;
                }
            } else if ("memory".equals(prevProfile)) {
                targetProfile = "memory";
                profile = actions.get(targetProfile);
                if (profile == null || !profile.isEnabled()) {
                    applied = false;
                }
            } else if ("eye_friendly".equals(prevProfile)) {
                targetProfile = "eye_friendly";
                profile = actions.get(targetProfile);
                if (profile == null || !profile.isEnabled()) {
                    applied = false;
                }
            } else if ("darkyellow".equals(prevProfile)) {
                targetProfile = "darkyellow";
                profile = actions.get(targetProfile);
                if (profile == null || !profile.isEnabled()) {
                    applied = false;
                }
            } else if ("gray".equals(prevProfile)) {
                targetProfile = "gray";
                profile = actions.get(targetProfile);
                if (profile == null || !profile.isEnabled()) {
                    applied = false;
                }
            } else {
                targetProfile = "simple";
                profile = actions.get(targetProfile);
                if (profile == null || !profile.isEnabled()) {
                    applied = false;
                }
            }
            // profile is non-null whenever applied is still true, because each branch clears
            // applied on a null or disabled action.
            if (applied) {
                profile.perform(targetProfile);
            }
            // Cached shift pages keep the old colours, so they are dropped for the new theme to be
            // drawn.
            if (ShiftPageViewController.isShiftModeEnabled()) {
                ShiftPageViewController controller = ReaderFacade.getShiftController();
                if (controller != null) {
                    controller.clearCache();
                }
            }
        }
    }

    @Override
    public void switchToNightTheme() {
        // Night is entered only from a non-dark profile, and always through the action named
        // night, with defaultDark passed to it.
        if (!"defaultDark".equals(getCurrentProfileName())) {
            String profileName = "defaultDark";
            Action profile = actions.get("night");
            if (profile != null && profile.isEnabled()) {
                profile.perform(profileName);
            }
            if (ShiftPageViewController.isShiftModeEnabled()) {
                ShiftPageViewController controller = ReaderFacade.getShiftController();
                if (controller != null) {
                    controller.clearCache();
                }
            }
        }
    }

    @Override
    public ProgressTracker getChapterSource() {
        // Null before initReaderViews has created readerView.
        return this.readerView != null ? this.readerView.progressTracker : null;
    }

    @Override
    public void onBackAction() {
        // Same logic as onTapCenter. With shift mode and scrolling both on, the shift controller
        // saves its own progress. Otherwise, or without a widget or controller, savePosition
        // stores the text view's position.
        ShiftPageViewController controller;
        if (!ShiftPageViewController.isShiftModeEnabled() || !ReaderManager.scrollEnabled) {
            this.savePosition();
        } else {
            ZLAndroidWidget widget = (ZLAndroidWidget) this.getViewWidget();
            controller = null;
            if (widget != null) {
                controller = widget.getShiftViewController();
            }
            if (controller == null) {
                this.savePosition();
            } else {
                controller.saveProgress();
            }
        }
    }

    /**
     * True when the bookmark store reports a bookmark between the start and end of the page shown.
     * This works only while currentView is a BookTextView with a known page range, and gives false
     * otherwise.
     */
    public boolean isPageInRange() {
        int chapterIndex;
        TextPosition start;
        TextPosition end;
        String startStr;
        String endStr;

        chapterIndex = 0;
        start = null;
        end = null;

        if (this.currentView != null && (this.currentView instanceof BookTextView)) {
            BookTextView textView = (BookTextView) this.currentView;
            chapterIndex = textView.readState.index;
            start = textView.getPageRange().start;
            end = textView.getPageRange().end;
        }

        if (start != null && end != null) {
            // Positions are compared as chapterKey:paragraph:offset. For example, paragraph 3,
            // offset 10 in chapter key k gives k:3:10.
            startStr = start.getChapterKey() + ":" + start.paragraph + ":" + start.offset;
            endStr = end.getChapterKey() + ":" + end.paragraph + ":" + end.offset;
            BookMarkSource source = this.bookMarkSource;
            if (source != null) {
                return source.isInRange(chapterIndex, startStr, endStr);
            }
        }
        return false;
    }

    /**
     * In shift mode the activity answers, and the answer is false without an FBReader activity.
     * Otherwise readerView answers only while its book is open.
     */
    public boolean hasNextPage() {
        if (ShiftPageViewController.isShiftModeEnabled()) {
            FBReader fbReader = this.getFBReader();
            if (fbReader != null) {
                return fbReader.hasNextPage();
            }
        } else if (this.readerView != null && this.readerView.isOpened()) {
            return this.readerView.canTurnPage(ReaderMode.next);
        }
        return false;
    }

    public boolean hasPreviousPage() {
        if (ShiftPageViewController.isShiftModeEnabled()) {
            FBReader fbReader = this.getFBReader();
            if (fbReader != null) {
                // In shift mode a previous page exists once the list has scrolled.
                return fbReader.hasScrolled();
            }
        } else if (this.readerView != null && this.readerView.isOpened()) {
            return this.readerView.canTurnPage(ReaderMode.previous);
        }
        return false;
    }

    public ChapterListData getChapterList() {
        if (this.readerView != null) {
            ProgressTracker tracker = this.readerView.progressTracker;
            if (tracker != null) {
                return tracker.chapterList;
            }
        }
        return null;
    }

    /**
     * The profile is reused from ThemeColors.themes when that map exists. Without the map, a new
     * ThemeColors is built on every call. Either way, the result becomes currentProfile.
     */
    public ThemeColors getOrCreateProfile() {
        // Name of the profile for the current app type, as chosen in getCurrentProfileName.
        String profileName = getCurrentProfileName();
        ThemeColors cached = null;
        if (ThemeColors.themes != null) {
            cached = ThemeColors.themes.get(profileName);
        }
        if (cached == null) {
            cached = new ThemeColors(profileName);
            if (ThemeColors.themes != null) {
                ThemeColors.themes.put(profileName, cached);
            }
        }
        this.currentProfile = cached;
        return cached;
    }

    public String getCachedProfileName() {
        StringOption option;
        // App type 0 uses the lite options, and every other app type uses the full options. The
        // same split is made in getCurrentProfileName and setColorProfile.
        if (ReaderConfig.getInstance().appType == 0) {
            option = this.liteColorCachedProfileOption;
        } else {
            option = this.colorCachedProfileOption;
        }
        return option.getValue();
    }

    public String getCurrentProfileName() {
        // Both values are read, and only the one for the current app type is returned.
        String profileName = colorProfileOption.getValue();
        return ReaderConfig.getInstance().appType == 0 ? liteColorProfileOption.getValue() : profileName;
    }

    /**
     * Start and end of the page shown. In shift mode they come from the activity's chapter info,
     * and otherwise from readerView's cursors. Both are null without an open book.
     */
    public TextPosition getPageStart() {
        if (ShiftPageViewController.isShiftModeEnabled()) {
            FBReader fbReader = this.getFBReader();
            if (fbReader != null) {
                return fbReader.getCurrentChapterInfo();
            }
        } else if (this.readerView != null && this.readerView.isOpened()) {
            return this.readerView.getStartCursor();
        }
        return null;
    }

    public TextPosition getPageEnd() {
        if (ShiftPageViewController.isShiftModeEnabled()) {
            FBReader fbReader = this.getFBReader();
            if (fbReader != null) {
                return fbReader.getNextChapterInfo();
            }
        } else if (this.readerView != null && this.readerView.isOpened()) {
            return this.readerView.getEndCursor();
        }
        return null;
    }

    /**
     * Builds a ReadPosition for the chapter readerView is in, from its chapter list entry. Null
     * when the book, tracker or chapter list is missing, or when the index is outside the list.
     */
    public ReadPosition getCurrentPageInfo() {
        ReadPosition readPos = null;
        if (this.readerView != null && this.book != null && this.readerView.progressTracker != null) {
            ProgressTracker tracker = this.readerView.progressTracker;
            int chapterIndex = this.readerView.readState.index;
            ChapterListData chapterList = tracker.chapterList;
            if (chapterList != null && chapterIndex >= 0 && chapterIndex < chapterList.chapters.size()) {
                ChapterEntry chapterEntry = chapterList.getChapter(chapterIndex);
                if (chapterEntry != null) {
                    ReadPosition pos = new ReadPosition(chapterEntry.chapterId, chapterEntry.title, null, chapterEntry.extraJson);
                    ReaderFacade.bindRecord(pos, chapterEntry);
                    readPos = pos;
                }
            }
        }
        return readPos;
    }

    /**
     * Asks the host whether the book's current chapter is stored locally. The answer is false
     * without a book or a host.
     */
    public final boolean isChapterCached(Book book) {
        boolean cached = false;
        if (book == null) {
            return false;
        }
        ReaderHost host = ReaderManager.getInstance(this.appContext).launcher;
        if (host != null) {
            String chapterKey = ReaderUtils.getChapterKey(book.getChapterIndex());
            if (!TextUtils.isEmpty(chapterKey)) {
                // The key is split at the pipe character, and the part after the first one is
                // used. For example, a|b becomes b, and a key with no pipe is passed on whole.
                String[] parts = chapterKey.split("\\u007C");
                if (parts.length > 1) {
                    chapterKey = parts[1];
                }
            }
            cached = host.isChapterCached(book.getNovelId(), chapterKey);
        }
        return cached;
    }

    /**
     * Builds the bookmark for the page being read: title, date, chapter index, offset, progress
     * text and up to 80 characters of page text. Without a ready book and view, an empty bookmark
     * is built and checked the same way.
     */
    public BookMark buildReadingRecord() {
        BookMarkBuilder builder = BookMark.newBuilder();

        if (this.readerView != null && this.book != null && this.ready) {
            int chapterIndex = this.readerView.readState.index;
            String pageIndex = this.readerView.getCurrentPosition();
            Date now = new Date();
            Object readDate = now;
            String pageContent = null;
            String dateFormatStr = "yyyy-MM-dd";
            try {
                // The date is kept as text such as 2-digit month and day after the year
                // (yyyy-MM-dd). If formatting throws, it is tried once more, and readDate is null
                // when the second try also fails.
                readDate = new SimpleDateFormat(dateFormatStr, Locale.getDefault()).format(now);
            } catch (Exception e) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatStr, Locale.getDefault());
                readDate = null;
                try {
                    readDate = dateFormat.format(now);
                } catch (Exception e2) {
                }
            }

            String chapterTitle = "";
            if (this.readerView != null) {
                String content = "";
                // Joins the text of every read record of the page. A clone is iterated so that
                // changes to the list meanwhile do not break the loop.
                for (ReadRecord record : (ArrayList<ReadRecord>) this.readerView.readState.records.clone()) {
                    content = StringBuilders.of(content).append(record.content.extract(record.range)).toString();
                }
                // Removes every literal null text from the joined content.
                content = content.replace("null", "");
                int totalLength = content.length();
                // Keeps the first 80 characters at most. For example, 120 characters give
                // substring(0, 80), and 50 give all 50.
                pageContent = content.substring(Math.max(0, Math.min(0, totalLength)), Math.min(Math.max(0, 80), totalLength));
            }

            if (TextUtils.isEmpty(pageContent) && TextUtils.equals(this.book.getFree(), "0") && this.notPaidBookmarkText != null) {
                pageContent = "";
            }

            ProgressTracker tracker = this.readerView.progressTracker;
            ChapterListData chapterList;
            String timestamp;
            if (tracker != null && (chapterList = tracker.chapterList) != null && chapterIndex >= 0 && chapterIndex < chapterList.chapters.size()) {
                // The progress fraction becomes a percentage with at most one decimal. For
                // example, 0.4567 gives 45.67, which is shown as 45.7%.
                double progress = tracker.getProgress(chapterIndex, pageIndex) * 100.0;
                timestamp = new DecimalFormat("#.#").format(progress) + "%";
                ChapterEntry chapterEntry = chapterList.getChapter(chapterIndex);
                if (chapterEntry != null) {
                    chapterTitle = chapterEntry.title;
                    int status = chapterEntry.status;
                    // Chapter status 2 or 3 replaces the page text with a fixed text.
                    if (status == 2 || status == 3) {
                        pageContent = "\u5df2\u4e0b\u67b6";
                    }
                }
            } else {
                timestamp = "";
            }

            // Calling getClass on a null value throws NullPointerException, so each field must be
            // non-null before it is stored. Each bitField flag marks its field as set.
            chapterTitle.getClass();
            builder.bitField |= 4;
            builder.chapterTitle = chapterTitle;
            readDate.getClass();
            builder.bitField |= 1;
            builder.readDate = readDate;
            builder.bitField |= 32;
            builder.chapterIndex = chapterIndex;
            // An offset equal to the store's stale offset is swapped for the offset the store
            // restored.
            if (pageIndex != null && pageIndex.equals(this.bookMarkSource.staleOffset)) {
                pageIndex = this.bookMarkSource.restoredOffset;
            }
            pageIndex.getClass();
            builder.bitField |= 64;
            builder.chapterOffset = pageIndex;
            timestamp.getClass();
            builder.bitField |= 2;
            builder.progressText = timestamp;
            pageContent.getClass();
            builder.bitField |= 8;
            builder.pageContent = pageContent;
        }

        // The partial build is checked here instead of through a full build. An unchecked record
        // (-1) is marked initialised.
        BookMark record = builder.buildPartial();
        // -1: not yet checked, 1: initialized
        byte initialized = record.initializedState;
        if (initialized != -1) {
            if (initialized != 1) {
                throw ProtoErrors.newUninitializedException(record);
            }
        } else {
            record.initializedState = 1;
        }
        return record;
    }

    /**
     * Reads the list URL, command URL and comment count from book-info JSON. Missing keys become
     * empty strings through optString. Malformed JSON is logged and leaves every field unchanged,
     * listLoaded included.
     */
    public void parseBookInfo(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            this.listUrl = json.optString("list_url");
            this.commandUrl = json.optString("command_url");
            this.commentCount = json.optString("comment_count");
            // The chapter list must be loaded again from the new list URL.
            this.listLoaded = false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCurrentPageIndex() {
        // Page number of the page shown. It is 0 when shift mode lacks a widget, controller or
        // scrolling, and 0 without a current view.
        int pageIndex;
        if (ShiftPageViewController.isShiftModeEnabled()) {
            ZLAndroidWidget widget = (ZLAndroidWidget) getViewWidget();
            ShiftPageViewController controller = null;
            if (widget != null) {
                controller = widget.getShiftViewController();
            }
            if (controller != null && ReaderManager.scrollEnabled) {
                return controller.getCurrentPageIndex();
            }
            return 0;
        } else if (this.currentView != null) {
            pageIndex = this.currentView.getPageNumber(ReaderMode.current);
        } else {
            pageIndex = 0;
        }
        return pageIndex;
    }

    public ReaderView getReaderView() {
        // The cast fails with ClassCastException when currentView is a view of another type.
        return (ReaderView) this.currentView;
    }

    /**
     * Unlike getCurrentPageIndex, this asks the lite activity first when one exists, and gives -1
     * instead of 0 when no page can be found.
     */
    @Override
    public int getPageIndex() {
        LiteReaderActivity liteActivity = ReaderFacade.getLiteActivity();
        int pageIndex;
        if (liteActivity == null) {
            if (ShiftPageViewController.isShiftModeEnabled()) {
                ZLAndroidWidget widget = (ZLAndroidWidget) getViewWidget();
                if (widget != null) {
                    ShiftPageViewController controller = widget.getShiftViewController();
                    if (controller != null && ReaderManager.scrollEnabled) {
                        return controller.getCurrentPageIndex();
                    }
                }
            } else {
                PageView view = this.currentView;
                if (view != null) {
                    return view.getPageNumber(ReaderMode.current);
                }
            }
            pageIndex = -1;
        } else {
            pageIndex = liteActivity.getCurrentPageIndex();
        }
        return pageIndex;
    }

    /**
     * Creates either reader view only when it is missing, so repeated calls keep existing views.
     * readerView becomes the current view and is redrawn.
     */
    public void initReaderViews() {
        if (this.readerView == null) {
            this.readerView = new ReaderView(this);
        }
        if (this.backupReaderView == null) {
            this.backupReaderView = new ReaderView(this);
        }
        if (this.readerView != null) {
            this.currentView = this.readerView;
            this.refreshView();
        }
    }

    @Override
    public String getUrl() {
        // Chapter key of the chapter shown, taken from the controller in ApplicationHolder. Empty
        // when there is no controller or view.
        String result = "";
        ReaderController ctrl = (ReaderController) ApplicationHolder.instance;
        if (ctrl != null && ctrl.readerView != null) {
            result = ReaderUtils.getChapterKey(ctrl.readerView.readState.index);
        }
        return result;
    }

    public boolean isBookOpened() {
        if (ShiftPageViewController.isShiftModeEnabled()) {
            FBReader fbReader = this.getFBReader();
            if (fbReader != null) {
                // In shift mode the book counts as open once the activity's shift view is ready.
                return fbReader.isShiftViewReady();
            }
        } else if (this.readerView != null) {
            return this.readerView.isOpened();
        }
        return false;
    }

    @Override
    public JSONObject getBookInfoJson() {
        // Passing null page info leaves it to the facade to build the JSON without a given page.
        return ReaderFacade.buildBookJson((PageInfo) null);
    }

    /**
     * Saves readerView's chapter index and position through saveChapterPosition. It does nothing
     * until a book is open and ready.
     */
    public void savePosition() {
        if (this.readerView != null && this.book != null && this.ready) {
            this.saveChapterPosition(this.readerView.readState.index, this.readerView.getCurrentPosition());
        }
    }

    /**
     * Same branching as onBackAction: the shift controller saves its progress only when shift mode
     * and scrolling are both on and it exists.
     */
    public void onTapCenter() {
        ShiftPageViewController controller;
        if (!ShiftPageViewController.isShiftModeEnabled() || !ReaderManager.scrollEnabled) {
            this.savePosition();
        } else {
            ZLAndroidWidget widget = (ZLAndroidWidget) this.getViewWidget();
            controller = null;
            if (widget != null) {
                controller = widget.getShiftViewController();
            }
            if (controller == null) {
                this.savePosition();
            } else {
                controller.saveProgress();
            }
        }
    }

    @Override
    public boolean isSystemBrightness() {
        // Defaults to true, so the system brightness is used until setSystemBrightness stores
        // false.
        return PreferenceManager.getDefaultSharedPreferences(this.appContext).getBoolean("BDREADER_IS_SYS_BRIGHTNESS", true);
    }

    /**
     * Despite its parameters, this moves the reader: progress is taken as a chapter index and
     * factor as the fraction of that chapter to jump to.
     */
    @Override
    public void setBrightness(int progress, float factor) {
        String result = "";
        ReaderController ctrl = (ReaderController) ApplicationHolder.instance;
        if (ctrl != null) {
            // getReaderView casts currentView, so the controller in ApplicationHolder must have a
            // ReaderView current.
            ProgressTracker tracker = ctrl.getReaderView().progressTracker;
            if (tracker != null) {
                int chapterLength = tracker.getChapterLength(progress);
                // For example, a chapter 2000 long with factor 0.25 gives offset 500, which the
                // tracker turns into a position. An offset of 0 or less goes to the chapter start.
                int targetOffset = (int) (factor * chapterLength);
                if (targetOffset <= 0) {
                    result = ProgressTracker.buildOffset(0, 0, 0);
                } else {
                    result = tracker.getOffset(progress, targetOffset);
                }
            }
        }
        // With no controller or tracker, result stays empty and the empty position is passed to
        // gotoPosition.
        if (this.readerView != null) {
            this.readerView.gotoPosition(progress, result);
        }
    }

    @Override
    public void setLineSpacing(int pref) {
        String profileKey;
        // Codes 20, 21 and 22 select the close, middle and loose line-space actions. Any other
        // code selects middle. getLineSpaceCode gives back these same codes.
        switch (pref) {
            case 20: profileKey = "lineSpaceClose"; break;
            case 21: profileKey = "lineSpaceMiddle"; break;
            case 22: profileKey = "lineSpaceLoose"; break;
            default: profileKey = "lineSpaceMiddle"; break;
        }
        Action profile = actions.get(profileKey);
        if (profile != null) {
            profile.tryExecute();
        }
    }

    /**
     * Stores a profile name for the current app type. A non-dark name is also cached as the day
     * profile that switchToDayTheme restores.
     */
    public void setColorProfile(String name) {
        if (!"defaultDark".equals(name)) {
            if (ReaderConfig.getInstance().appType == 0) {
                this.liteColorCachedProfileOption.setValue(name);
            } else {
                this.colorCachedProfileOption.setValue(name);
            }
        }
        if (ReaderConfig.getInstance().appType == 0) {
            this.liteColorProfileOption.setValue(name);
        } else {
            this.colorProfileOption.setValue(name);
            // In the full app the lite profile follows: dark stays dark, and any other name
            // restores the lite cached day profile. For example, setting gray there leaves the
            // lite profile at its own cached value.
            if ("defaultDark".equals(name)) {
                this.liteColorProfileOption.setValue("defaultDark");
            } else {
                this.liteColorProfileOption.setValue(this.liteColorCachedProfileOption.getValue());
            }
        }
        // Forces getOrCreateProfile to look up the new profile on the next colour request.
        this.currentProfile = null;
    }

    public void setSystemBrightness(boolean enabled) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.appContext).edit();
        editor.putBoolean("BDREADER_IS_SYS_BRIGHTNESS", enabled);
        editor.apply();
    }

    /**
     * The callback is told which chapter it downloads. book and readerView must be non-null.
     */
    @Override
    public void downloadChapter(int chapterIndex) {
        Book book = this.book;
        BookTextView textView = getReaderView();
        TaskQueue taskQueue = ChapterLoader.getTaskQueue(this.appContext);
        // Requests the chapter from the network with priority 1, immediate online mode, and the
        // text view's progress tracker for placing the result.
        ChapterDownloadTask downloadTask = new ChapterDownloadTask(this.appContext, RequestBuilder.buildChapterRequest(book.getNovelId(), chapterIndex, book.getReadType(), 3), book, chapterIndex, 2, textView.progressTracker, new ChapterDownloadCallback(this, chapterIndex));
        taskQueue.enqueue(1, book.getNovelId(), LoadMode.ONLINEIMMEDIATELY, downloadTask, false);
    }

    /**
     * Stores a chapter index and offset everywhere the position lives: the shift views, the
     * activity's intent, the book and the host's read record. readerView must be non-null. The
     * record part runs only when the index is inside the tracker's chapter list.
     */
    public void saveChapterPosition(int cid, String offset) {
        ShiftPageViewController controller;
        ZLAndroidWidget widget;
        ProgressTracker tracker;

        if (ShiftPageViewController.isShiftModeEnabled()) {
            // In shift mode readerView is kept in step with the shift reader's position.
            this.readerView.syncPosition(cid, offset);
        }
        widget = (ZLAndroidWidget) getViewWidget();
        controller = null;
        if (widget != null) {
            controller = widget.getShiftViewController();
        }
        // The shift controller receives the position whenever one exists, shift mode or not.
        if (controller != null) {
            controller.setPosition(cid, offset);
        }

        tracker = this.readerView.progressTracker;
        if (tracker != null) {
            ChapterListData chapterList = tracker.chapterList;
            if (chapterList != null && cid >= 0 && cid < chapterList.chapters.size()) {
                // Fraction of the book read at this position. It is stored as the record's
                // percentage and turned into progress text below.
                float progressVal = tracker.getProgress(cid, offset);
                ChapterEntry chapter = chapterList.getChapter(cid);
                String chapterTitle = null;
                int wordCount = 0;
                if (chapter != null) {
                    chapterTitle = chapter.title;
                    wordCount = chapter.getWordCount();
                }
                ReadingRecord record = this.book.createBookInfo();
                record.chapterIndex = cid;
                record.chapterOffset = offset;
                record.percentage = progressVal;
                record.currentChapterName = chapterTitle;
                record.wordCount = wordCount;
                record.progressText = ReaderUtils.formatProgress(record.percentage, record.chapterIndex);
                record.chapterKey = ReaderUtils.getChapterKey(record.chapterIndex);

                ReaderConfigManager mgr = (ReaderConfigManager) ZLibrary.Instance();
                if (mgr != null) {
                    Activity activity = mgr.getActivity();
                    if (activity != null) {
                        Intent intent = activity.getIntent();
                        if (intent != null) {
                            String action = intent.getAction();
                            // Only when the intent carries either of the two reader view actions
                            // is it set to the plain view action and given the record as
                            // book_info.
                            if ("com.baidu.searchbox.reader.action.VIEW_WITH_JSON".equals(action) || "com.baidu.searchbox.reader.action.VIEW".equals(action)) {
                                intent.setAction("com.baidu.searchbox.reader.action.VIEW");
                                intent.putExtra("book_info", record);
                                // The reader's record follows its intent's, so that the record it
                                // hands the host as it closes holds this position.
                                if (activity instanceof FBReader) {
                                    ((FBReader) activity).bookInfo = record;
                                }
                            }
                        }
                    }
                }
                // The book keeps the same position, so later opens and isChapterCached use it.
                this.book.setChapterIndex(cid);
                this.book.setChapterOffset(offset);

                ReaderHost host = ReaderManager.getInstance(this.appContext).launcher;
                if (host != null) {
                    host.saveReadRecord(record);
                }
                // Remembers the request key of the chapter last read. A missing chapter entry
                // gives an empty chapter id.
                ChapterLoader.lastReadKey = RequestBuilder.buildChapterKey(this.book.getReadType(), this.book.getNovelId(), cid, RequestBuilder.formatChapterId(chapter != null ? chapter.chapterId : ""));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ZLAndroidWidget widget = ReaderFacade.getWidget();
        // Touches go to the facade's widget, and are unhandled without one.
        return widget != null ? widget.onTouchEvent(event) : false;
    }

    /**
     * Synchronized with startOpenBook. A null book is ignored. Otherwise the view is reset before
     * the new tracker is set, so pages of the old book are not drawn with it.
     */
    public synchronized void openBook(Book book, OpenCallback callback, boolean fromBookshelf, boolean autoOpen, OpenBookListener listener) {
        ReaderConfigManager mgr;
        ProgressTracker tracker;

        if (book == null) return;

        this.readerView.setProgressTracker((ProgressTracker) null);
        this.readerView.reset();
        this.book = book;

        String novelId = book.getNovelId();
        tracker = new ProgressTracker(novelId, "zh", book.getReadType());
        this.readerView.setProgressTracker(tracker);

        mgr = (ReaderConfigManager) ZLibrary.Instance();
        // Without an activity the book and tracker are already set, but nothing is loaded.
        if (mgr == null || mgr.getActivity() == null) return;

        // The load is queued first, then the view is redrawn, then the last-page request is queued
        // after it.
        loadChapterContent(mgr.getActivity(), book.getNovelId(), book, tracker);

        this.refreshView();

        loadLastPage(mgr.getActivity(), book.getNovelId(), book);
    }

    /**
     * Queues a request for the book's last-page data with priority 1. It does nothing for an empty
     * novel id, a null book or no task queue.
     */
    public void loadLastPage(Context context, String novelId, Book book) {
        if (!TextUtils.isEmpty(novelId) && book != null) {
            TaskQueue taskQueue = ChapterLoader.getTaskQueue(context);
            if (taskQueue == null) return;

            ChapterLoadTask task = new ChapterLoadTask(context, 
                    RequestBuilder.buildBookRequest(novelId, book.getReadType(), 5, true), book, new LastPageCallback(this));
            taskQueue.enqueue(1, novelId, LoadMode.LAST_PAGE_DATA, task, true);
        }
    }

    /**
     * Chooses the loader by the ordinal of the book's read type: 0, 2, 3 and 4 load online, 1
     * loads offline, and any other ordinal queues nothing. A null read type or tracker also queues
     * nothing.
     */
    public void loadChapterContent(Context context, String novelId, Book book, ProgressTracker tracker) {
        if (TextUtils.isEmpty(novelId) || book == null || book.getReadType() == null || tracker == null) {
            return;
        }
        int readType = book.getReadType().ordinal();

        TaskQueue taskQueue;
        switch (readType) {
            case 0:
            case 2:
            case 3:
            case 4:
                taskQueue = ChapterLoader.getTaskQueue(context);
                if (taskQueue != null) {
                    // Online loads first drop every task still queued, so tasks of an earlier book
                    // do not run. The offline branch keeps the queue.
                    taskQueue.clear();
                    OnlineLoadTask task = new OnlineLoadTask(context, 
                            RequestBuilder.buildBookRequest(novelId, book.getReadType(), 3, true), book, tracker, 
                            new OnlineLoadCallback(this, book, tracker, taskQueue));
                    taskQueue.enqueue(1, novelId, LoadMode.ONLINEIMMEDIATELY, task, false);
                }
                break;
            case 1:
                taskQueue = ChapterLoader.getTaskQueue(context);
                if (taskQueue != null) {
                    // A novel id of -1 is passed to the offline task as a flag.
                    boolean isOffline = TextUtils.equals(novelId, "-1");
                    OfflineLoadTask task = new OfflineLoadTask(context, 
                            RequestBuilder.buildBookRequest(novelId, book.getReadType(), 2, true), book, tracker, isOffline, 
                            new OfflineLoadCallback(this, context, book, tracker));
                    taskQueue.enqueue(1, novelId, LoadMode.OFFLINEIMMEDIATELY, task, false);
                }
                break;
        }
    }

    @Override
    public int findChapterIndexByCid(int startIndex, String targetCid) {
        int result = -1;
        if (!TextUtils.isEmpty(targetCid)) {
            ReaderController ctrl = (ReaderController) ApplicationHolder.instance;
            if (ctrl == null) return result;
            ProgressTracker tracker = ctrl.getReaderView().progressTracker;
            if (tracker == null) return result;
            ChapterListData chapterList = tracker.chapterList;
            // For example, startIndex 5 scans i from -95 to 104. Indices outside the list are
            // skipped, and the first null chapter ends the search.
            int searchStart = startIndex - 100;
            int searchEnd = startIndex + 100;
            int i = searchStart;
            while (i < searchEnd) {
                if (chapterList == null || i < 0 || i >= chapterList.chapters.size()) {
                    i++;
                    continue;
                }
                ChapterEntry chapter = chapterList.getChapter(i);
                if (chapter == null) break;

                String cid = null;
                if (!TextUtils.isEmpty(chapter.extraJson)) {
                    try {
                        JSONObject extObj = new JSONObject(chapter.extraJson);
                        cid = extObj.optString("cid");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A chapter's request metadata takes priority over the cid in its JSON.
                RequestMeta meta = chapter.requestMeta;
                if (meta != null) {
                    cid = meta.cid;
                }
                if (targetCid.equals(cid)) {
                    result = i;
                    break;
                }
                i++;
            }
        }
        return result;
    }

    /**
     * Follows the host's night mode: it switches the theme through the matching action, then
     * stores defaultDark or the cached day profile as the current profile. It does nothing without
     * a host.
     */
    public void applySystemTheme(Context context) {
        ReaderHost controller = ReaderManager.getInstance(context).launcher;
        if (controller != null) {
            String profileName;
            if (controller.isNightMode()) {
                this.switchToNightTheme();
                profileName = "defaultDark";
            } else {
                this.switchToDayTheme();
                profileName = this.getCachedProfileName();
            }
            this.setColorProfile(profileName);
        }
    }

    @Override
    public void stopAutoRead() {
        FBReader fbReader = ReaderFacade.getFBReader();
        if (fbReader != null) {
            fbReader.refreshMainMenu();
        }
    }

    public void refreshReader() {
        BookMarkSource source = this.bookMarkSource;
        if (source != null) {
            // Builds the bookmark of the current page and hands it to the store as a new record.
            // flushPendingState sends the same record as an update.
            source.submitRecord(buildReadingRecord());
        }
    }

    public void onReaderReset() {
    }

    public void onViewCreated() {
        ReaderView rv = this.getReaderView();
        if (rv != null) {
            rv.repaint();
        }
    }

    public void flushPendingState() {
        BookMarkSource source = this.bookMarkSource;
        if (source != null) {
            source.updateRecord(buildReadingRecord());
        }
    }

    /**
     * The activity from the config manager when it is an FBReader, otherwise null. Every
     * shift-mode call in the class goes through this.
     */
    public final FBReader getFBReader() {
        ReaderConfigManager mgr = (ReaderConfigManager) ZLibrary.Instance();
        if (mgr != null && mgr.getActivity() instanceof FBReader) {
            return (FBReader) mgr.getActivity();
        }
        return null;
    }

    // === Message / resource interface ===

    @Override
    public Object invokePluginMethod(String methodName, String paramJson) {
        // The call and its JSON parameters are handed to the plugin invoker as they are, and its
        // result is returned.
        return PluginInvoker.getInstance().invoke(methodName, paramJson);
    }

    @Override
    public String getResourceString(String key) {
        return ReaderFacade.getString(key);
    }

    // === Voice interface ===

    @Override
    public void stopVoicePlayback() {
        // The player is stopped on the main thread. From other threads a StopVoiceRunnable is
        // posted to the main looper.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (this.voicePlayer != null) {
                this.voicePlayer.stopAndReset();
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new StopVoiceRunnable(this));
        }
    }

    /**
     * Passes the chapter range to the widget's payment panel. It needs an activity, a widget and a
     * panel.
     */
    @Override
    public void showPayPreview(int startIndex, int endIndex) {
        ReaderConfigManager mgr = (ReaderConfigManager) ZLibrary.Instance();
        if (mgr == null || mgr.getActivity() == null) return;
        ZLAndroidWidget widget = mgr.getWidget();
        if (widget == null) return;
        PaymentPanel payPreview = widget.getPayPreviewController();
        if (payPreview != null) {
            payPreview.handleEvent(startIndex, endIndex);
        }
    }

    @Override
    public void handleKeyEvent(int keyCode, boolean isShift, String url) {
        if (this.keyBindings != null) {
            // Binds the key code, with or without shift, to the given action name.
            this.keyBindings.bindKey(keyCode, isShift, url);
        }
    }

    @Override
    public void setAutoSwitchDayTime(long time) {
        this.autoSwitchDayOption.setValue(time);
    }

    @Override
    public void onVoiceProgress(long offset, int index, int total, int state) {
        if (this.voicePlayer != null) {
            this.voicePlayer.onVoiceEvent(offset, index, total, state);
        }
    }

    @Override
    public void applyViewFont(View view, String fontName) {
        // The theme panel and the font panel (in applyViewStyle) each style the given view.
        ThemePanel.getInstance().apply(view, fontName);
    }

    /**
     * Opens the book and creates a bookmark store for it. The store is created even when openBook
     * stops early for lack of an activity.
     */
    public void openBookWithCallback(Book book, OpenCallback callback, Runnable action, DialogInterface.OnDismissListener dismiss) {
        if (book != null) {
            this.openBook(book, callback, false, false, (OpenBookListener) null);
            this.bookMarkSource = new BookMarkSource(book.getNovelId(), book.getReadType());
        }
    }

    /**
     * Synchronized with openBook. Only the first call after prepare or closeBook starts an opening
     * thread, and only when a book is set. The view is redrawn in any case.
     */
    public synchronized void startOpenBook(OpenBookListener listener) {
        if (!this.openRequested) {
            this.openRequested = true;
            if (this.book != null) {
                ReaderUtils.newThread(new OpenBookRunnable(this), "openBookRunnable").start();
            }
            this.refreshView();
        }
    }

    @Override
    public void onPageLoaded(ReadingRecord record, BookInfoCallback callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * A scroll request is stored and run as curl when scrolling is unsupported.
     */
    @Override
    public void setPageAnimation(PageAnimation mode) {
        // The requested mode is stored first and may be overwritten with curl below.
        this.viewSettings.pageAnimationOption.setValue(mode);
        if (mode == PageAnimation.scroll && !ReaderManager.scrollSupported) {
            this.viewSettings.pageAnimationOption.setValue(PageAnimation.curl);
            mode = PageAnimation.curl;
            ReaderManager.getInstance(this.appContext).setPageTurnAnimation(2);
        }
        if (mode == PageAnimation.scroll) {
            // The list starts at the page being read.
            savePosition();
            ReaderFacade.resetShiftView();
        } else {
            // Any other mode turns the shift controller off.
            ShiftPageViewController controller = ReaderFacade.getShiftController();
            if (controller != null) {
                controller.setEnabled(false);
            }
        }
        // The menu is refreshed so it shows the new mode.
        MenuController menuController = ReaderFacade.getMenuController();
        if (menuController != null) {
            menuController.refresh();
        }
    }

    @Override
    public void setScreenProtectTime(AutoSwitchInterval interval) {
        this.screenProtectOption.setValue(interval);
    }

    @Override
    public void setStatusBarVisible(boolean visible) {
        ReaderHost host = ReaderFacade.getReaderHost();
        if (host != null) {
            host.setStatusBarVisible(visible);
        }
    }

    @Override
    public long getAutoSwitchDayTime() {
        return this.autoSwitchDayOption.getValue();
    }

    /**
     * Builds the error report for a failed check of the TTS libraries. Only info varies between
     * calls, and the other fields are fixed.
     */
    public final String buildTtsErrorJson(String message) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("module", ModuleInfo.moduleName);
            obj.put("code", "0");
            obj.put("step", "1");
            obj.put("step_name", "check tts libs");
            obj.put("info", message);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return obj.toString();
    }

    @Override
    public void setTextSize(int size) {
        ReaderConfigManager mgr = (ReaderConfigManager) ZLibrary.Instance();
        if (mgr != null && mgr.getActivity() != null) {
            ZLAndroidWidget widget = mgr.getWidget();
            if (widget == null) return;

            // In shift mode cached pages are dropped, because their layout used the old size.
            if (ShiftPageViewController.isShiftModeEnabled()) {
                ProgressTracker tracker = getChapterSource();
                if (tracker != null) {
                    tracker.clearPageCache();
                }
            }
            widget.applyTextSize(size);
        }
    }

    /**
     * setCurrentChapter uses gotoPosition and setCurrentPosition uses jumpTo. Both take an offset
     * string such as ProgressTracker.buildOffset makes, and both do nothing without readerView.
     */
    public void setCurrentChapter(int cid, String pos) {
        if (this.readerView != null) {
            this.readerView.gotoPosition(cid, pos);
        }
    }

    @Override
    public void setAutoSwitchNightTime(long time) {
        this.autoSwitchNightOption.setValue(time);
    }

    @Override
    public void applyViewStyle(View view, String style) {
        FontPanel.getInstance().apply(view, style);
    }

    @Override
    public void sendStatistic(String key, String value) {
        ReaderFacade.putConfig(key, value);
    }

    @Override
    public void setFullScreenEnabled(boolean enabled) {
        FullScreenHelper.setFullScreen(enabled);
    }

    /**
     * Position of the lite activity's page, null without a lite activity or page info.
     */
    public TextPosition getLitePagePosition() {
        LiteReaderActivity liteActivity = ReaderFacade.getLiteActivity();
        if (liteActivity != null) {
            PageInfo pageInfo = liteActivity.getPageInfo();
            if (pageInfo != null) {
                return pageInfo.position;
            }
        }
        return null;
    }

    @Override
    public long getAutoSwitchNightTime() {
        return this.autoSwitchNightOption.getValue();
    }

    /**
     * Builds a one-entry JSON object. An empty key gives an empty object, and a failing put is
     * ignored, so the result is at least {}.
     */
    public final String buildJsonParam(String key, String value) {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(key)) {
                json.put(key, value);
            }
        } catch (Exception e) {
        }
        return json.toString();
    }

    public void setCurrentPosition(int cid, String offset) {
        if (this.readerView != null) {
            this.readerView.jumpTo(cid, offset);
        }
    }

    /**
     * Stored under key_rest_time. getRestTime gives -1 until a value is saved.
     */
    @Override
    public void saveRestTime(long time) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.appContext).edit();
        editor.putLong("key_rest_time", time);
        editor.apply();
    }

    /**
     * Sets the tap zone to all_screen (shown) or to empty, and marks the matching education hint
     * as seen.
     */
    @Override
    public void setLefthandEduShown(boolean shown) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.appContext).edit();
        String key;
        if (shown) {
            this.viewSettings.tapZoneOption.setValue("all_screen");
            key = "key_lefthand_reader_user_edu";
        } else {
            this.viewSettings.tapZoneOption.setValue("");
            key = "key_reader_user_edu";
        }
        editor.putBoolean(key, true);
        editor.apply();
    }

    public int getTextColor() {
        return this.getOrCreateProfile().text.getValue().intValue();
    }

    @Override
    public void setPrefetchNumber(int number) {
        this.prefetchOption.setValue(number);
    }

    @Override
    public void setOrientationPortrait(boolean isPortrait) {
        MenuController controller = ReaderFacade.getMenuController();
        if (controller == null) return;
        String val = isPortrait ? "portrait" : "landscape";
        controller.setOrientation(val, true);
    }

    /**
     * Chapter name for the page index, from the lite activity when one exists and otherwise from
     * getCurrentPageIndex. Empty without a tracker or for a negative index.
     */
    @Override
    public String getCurrentPageText() {
        ProgressTracker tracker = ReaderFacade.getProgressTracker();
        if (tracker == null) return "";
        LiteReaderActivity liteActivity = ReaderFacade.getLiteActivity();
        int pageIdx;
        if (liteActivity == null) {
            pageIdx = this.getCurrentPageIndex();
            if (pageIdx < 0) {
                return "";
            }
        } else {
            pageIdx = liteActivity.getCurrentPageIndex();
        }
        return tracker.getChapterName(pageIdx);
    }

    public boolean isLocalTxtBook() {
        return this.book != null && this.book.getReadType() == ReadType.LOCAL_TXT;
    }

    @Override
    public int getLineSpaceCode() {
        // Maps the base style's line space back to a code for setLineSpacing: 8 or 161 give 20, 15
        // or 180 give 22, and any other value gives 21.
        int lineSpace = StyleCollection.getInstance().getBaseStyle().lineSpaceOption.getValue();
        int spacing;
        if (lineSpace != 8 && lineSpace != 161) {
            if (lineSpace != 15 && lineSpace != 180) {
                spacing = 21;
            } else {
                spacing = 22;
            }
        } else {
            spacing = 20;
        }
        return spacing;
    }

    public boolean isOrganizedOnline() {
        boolean result = false;
        if (this.book != null && this.book.getReadType() == ReadType.ORGANIZED_ONLINE) {
            result = true;
        }
        return result;
    }

    @Override
    public PageAnimation getPageAnimation() {
        return this.viewSettings.pageAnimationOption.getValue();
    }

    /**
     * True in any state but STOP. isVoiceActive counts only PLAYING, BLOCK and PAUSE.
     */
    public boolean isVoicePlaying() {
        return this.voicePlayer != null && this.voicePlayer.getPlayState() != VoicePlayManager.PlayState.STOP;
    }

    @Override
    public int getPrefetchNumber() {
        return this.prefetchOption.getValue();
    }

    public void refreshReaderOnResume() {
    }

    @Override
    public String getUrlValue() {
        return this.url;
    }

    /**
     * Despite its name, this asks an FBReader activity to dismiss its menu item. It does nothing
     * for other activities.
     */
    public void showReaderMenu() {
        ReaderConfigManager mgr = (ReaderConfigManager) ZLibrary.Instance();
        if (mgr != null && mgr.getActivity() != null) {
            ReaderBaseActivity context = mgr.getActivity();
            if (context instanceof FBReader) {
                FBReader controller = (FBReader) context;
                if (controller != null) {
                    controller.dismissMenuItem();
                }
            }
        }
    }

    @Override
    public int getBackgroundColor() {
        return this.getOrCreateProfile().background.getValue().intValue();
    }

    @Override
    public long getRestTime() {
        return PreferenceManager.getDefaultSharedPreferences(this.appContext).getLong("key_rest_time", -1L);
    }

    @Override
    public int getScreenProtectMinutes() {
        return this.screenProtectOption.getValue().minutes;
    }

    @Override
    public void hideMenuIfVisible() {
        ReaderConfigManager mgr = (ReaderConfigManager) ZLibrary.Instance();
        if (mgr != null && mgr.getActivity() != null) {
            ReaderBaseActivity context = mgr.getActivity();
            if (context instanceof FBReader) {
                FBReader fbReader = (FBReader) context;
                // The menu panel is hidden only when the activity reports isMenuHiding.
                if (fbReader.isMenuHiding()) {
                    fbReader.hideMenuPanel();
                }
            }
        }
    }

    @Override
    public void reloadPage() {
        FBReader fbReader = this.getFBReader();
        if (fbReader != null) {
            fbReader.refreshWidget();
        }
    }

    @Override
    public boolean isShiftEnabled() {
        return ShiftSettings.enabled;
    }

    @Override
    public boolean isFullScreenSupported() {
        return FullScreenHelper.isSupported();
    }

    @Override
    public boolean isAllScreenMode() {
        // Only the tap zone value all_screen gives true. Empty, null, right_to_left and any other
        // value give false.
        boolean allScreen = false;
        String value = this.viewSettings.tapZoneOption.getValue();
        if (value != null && !value.equals("") && !value.equals("right_to_left")) {
            if ("all_screen".equals(value)) {
                allScreen = true;
            }
        }
        return allScreen;
    }

    @Override
    public boolean isReaderVisible() {
        FBReader controller = ReaderFacade.getFBReader();
        // Visibility 0 is View.VISIBLE, so the ad layout must be shown and have at least one
        // child.
        return controller != null && controller.getAdLayout() != null && controller.getAdLayout().getVisibility() == 0 && controller.getAdLayout().getChildCount() > 0;
    }

    @Override
    public boolean isReaderActive() {
        // An FBReader activity answers with isMenuHiding, and otherwise a lite activity answers
        // with isMenuVisible. False without either.
        ReaderConfigManager mgr = (ReaderConfigManager) ZLibrary.Instance();
        if (mgr == null) {
            return false;
        }
        ReaderBaseActivity context = mgr.getActivity();
        if (context instanceof FBReader) {
            return ((FBReader) context).isMenuHiding();
        }
        LiteReaderActivity liteActivity = mgr.getLiteActivity();
        if (liteActivity != null) {
            return liteActivity.isMenuVisible();
        }
        return false;
    }

    @Override
    public boolean isNightTheme() {
        boolean result = false;
        String name = this.getCurrentProfileName();
        if (TextUtils.equals(name, "defaultDark")) {
            result = true;
        }
        return result;
    }

    /**
     * The colours of the colour profile shown.
     */
    public ThemeColors getStyleOptions() {
        return getOrCreateProfile();
    }

    /**
     * The page-flip animation of the page widget, or null without a widget.
     */
    public PageAnimator getPageAnimator() {
        ZLAndroidWidget widget = (ZLAndroidWidget) getViewWidget();
        return widget != null ? widget.getPageAnimator() : null;
    }

    @Override
    public boolean isVoiceActive() {
        VoicePlayManager vpm = this.voicePlayer;
        // PLAYING, BLOCK and PAUSE count as active, so a paused voice still counts.
        return vpm != null && (vpm.getPlayState() == VoicePlayManager.PlayState.PLAYING || vpm.getPlayState() == VoicePlayManager.PlayState.BLOCK || vpm.getPlayState() == VoicePlayManager.PlayState.PAUSE);
    }

    @Override
    public void startAutoScroll() {
        // Starts automatic scrolling with the value 500 passed to the controller.
        AutoScrollController.getInstance().start(500);
    }

    // === Calls of the reader activity and of ReaderManager ===

    public void init() {
        // The reader activity calls this once to create the reader views.
        initReaderViews();
    }

    /**
     * Makes the controller ready for the reader activity's own open task.
     */
    public void prepare() {
        // Clearing the flag lets the next startOpenBook run again.
        this.openRequested = false;
    }

    public void setOpenBookListener(OpenBookListener listener) {
        this.openBookListener = listener;
    }

    public boolean isReady() {
        return this.ready;
    }

    public int getCurrentChapterIndex() {
        // Index of the chapter readerView is in, -1 without a view. getChapterCount likewise gives
        // -1 without a chapter list.
        return this.readerView != null ? this.readerView.readState.index : -1;
    }

    public int getChapterCount() {
        ChapterListData chapterList = getChapterList();
        return chapterList != null ? chapterList.chapters.size() : -1;
    }

    public String getCurrentChapterId() {
        ReadPosition position = getCurrentPageInfo();
        return position != null ? position.chapterId : null;
    }

    /**
     * The reading progress in percent of the book, or -1 without a laid-out book.
     */
    public int getProgress() {
        ProgressTracker tracker = getChapterSource();
        if (tracker == null || this.readerView == null) {
            return -1;
        }
        // The fraction read is scaled and truncated. For example, 0.457 gives 45.
        return (int) (tracker.getProgress(this.readerView.readState.index, this.readerView.getCurrentPosition()) * 100);
    }

    /**
     * The orientation the reader activity asked for (ActivityInfo.SCREEN_ORIENTATION_*), 0 without one.
     */
    public int getScreenOrientation() {
        FBReader reader = getFBReader();
        return reader != null ? reader.getRequestedOrientation() : 0;
    }

    /**
     * Whether the host keeps the open book locked (not bought).
     */
    public boolean isLocked() {
        ReaderHost host = ReaderManager.getInstance(this.appContext).launcher;
        return host != null && host.isBookLocked();
    }

    public boolean isAutoPaging() {
        return AutoScrollManager.scrolling;
    }

    /**
     * Turns the pages of the chapter shown until page (0 based) is shown, or its last page.
     */
    public void jumpToPage(int page) {
        if (this.readerView == null) {
            return;
        }
        // Each loop stops as soon as turnPage fails, so a target past the last page stops on the
        // last page. The second loop moves back for a target below the page shown.
        while (this.readerView.getPageNumber(ReaderMode.current) < page && this.readerView.turnPage(true)) {
        }
        while (this.readerView.getPageNumber(ReaderMode.current) > page && this.readerView.turnPage(false)) {
        }
        repaint();
    }

    public String getBookTitle() {
        return this.book != null ? this.book.getTitle() : "";
    }

    public String getCurrentBookId() {
        return this.book != null ? this.book.getNovelId() : null;
    }

    public void jumpToChapter(int chapterIndex) {
        // The offset built from (0, 0, 0) opens the chapter at its start, the same way
        // setBrightness does for a zero offset.
        setCurrentChapter(chapterIndex, ProgressTracker.buildOffset(0, 0, 0));
        repaint();
    }

    /**
     * Accepts only the minutes of a screen-on interval (2, 5 or 10).
     */
    public void setAutoSwitchInterval(int minutes) {
        // Every interval whose minutes match is stored. Minutes matching no interval leave the
        // option unchanged.
        for (AutoSwitchInterval interval : AutoSwitchInterval.values()) {
            if (interval.minutes == minutes) {
                this.screenProtectOption.setValue(interval);
            }
        }
    }

    /**
     * Whether the key is bound (on a short or long press) to an action that exists.
     */
    public boolean hasActionForKey(int keyCode, boolean longPress) {
        // A bound key whose action name is not in actions counts as unbound.
        return this.keyBindings.hasBinding(keyCode, longPress)
                && this.actions.containsKey(this.keyBindings.getBinding(keyCode, longPress));
    }

    /**
     * Runs the action the key is bound to; false when there is none or it may not run now.
     */
    public boolean runActionForKey(int keyCode, boolean longPress) {
        // tryExecute decides whether the action may run now, and its result is returned.
        Action action = this.actions.get(this.keyBindings.getBinding(keyCode, longPress));
        return action != null && action.tryExecute();
    }

    public boolean isKeyEnabled(int keyCode, boolean longPress) {
        return hasActionForKey(keyCode, longPress);
    }

    public void pauseStatistics() {
        SessionTracker.getInstance().pause();
    }

    public void resumeStatistics() {
        SessionTracker.getInstance().resume();
    }

    public void onResume() {
        resumeStatistics();
    }

    public void onPause() {
        pauseStatistics();
    }

    /**
     * Saves the position and lets go of the book; the next open starts afresh.
     */
    public void closeBook() {
        // The position is saved before ready is cleared, because savePosition does nothing once
        // ready is false.
        savePosition();
        this.ready = false;
        this.openRequested = false;
        this.book = null;
    }

    /**
     * A book without a local file is read from the network.
     */
    public boolean isOnline() {
        return this.book != null && this.book.getFile() == null;
    }

    /**
     * The record of the book shown (its progress tracker), which is the reader view.
     */
    public BookRecord getBookRecord() {
        return this.readerView;
    }

    /**
     * Loads a chapter (by its id) of the open book again, for example after it was bought.
     */
    public void reloadChapter(String chapterId) {
        ChapterListData chapters = getChapterList();
        if (chapters == null || chapterId == null) {
            return;
        }
        // Only the first chapter with that id is downloaded again. An unknown id does nothing.
        for (int i = 0; i < chapters.chapters.size(); i++) {
            ChapterEntry chapter = chapters.getChapter(i);
            if (chapter != null && chapterId.equals(chapter.chapterId)) {
                downloadChapter(i);
                return;
            }
        }
    }

    /**
     * Takes a newer chapter list of the open book.
     */
    public void updateCatalog(ChapterListData catalog, String novelId, Book target) {
        // Only a catalog for the book that is open, the same object and the same novel id, is
        // taken. This keeps a late answer for an earlier book from replacing the list.
        if (catalog == null || this.book != target || !TextUtils.equals(this.book.getNovelId(), novelId)) {
            return;
        }
        ProgressTracker tracker = getChapterSource();
        if (tracker != null) {
            // The tracker's list is replaced in place, and the view is redrawn with it.
            tracker.chapterList = catalog;
            repaint();
        }
    }

    public void release() {
        if (this.voicePlayer != null) {
            this.voicePlayer.stopAndReset();
        }
        // The holders are cleared only when they still point to this controller, so releasing an
        // older controller leaves a newer one in place.
        if (instance == this) {
            instance = null;
            ApplicationHolder.instance = null;
            ReaderContext.currentController = null;
        }
    }

    /**
     * Shows the chapter chapterIndex from position (paragraph, element, char) in the chapter.
     */
    public void gotoPage(int chapterIndex, TextPosition position) {
        // position must be non-null. Its paragraph, element and offset make the offset string in
        // the chapter.
        setCurrentChapter(chapterIndex, ProgressTracker.buildOffset(position.paragraph, position.element, position.offset));
    }

    /**
     * Sets the chapters the text view lays out; null lets go of them.
     */
    public void setModel(ProgressTracker model) {
        // Passing null detaches the chapters, as openBook does before it sets a new tracker.
        if (this.readerView != null) {
            this.readerView.setProgressTracker(model);
        }
    }
}
