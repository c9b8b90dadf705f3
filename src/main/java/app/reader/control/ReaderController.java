/*
 * Central reader controller: it builds the persisted reader options, opens books, answers page,
 * theme, voice and menu queries, and passes settings changes on to the widget, activity and bridge
 * objects. The constructor takes the application context, starts the voice and hyperlink managers,
 * initialises storage and the library, then creates the options; initOptions runs last because it
 * sizes the margin options from display metrics. openBook resets bookModel, attaches a fresh
 * ChapterModel, sends an offline or online load task by read type, and then queues a last-page
 * task. Most page queries branch on ShiftViewController.useFbReader or isShiftMode and read the
 * FbReader activity, the shift view controller or bookModel. Theme names live in two option pairs,
 * and ReaderFacade's scrollbarType picks the pair; bookModel must be set before openBook,
 * requestPageData or updateLayout, because they use it without a null check.
 */
package app.reader.control;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.searchbox.reader.litereader.view.LiteReaderActivity;
import com.example.novelaarmerge.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.velnonor.fbreader.book.Book;
import org.geometerplus.fbreader.fbreader.HyperLinkTextManager;
import org.velnonor.fbreader.fbreader.VoicePlayManager;
import org.velnonor.zlibrary.core.library.ZLibrary;
import org.velnonor.zlibrary.core.sqliteconfig.ZLSQLiteConfig;
import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;
import org.json.JSONObject;

import app.base.data.model.settings.ReadSettings;
import app.reader.android.reader.FbReader;
import app.reader.core.book.BookInfo;
import app.reader.core.callback.ReaderEventListener;
import app.reader.core.callback.ReaderViewHolder;
import app.reader.core.control.extension.plugin.PluginManager;
import app.reader.core.control.settings.AnnotationSettings;
import app.reader.core.control.settings.BookmarkSettings;
import app.reader.core.control.settings.DisplaySettings;
import app.reader.core.loader.PageLoader;
import app.reader.core.task.ChapterLoadTask;
import app.reader.core.task.LastPageLoadTask;
import app.reader.core.task.OfflineLoadTask;
import app.reader.core.task.OnlineLoadTask;
import app.reader.library.core.application.KeyBindings;
import app.reader.library.core.application.ReaderApplicationBase;
import app.reader.library.core.options.BooleanOption;
import app.reader.library.core.options.ColorOption;
import app.reader.library.core.options.EnumOption;
import app.reader.library.core.options.IntegerOption;
import app.reader.library.core.options.LongOption;
import app.reader.library.core.options.RangeOption;
import app.reader.library.core.options.StringOption;
import app.reader.library.core.request.RequestParams;
import app.reader.library.core.util.ReaderColor;
import app.reader.library.core.view.PageIndex;
import app.reader.library.text.model.ChapterModel;
import app.reader.library.text.view.ImageFitting;
import app.reader.library.text.view.PageModel;
import app.reader.library.text.view.PagePair;
import app.reader.library.text.view.ReaderTextView;
import app.reader.library.text.view.ReaderView;
import app.reader.library.text.view.style.StyleCollection;
import app.reader.library.ui.android.application.ApplicationInitializer;
import app.reader.library.ui.android.library.AndroidLibrary;
import app.reader.library.ui.android.view.PageAnimationState;
import app.reader.library.ui.android.view.ShiftViewController;
import common.util.Utils;
import novel.reader.sdk.api.ActionCallback;
import novel.reader.sdk.api.ActionRequest;
import novel.reader.sdk.api.BaseReaderActivity;
import novel.reader.sdk.api.ReaderPreferences;
import novel.reader.sdk.api.ReaderServices;
import novel.reader.sdk.api.SystemUiController;
import novel.reader.sdk.api.TocResult;
import app.reader.menu.PaymentPanel;
import novel.reader.sdk.api.bridge.ReaderBridge;
import novel.reader.sdk.api.bridge.ReaderPanelHost;
import novel.reader.sdk.api.config.ReaderFacade;
import novel.reader.sdk.api.config.stat.ClickLogger;
import novel.reader.sdk.api.core.ApplicationHolder;
import novel.reader.sdk.api.core.LibraryHolder;
import novel.reader.sdk.api.model.LoadMode;
import novel.reader.sdk.api.model.PageTurnMode;
import novel.reader.sdk.api.model.ScreenProtectTime;
import novel.reader.sdk.api.ui.AutoHideController;
import novel.reader.sdk.api.ui.TipHelper;

/**
 * 阅读器控制器：书籍加载、渲染配置、语音朗读、支付预览和阅读进度管理
 */
public final class ReaderController extends ReaderApplicationBase {

    public final BooleanOption enableDoubleTap;
    /**
     * Stored choice read back through getScreenProtectTimeValue, which returns the enum constant's
     * value field.
     */
    public final EnumOption<ScreenProtectTime> screenProtectTime;
    public final IntegerOption screenProtectTimeCache;
    /**
     * Read and written only through getPrefetchNumber and setPrefetchNumber; it starts at 6 when
     * nothing is stored.
     */
    public final IntegerOption prefetchNumber;
    public final BooleanOption autoSwitchMode;
    public final LongOption autoSwitchNight;
    public final LongOption autoSwitchDay;
    /**
     * Theme selection in this class reads ReaderFacade.getInstance().scrollbarType, not this
     * option, so changing this option does not switch the active theme pair.
     */
    public final RangeOption scrollbarType;
    /**
     * Active theme for the main mode; colorCachedProfile holds the last non-night theme, which
     * switchToDayMode goes back to.
     */
    public final StringOption colorProfile;
    public final StringOption colorCachedProfile;
    /**
     * Lite counterparts of the two fields above, used when ReaderFacade's scrollbarType is 0.
     */
    public final StringOption liteColorProfile;
    public final StringOption liteColorCachedProfile;
    /**
     * Holds pageTurnMode, used by set/getPageTurnMode, and screenMode, used by isFullScreen and
     * setLefthandEdu.
     */
    public final DisplaySettings displaySettings;
    public final BookmarkSettings bookmarks;
    public final AnnotationSettings annotations;
    public final KeyBindings keyBindings;
    /**
     * Assigned by openBook; ensureOpen only starts the open thread when it is non-null, and
     * redrawIfReady needs it too.
     */
    public Book book;
    public volatile PageLoader pageLoader;
    /**
     * Set by prepareBook after openBook, even when openBook left early because no activity was
     * available.
     */
    public BookInfo bookInfo;
    public Context appContext;
    public BookTextView viewState;
    /**
     * Once-only guard for ensureOpen; nothing in this class sets it back to false.
     */
    public boolean opened = false;
    /**
     * Gates redrawIfReady, which re-lays out only after this becomes true.
     */
    public boolean ready = false;
    public boolean started;
    public boolean paused;
    public VoicePlayManager voicePlayManager;
    public HyperLinkTextManager hyperLinkManager;
    public String novelId;
    public ReaderEventListener eventListener;
    public PageAnimator animator;
    public int pageIndex = -1;
    /**
     * Text view that gives page models when FbReader mode is off; openBook, requestPageData and
     * updateLayout use it without a null check.
     */
    public BookTextView bookModel;
    /**
     * These layout options are created in initOptions, not in field initialisers, so they stay
     * null until the constructor's final initOptions call.
     */
    public BooleanOption twoColumnView;
    public RangeOption spaceBetweenColumns;
    public RangeOption leftMargin;
    public RangeOption rightMargin;
    public RangeOption topMargin;
    public RangeOption bottomMargin;
    public RangeOption footerHeightOption;
    public RangeOption headerHeight;
    /**
     * Cache filled by getCurrentProfile and set to null by updateColorProfile, so the next lookup
     * resolves the new theme name.
     */
    public ColorProfile currentProfile;

    /**
     * Storage and library initialisation run before any option is built, and initOptions comes
     * last because it reads display DPI and pixel size from LibraryHolder.mInstance.
     */
    public ReaderController(Context context) {
        new ArrayList<>();
        new ApplicationInitializer(this);
        // Keeping the application context instead of the passed one avoids holding on to an
        // Activity, since the managers below and later preference reads use it.
        appContext = context.getApplicationContext();
        voicePlayManager = new VoicePlayManager(appContext);
        hyperLinkManager = new HyperLinkTextManager(appContext);
        ZLSQLiteConfig.a(appContext);
        AndroidLibrary.init(appContext);
        new BooleanOption("LookNFeel", "AllowScreenBrightnessAdjustment", true);
        new StringOption("TextSearch", "Pattern", "");
        new BooleanOption("KeysOptions", "UseSeparateBindings", false);
        this.enableDoubleTap = new BooleanOption("Options", "EnableDoubleTap", false);
        new BooleanOption("Options", "NavigateAllWords", false);
        this.screenProtectTime = new EnumOption<>("Options", "ScreenProtectTime", ScreenProtectTime.Minute2);
        this.screenProtectTimeCache = new IntegerOption("Options", "ScreenProtectTimeCache", 0);
        this.prefetchNumber = new IntegerOption("Options", "PrefetchNumber", 6);
        this.autoSwitchMode = new BooleanOption("Options", "AutoSwitchMode", false);
        this.autoSwitchNight = new LongOption("Options", "AutoSwitchNight", 84600000L);
        this.autoSwitchDay = new LongOption("Options", "AutoSwitchDay", 21600000L);
        new EnumOption<>("Options", "WordTappingAction", WordTappingAction.startSelecting);
        new ColorOption("Colors", "ImageViewBackground", new ReaderColor(255, 255, 255, 255));
        new EnumOption<>("Options", "FitImagesToScreen", ImageFitting.covers);
        new EnumOption<>("Options", "ImageTappingAction", ImageTappingAction.openImageView);
        // Range 0 to 3 with default 3.
        this.scrollbarType = new RangeOption("Options", "ScrollbarType", 0, 3, 3);
        // All four theme names start as "simple", which is also the theme switchToDayMode falls
        // back to for an unknown cached name.
        this.colorProfile = new StringOption("Options", "ColorProfile", "simple");
        this.liteColorProfile = new StringOption("Options", "LiteColorProfile", "simple");
        this.colorCachedProfile = new StringOption("Options", "ColorCachedProfile", "simple");
        this.liteColorCachedProfile = new StringOption("Options", "LiteColorCachedProfile", "simple");
        this.displaySettings = new DisplaySettings();
        this.bookmarks = new BookmarkSettings();
        this.annotations = new AnnotationSettings();
        this.keyBindings = new KeyBindings("Keys");
        initOptions();
    }

    /**
     * 从夜间模式切回缓存的日间主题
     */
    @Override
    public void switchToDayMode() {
        // Acts only while the night theme is active; in any other theme the call does nothing.
        String str = getProfileName();
        if ("defaultDark".equals(str)) {
            // Reads the cached day theme of the active mode. Any name not matched below falls
            // back to "simple".
            String cached = getCachedProfileName();
            ReaderAction item;
            // Each known name runs the action with the same key and passes that name as its
            // argument; a missing action is skipped silently, but refreshShiftView still runs.
            if ("parchment".equals(cached)) {
                item = actions.get("parchment");
                if (item != null) item.run(new Object[]{"parchment"});
            } else if ("memory".equals(cached)) {
                item = actions.get("memory");
                if (item != null) item.run(new Object[]{"memory"});
            } else if ("eye_friendly".equals(cached)) {
                item = actions.get("eye_friendly");
                if (item != null) item.run(new Object[]{"eye_friendly"});
            } else if ("darkyellow".equals(cached)) {
                item = actions.get("darkyellow");
                if (item != null) item.run(new Object[]{"darkyellow"});
            } else if ("gray".equals(cached)) {
                item = actions.get("gray");
                if (item != null) item.run(new Object[]{"gray"});
            } else {
                item = actions.get("simple");
                if (item != null) item.run(new Object[]{"simple"});
            }
            refreshShiftView();
        }
    }

    /**
     * 切换到夜间模式
     */
    @Override
    public void switchToNightMode() {
        // Does nothing if the night theme is already active, which keeps the cached day theme from
        // being changed.
        String str = getProfileName();
        if (!"defaultDark".equals(str)) {
            // The action key is "night", but the theme name passed in is "defaultDark", which
            // getProfileName then reports.
            ReaderAction item = actions.get("night");
            if (item != null) item.run(new Object[]{"defaultDark"});
            refreshShiftView();
        }
    }

    @Override
    public ChapterModel getModelList() {
        // Null when no book view has been attached yet.
        return bookModel != null ? bookModel.chapterModel : null;
    }

    /**
     * 重绘当前页
     */
    @Override
    public void redrawCurrentPage() {
        // In shift mode with the FbReader path, the shift controller redraws and the method
        // returns; if the widget or its controller is missing, it falls through to a full
        // re-layout by position.
        if (ShiftViewController.isShiftMode() && ShiftViewController.useFbReader) {
            ZLAndroidWidget widget = (ZLAndroidWidget) getViewWidget();
            if (widget != null) {
                ShiftViewController shiftViewController = widget.getShiftViewController();
                if (shiftViewController != null) {
                    shiftViewController.redraw();
                    return;
                }
            }
        }
        redrawIfReady();
    }

    /**
     * 获取当前页模型，未就绪时返回 null
     */
    public PageModel getCurrentPageModel() {
        // On the FbReader path the result is null whenever the current activity is not an
        // FbReader; otherwise bookModel must exist and report ready.
        if (ShiftViewController.useFbReader) {
            FbReader reader = getCurrentFbReader();
            return reader != null ? reader.getCurrentPageModel() : null;
        }
        return (bookModel != null && bookModel.isReady()) ? bookModel.getCurrentPageModel() : null;
    }

    /**
     * 获取上一页模型，未就绪时返回 null
     */
    public PageModel getPreviousPageModel() {
        if (ShiftViewController.useFbReader) {
            FbReader reader = getCurrentFbReader();
            return reader != null ? reader.getPreviousPageModel() : null;
        }
        return (bookModel != null && bookModel.isReady()) ? bookModel.getPreviousPageModel() : null;
    }

    /**
     * 是否可翻到下一页
     */
    public boolean hasNextPage() {
        // Same branching as the page-model getters: false when no FbReader activity is current, or
        // when bookModel cannot scroll forward.
        if (ShiftViewController.useFbReader) {
            FbReader reader = getCurrentFbReader();
            return reader != null && reader.hasNextPage();
        }
        return bookModel != null && bookModel.isReady() && bookModel.canScroll(PageIndex.next);
    }

    /**
     * 是否可翻到上一页
     */
    public boolean hasPreviousPage() {
        if (ShiftViewController.useFbReader) {
            FbReader reader = getCurrentFbReader();
            return reader != null && reader.hasPreviousPage();
        }
        return bookModel != null && bookModel.isReady() && bookModel.canScroll(PageIndex.previous);
    }

    /**
     * Looks the active theme name up in the static ColorProfile.themes map; on a miss it builds a
     * ColorProfile for that name and stores it, so later calls reuse it. If the map itself is
     * null, a new profile is built on every call and not cached.
     */
    public ColorProfile getCurrentProfile() {
        String name = getProfileName();
        HashMap<String, ColorProfile> themes = ColorProfile.themes;
        ColorProfile theme = (themes != null && themes.get(name) != null)
                ? ColorProfile.themes.get(name) : null;
        if (theme == null) {
            theme = new ColorProfile(name);
            HashMap<String, ColorProfile> cache = ColorProfile.themes;
            if (cache != null) cache.put(name, theme);
        }
        // Always overwritten here, so a null left by updateColorProfile is refilled on the next
        // lookup.
        currentProfile = theme;
        return currentProfile;
    }

    public String getCachedProfileName() {
        // Example: with facade scrollbarType 0 the lite cached name is returned; with 1, 2 or 3
        // the main cached name is returned.
        return ReaderFacade.getInstance().scrollbarType == 0 ? liteColorCachedProfile.getValue() : colorCachedProfile.getValue();
    }

    public String getProfileName() {
        // Reads the main name first and replaces it with the lite name when scrollbarType is 0,
        // matching getCachedProfileName.
        String name = colorProfile.getValue();
        if (ReaderFacade.getInstance().scrollbarType == 0) name = liteColorProfile.getValue();
        return name;
    }

    /**
     * 触发翻页视图刷新
     */
    public void refreshShiftView() {
        // No-op outside shift mode or when the bridge has no shift controller.
        if (!ShiftViewController.isShiftMode()) return;
        ShiftViewController shiftPageViewController = ReaderBridge.getShiftPageViewController();
        if (shiftPageViewController == null) return;
        shiftPageViewController.refresh();
    }

    public void onPreReady() {
    }

    public void onDestroyReader() {
    }

    public BookTextView getViewState() {
        // Casts the base class's current view, so it throws ClassCastException if that view is
        // some other ReaderView type.
        return (BookTextView) currentView;
    }

    public final void initOptions() {
        ZLibrary library = (ZLibrary) LibraryHolder.mInstance;
        int displayDPI = library.getDisplayDPI();
        int pixelWidth = library.getPixelWidth();
        int pixelHeight = library.getPixelHeight();
        // Example: 480 DPI on a 1080x2340 screen gives min(96, 1080/30 = 36) = 36, so the column
        // gap defaults to 108 within the range 0..300.
        int min = Math.min(displayDPI / 5, Math.min(pixelWidth, pixelHeight) / 30);
        twoColumnView = new BooleanOption("Options", "TwoColumnView", false);
        spaceBetweenColumns = new RangeOption("Options", "SpaceBetweenColumns", 0, 300, min * 3);
        // Each margin option allows 0 to twice its dimension resource and defaults to the resource
        // itself.
        leftMargin = new RangeOption("Options", "LeftMargin", 0,
                library.getDimensionPixelSize(R.dimen.dimen_20dp) * 2,
                library.getDimensionPixelSize(R.dimen.dimen_20dp));
        rightMargin = new RangeOption("Options", "RightMargin", 0,
                library.getDimensionPixelSize(R.dimen.dimen_20dp) * 2,
                library.getDimensionPixelSize(R.dimen.dimen_20dp));
        topMargin = new RangeOption("Options", "TopMargin", 0,
                library.getDimensionPixelSize(R.dimen.dimen_12dp) * 2,
                library.getDimensionPixelSize(R.dimen.dimen_12dp));
        bottomMargin = new RangeOption("Options", "BottomMargin", 0,
                library.getDimensionPixelSize(R.dimen.dimen_7dp) * 2,
                library.getDimensionPixelSize(R.dimen.dimen_7dp));
        footerHeightOption = new RangeOption("Options", "FooterHeight", 0,
                library.getDimensionPixelSize(R.dimen.dimen_24dp) * 2,
                library.getDimensionPixelSize(R.dimen.dimen_24dp));
        // Header height is bounded by twice the 28dp size but defaults to the 34dp size, so its
        // default is below its maximum.
        headerHeight = new RangeOption("Options", "HeaderHeight", 0,
                library.getDimensionPixelSize(R.dimen.dimen_28dp) * 2,
                library.getDimensionPixelSize(R.dimen.dimen_34dp));
        library.getResourceString(R.string.bdreader_add_bookmark_not_pay);
    }

    @Override
    public JSONObject getUserSettingsJson() {
        return ReaderBridge.getSettingsJson((ReadSettings) null);
    }

    @Override
    public void setPageTurnMode(PageTurnMode mode) {
        // The requested mode is stored first and may be overwritten below.
        displaySettings.pageTurnMode.setValue(mode);
        // Example: asking for scroll while scrollModeEnabled is false stores curl, sets the saved
        // animation type to 2, and then takes the non-scroll branch.
        if (mode == PageTurnMode.scroll && !ReaderPreferences.scrollModeEnabled) {
            displaySettings.pageTurnMode.setValue(PageTurnMode.curl);
            mode = PageTurnMode.curl;
            ReaderPreferences.getInstance(appContext).setAnimationType(2);
        }
        if (mode == PageTurnMode.scroll) {
            ReaderBridge.enterScrollMode();
        } else {
            // Any non-scroll mode resets the shift controller if there is one; the menu panel is
            // refreshed in every case so it shows the mode that was actually stored.
            ShiftViewController pv = ReaderBridge.getShiftPageViewController();
            if (pv != null) pv.reset();
        }
        ReaderPanelHost panel = ReaderBridge.getMenuPanel();
        if (panel != null) panel.refresh();
    }

    @Override
    public PageTurnMode getPageTurnMode() {
        return displaySettings.pageTurnMode.getValue();
    }

    @Override
    public void setScreenProtectTime(ScreenProtectTime time) {
        screenProtectTime.setValue(time);
    }

    public TocResult getTocResult() {
        ReaderTextView textView = bookModel;
        if (textView != null && book != null && textView.chapterModel != null) {
            int chapterIndex = textView.position.chapterIndex;
        }
        return null;
    }

    @Override
    public int getScreenProtectTimeValue() {
        return screenProtectTime.getValue().value;
    }

    /**
     * Synchronized on this, like ensureOpen, so opening and the once-only open do not interleave;
     * a null book leaves all state unchanged.
     */
    public synchronized void openBook(Book book, ReaderViewHolder viewHolder,
                                         boolean customize, boolean needRedirect,
                                         BookOpenCallback object) {
        if (book == null) return;
        // The old chapter model is detached and the view cleared before the new book is assigned,
        // so no page from the previous book remains.
        bookModel.setChapterModel((ChapterModel) null);
        bookModel.clear();
        this.book = book;
        String chapterId = book.getNovelId();
        // The new chapter list is keyed by the novel id and read type, with language "zh".
        ChapterModel chapterList = new ChapterModel(
                chapterId, "zh", book.getReadType());
        bookModel.setChapterModel(chapterList);
        AndroidLibrary library = (AndroidLibrary) ZLibrary.Instance();
        // Without an activity the method stops here, after book and the chapter model are already
        // set, so no load task is queued.
        if (library == null || library.getActivity() == null) return;
        Context context = library.getActivity();
        // Content loading is queued before the widget reset; the last-page request is queued
        // afterwards as a separate task.
        loadByReadType(context, book.getNovelId(), book, chapterList);
        resetWidget();
        fetchOnlineBook(context, book.getNovelId(), book);
    }

    /**
     * 在前后 100 个位置内查找，当前始终返回 -1
     */
    @Override
    public int findPosition(int index, String key) {
        if (!TextUtils.isEmpty(key)) {
            ReaderController controller = (ReaderController) ApplicationHolder.instance;
            if (controller != null && controller.getViewState().chapterModel != null) {
                for (int i = index - 100; i < index + 100; i++) {}
            }
        }
        return -1;
    }

    @Override
    public String getNovelId() {
        return novelId;
    }

    @Override
    public int getBackgroundColor() {
        // Goes through getCurrentProfile, so reading the colour can create and cache a profile for
        // an unknown theme name.
        return getCurrentProfile().backgroundOption.getValue().intValue();
    }

    public void updateColorProfile(String profile) {
        // Any theme other than night is remembered as the cached day theme of the active pair,
        // which switchToDayMode restores.
        if (!"defaultDark".equals(profile)) {
            (ReaderFacade.getInstance().scrollbarType == 0
                    ? liteColorCachedProfile : colorCachedProfile).setValue(profile);
        }
        // Example in main mode with "gray": colorCachedProfile and colorProfile become "gray", and
        // liteColorProfile copies the lite cached name; with "defaultDark" both active names
        // become "defaultDark" and the caches stay as they were. In lite mode only the lite pair
        // changes.
        if (ReaderFacade.getInstance().scrollbarType == 0) {
            liteColorProfile.setValue(profile);
        } else {
            colorProfile.setValue(profile);
            liteColorProfile.setValue("defaultDark".equals(profile) ? "defaultDark" : liteColorCachedProfile.getValue());
        }
        currentProfile = null;
    }

    @Override
    public void setLineSpacing(int spacing) {
        ReaderAction item;
        // Values 20, 21 and 22 are the ones getLayoutVariant returns, so its result can be passed
        // back here; any other value is treated like 21.
        switch (spacing) {
            case 20:
                item = actions.get("lineSpaceClose");
                if (item != null) item.run(new Object[0]);
                break;
            case 21:
                item = actions.get("lineSpaceMiddle");
                if (item != null) item.run(new Object[0]);
                break;
            case 22:
                item = actions.get("lineSpaceLoose");
                if (item != null) item.run(new Object[0]);
                break;
            default:
                item = actions.get("lineSpaceMiddle");
                if (item != null) item.run(new Object[0]);
                break;
        }
    }

    @Override
    public int getCurrentPageIndex() {
        // In shift mode a shift-controller index is returned only on the FbReader path; otherwise,
        // and when no view exists, the result is 0, which cannot be told apart from page 0.
        if (ShiftViewController.isShiftMode()) {
            ZLAndroidWidget widget = (ZLAndroidWidget) getViewWidget();
            if (widget != null) {
                ShiftViewController shiftViewController = widget.getShiftViewController();
                if (shiftViewController != null && ShiftViewController.useFbReader) {
                    return shiftViewController.getCurrentIndex();
                }
            }
        } else {
            ReaderView view = this.currentView;
            if (view != null) {
                return view.getPageIndex(PageIndex.current);
            }
        }
        return 0;
    }

    /**
     * 已就绪时按当前位置重新排版
     */
    public void redrawIfReady() {
        ReaderTextView textView = bookModel;
        // Re-lays out only after the book is open and marked ready, using the current chapter
        // index and the view's position key.
        if (textView != null && book != null && ready) {
            updateLayout(textView.position.chapterIndex, bookModel.getPositionKey());
        }
    }

    @Override
    public int getCurrentIndex() {
        // A lite reader activity takes precedence and gives its chapter index; otherwise the
        // page-index lookup matches getCurrentPageIndex, except that the fallback is -1, not 0.
        LiteReaderActivity activity = ReaderBridge.getLiteReaderActivity();
        int index;
        if (activity == null) {
            if (ShiftViewController.isShiftMode()) {
                ZLAndroidWidget widget = (ZLAndroidWidget) getViewWidget();
                if (widget != null) {
                    ShiftViewController shiftViewController = widget.getShiftViewController();
                    if (shiftViewController != null && ShiftViewController.useFbReader) {
                        return shiftViewController.getCurrentIndex();
                    }
                }
            } else {
                ReaderView view = this.currentView;
                if (view != null) {
                    return view.getPageIndex(PageIndex.current);
                }
            }
            index = -1;
        } else {
            index = activity.getCurrentChapterIndex();
        }
        return index;
    }

    @Override
    public String getChapterIndexText() {
        // Reads the global controller held by ApplicationHolder, not this instance, and returns an
        // empty string when it or its book view is missing.
        ReaderController controller = (ReaderController) ApplicationHolder.instance;
        if (controller != null) {
            ReaderTextView textView = controller.bookModel;
            if (textView != null) {
                return Utils.intToString(textView.position.chapterIndex);
            }
        }
        return "";
    }

    /**
     * 判断阅读视图是否已就绪
     */
    public boolean isScrolling() {
        // Checks readiness, not motion: on the FbReader path it is false when the current activity
        // is not an FbReader.
        if (ShiftViewController.useFbReader) {
            FbReader reader = getCurrentFbReader();
            return reader != null && reader.isReady();
        }
        return bookModel != null && bookModel.isReady();
    }

    /**
     * 请求加载指定区间的章节数据
     */
    @Override
    public void requestPageData(int rangeIndex) {
        // Assumes an open book: book, the view state and bookModel are used without null checks.
        // The chapter index is taken now and handed to the listener, which may run after the
        // position has moved.
        Book id = book;
        ReaderTextView secondCallback = getViewState();
        int chapterIndex = bookModel.position.chapterIndex;
        ReaderServices.ModelService service = ReaderServices.getModelService(appContext);
        ChapterLoadTask task = new ChapterLoadTask(appContext,
                RequestParams.create(id.getNovelId(), rangeIndex, id.getReadType(), 3),
                id, rangeIndex, 2, secondCallback.chapterModel, new ChapterLoadListener(this, chapterIndex));
        LoadMode mode = LoadMode.ONLINEIMMEDIATELY;
        // Without a model service the task is built but never queued.
        if (service != null) {
            service.enqueue(1, id.getNovelId(), mode, task, false);
        }
    }

    public void updateLayoutAt(int pageIndex, String url) {
        // Null-safe counterpart of updateLayout that only moves the stored chapter position.
        if (bookModel != null)
            bookModel.setChapterPosition(pageIndex, url);
    }

    public void updateLayout(int pageIndex, String url) {
        // bookModel is re-laid out only in shift mode, while any shift controller the widget
        // provides is updated in every mode; the last line uses bookModel even outside shift mode,
        // so it must not be null.
        if (ShiftViewController.isShiftMode())
            bookModel.updateLayout(pageIndex, url);
        ZLAndroidWidget widget = (ZLAndroidWidget) getViewWidget();
        ShiftViewController shiftViewController = widget != null ? widget.getShiftViewController() : null;
        if (shiftViewController != null)
            shiftViewController.updateLayout(pageIndex, url);
        ChapterModel modelList = bookModel.chapterModel;
    }

    /**
     * 是否有底部面板
     */
    @Override
    public boolean hasBottomPanel() {
        FbReader read = ReaderBridge.getFbReader();
        // Visibility 0 is View.VISIBLE, and the panel must also have at least one child to count.
        return read != null && read.getBottomPanel() != null
                && read.getBottomPanel().getVisibility() == 0
                && read.getBottomPanel().getChildCount() > 0;
    }

    public boolean canScrollNext() {
        // Only the lite reader activity is consulted; without it the answer is false.
        LiteReaderActivity activity = ReaderBridge.getLiteReaderActivity();
        return activity != null && activity.canScroll(PageIndex.next);
    }

    @Override
    public void updateFbReader() {
        FbReader read = ReaderBridge.getFbReader();
        if (read != null) read.update();
    }

    public final FbReader getCurrentFbReader() {
        AndroidLibrary library = (AndroidLibrary) ZLibrary.Instance();
        // Null when the library is missing or the current activity is some other type, which makes
        // every FbReader-path query in this class return its empty result.
        if (library != null && library.getActivity() instanceof FbReader) {
            return (FbReader) library.getActivity();
        }
        return null;
    }

    public PageModel getLiteSecondPage() {
        LiteReaderActivity activity = ReaderBridge.getLiteReaderActivity();
        if (activity != null) {
            PagePair currentPage = activity.getCurrentPage();
            if (currentPage != null) {
                // second of the lite activity's current page pair; getLiteFirstPage below returns
                // first.
                return currentPage.second;
            }
        }
        return null;
    }

    public PageModel getLiteFirstPage() {
        LiteReaderActivity activity = ReaderBridge.getLiteReaderActivity();
        if (activity != null) {
            PagePair currentPage = activity.getCurrentPage();
            if (currentPage != null) {
                return currentPage.first;
            }
        }
        return null;
    }

    /**
     * 语音朗读是否未停止
     */
    public boolean isVoiceActive() {
        VoicePlayManager manager = voicePlayManager;
        // True for every play state except STOP, while isVoicePlaying checks only PLAYING, BLOCK
        // and PAUSE.
        return manager != null && manager.getPlayState() != VoicePlayManager.PlayState.STOP;
    }

    @Override
    public void updateTextSize(int paraIndex, float fontSize) {
        String cId = "";
        ReaderController controller = (ReaderController) ApplicationHolder.instance;
        if (controller != null) {
            ChapterModel chapterInfo = controller.getViewState().chapterModel;
            if (chapterInfo != null) {
                chapterInfo.prepare(paraIndex);
                int offset = (int) (fontSize * 0);
                cId = (offset > 0)
                        ? chapterInfo.buildPosition(paraIndex, offset)
                        : ChapterModel.formatPosition(0, 0, 0);
            }
        }
        // cId stays empty when no global controller or chapter model exists, and the position is
        // then set with that empty key.
        if (bookModel != null)
            bookModel.setChapterPosition(paraIndex, cId);
    }

    @Override
    public void showTip(View view, String text) {
        TipHelper.getInstance().show(view, text);
    }

    @Override
    public void recordEvent(int keyCode, boolean longPress, String actionId) {
        KeyBindings bindings = keyBindings;
        // Binds the key code and long-press flag to the action id in the "Keys" bindings.
        if (bindings != null) {
            bindings.bindKey(keyCode, longPress, actionId);
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget widget = ReaderBridge.getTouchWidget();
        return (widget != null) && widget.onTouchEvent(event);
    }

    @Override
    public String getStringValue(String key) {
        return ReaderBridge.getStringValue(key);
    }

    /**
     * 暂停语音朗读，非主线程时切到主线程执行
     */
    @Override
    public void pauseVoicePlay() {
        // On the main thread the pause happens at once; from any other thread it is posted to the
        // main looper, so the method returns before the pause runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (voicePlayManager != null)
                voicePlayManager.pauseAndReport();
        } else {
            new Handler(Looper.getMainLooper()).post(new PauseVoiceRunnable(this));
        }
    }

    @Override
    public void updateVoicePosition(long position, int first, int second, int third) {
        VoicePlayManager manager = voicePlayManager;
        if (manager != null) {
            manager.onVoiceEvent(position, first, second, third);
        }
    }

    @Override
    public boolean isSystemBrightness() {
        // Defaults to true when the preference was never written.
        return PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("BDREADER_IS_SYS_BRIGHTNESS", true);
    }

    /**
     * 是否正在播放语音
     */
    @Override
    public boolean isVoicePlaying() {
        // Any of PLAYING, BLOCK or PAUSE counts as playing; a null manager or STOP gives false.
        return voicePlayManager != null && this.voicePlayManager.getPlayState() == VoicePlayManager.PlayState.PLAYING
                || voicePlayManager != null && voicePlayManager.getPlayState() == VoicePlayManager.PlayState.BLOCK
                || voicePlayManager != null && this.voicePlayManager.getPlayState() == VoicePlayManager.PlayState.PAUSE;
    }

    @Override
    public boolean isDefaultDark() {
        return TextUtils.equals(getProfileName(), "defaultDark");
    }

    public void prepareBook(Book book, ReaderViewHolder viewHolder, Runnable runnable,
                            DialogInterface.OnDismissListener listener) {
        // Opens with customize and needRedirect set to false and no callback, then records the
        // novel id and read type in bookInfo.
        if (book != null) {
            openBook(book, viewHolder, false, false, null);
            bookInfo = new BookInfo(book.getNovelId(), book.getReadType());
        }
    }

    public synchronized void ensureOpen(BookOpenCallback object) {
        // Only the first call acts: opened is set even when book is null, so a later call after a
        // book is assigned does not start the open thread.
        if (!opened) {
            opened = true;
            if (book != null) {
                // Opening runs on a separate named thread, while the widget reset below runs on
                // the calling thread right away.
                Utils.newThread(new OpenBookRunnable(this), "openBookRunnable").start();
            }
            resetWidget();
        }
    }

    public void fetchOnlineBook(Context context, String novelId, Book book) {
        if (!TextUtils.isEmpty(novelId) && book != null) {
            if (ReaderServices.getModelService(context) != null) {
                // Queues the last-page request with true as the final enqueue argument, unlike the
                // offline and online loads, and only when the id is non-empty and a model service
                // exists.
                LastPageLoadTask task = new LastPageLoadTask(context, RequestParams.create(novelId, book.getReadType(), 5), book,
                        new LastPageLoadListener(this));
                LoadMode mode = LoadMode.LAST_PAGE_DATA;
                ReaderServices.getModelService(context).enqueue(1, novelId, mode, task, true);
            }
        }
    }

    public void loadOfflineBook(Context context, String novelId, Book book, ChapterModel chapterModel) {
        if (ReaderServices.getModelService(context) != null) {
            // The id "-1" is passed to the task as the default-id flag.
            boolean isDefaultId = TextUtils.equals(novelId, "-1");
            OfflineLoadTask task = new OfflineLoadTask(context, RequestParams.create(novelId, book.getReadType(), 2), book, chapterModel,
                    isDefaultId, new OfflineLoadListener(this, context, book, chapterModel));
            LoadMode mode = LoadMode.OFFLINEIMMEDIATELY;
            ReaderServices.getModelService(context).enqueue(1, novelId, mode, task, false);
        }
    }

    public void loadOnlineBook(Context context, String novelId, Book book, ChapterModel chapterModel) {
        if (ReaderServices.getModelService(context) != null) {
            // The online path first drops every queued task, as reader.ui.control.ReaderController
            // does.
            ReaderServices.getModelService(context).clear();
            OnlineLoadTask task = new OnlineLoadTask(context, RequestParams.create(novelId, book.getReadType(), 3), book,
                    chapterModel, new OnlineLoadListener(this, book, chapterModel));
            ReaderServices.getModelService(context).enqueue(1, novelId, LoadMode.ONLINEIMMEDIATELY, task, false);
        }
    }

    /**
     * 按书籍阅读类型选择加载方式
     */
    public void loadByReadType(Context context, String novelId, Book book, ChapterModel chapterModel) {
        if (!TextUtils.isEmpty(novelId) && book != null && book.getReadType() != null && chapterModel != null) {
            // Ordinals 0, 2, 3 and 4 load online and ordinal 1 loads offline; any other ordinal, a
            // missing read type, an empty id or a null chapter model queues nothing.
            int ordinal = book.getReadType().ordinal();
            if (ordinal != 0) {
                if (ordinal == 1) {
                    loadOfflineBook(context, novelId, book, chapterModel);
                    return;
                }
                if (ordinal != 2 && ordinal != 3 && ordinal != 4) {
                    return;
                }
            }
            loadOnlineBook(context, novelId, book, chapterModel);
        }
    }

    @Override
    public void setPrefetchNumber(int number) {
        prefetchNumber.setValue(number);
    }

    @Override
    public int getPrefetchNumber() {
        return prefetchNumber.getValue();
    }

    @Override
    public int getLayoutVariant() {
        // Maps the base style's line-space value: 15 or 180 give 22, 8 or 161 give 20, and
        // anything else gives 21, matching the cases of setLineSpacing.
        int id = StyleCollection.getInstance().getBaseStyle().lineSpaceOption.getValue();
        return id == 15 || id == 180 ? 22
                : id == 8 || id == 161 ? 20 : 21;
    }

    @Override
    public void setAutoSwitchMode(boolean isAuto) {
        autoSwitchMode.setValue(isAuto);
    }

    @Override
    public void setAutoSwitchDay(long timeStr) {
        autoSwitchDay.setValue(timeStr);
    }

    @Override
    public void setAutoSwitchNight(long timeStr) {
        autoSwitchNight.setValue(timeStr);
    }

    @Override
    public boolean isAutoSwitchMode() {
        return autoSwitchMode.getValue();
    }

    @Override
    public long getAutoSwitchDay() {
        return autoSwitchDay.getValue();
    }

    @Override
    public long getAutoSwitchNight() {
        return autoSwitchNight.getValue();
    }

    @Override
    public void saveRestTime(long saveTime) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor edit = prefs.edit();
        // apply() writes asynchronously, so a getRestTime call right after this may still see the
        // value through the in-memory preferences.
        edit.putLong("key_rest_time", saveTime);
        edit.apply();
    }

    @Override
    public long getRestTime() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Returns -1 when no rest time was ever saved.
        return preferences.getLong("key_rest_time", -1);
    }

    @Override
    public void setCustomValue(String sKey, String sValue) {
        ReaderBridge.setCustomValue(sKey, sValue);
    }

    @Override
    public void setBrightness(int brightness) {
        AndroidLibrary lib = (AndroidLibrary) ZLibrary.Instance();
        // Without an activity or widget the brightness is not applied.
        if (lib == null || lib.getActivity() == null)
            return;
        ZLAndroidWidget widget = lib.getWidget();
        if (widget == null) return;
        if (ShiftViewController.isShiftMode()) {
            // In shift mode the chapter cache is cleared before the brightness reaches the widget,
            // so pages are rebuilt afterwards.
            ChapterModel model = getModelList();
            if (model != null) model.clearCache();
        }
        widget.a(brightness);
    }

    @Override
    public void logClick(View v, String eventId) {
        ClickLogger.getInstance().log(v, eventId);
    }

    @Override
    public boolean isFullScreen() {
        String type = displaySettings.screenMode.getValue();
        // True only when screenMode is exactly "all_screen"; an empty, null or any other value
        // gives false.
        return type != null && !TextUtils.isEmpty(type) && !type.equals("right_to_left")
                && "all_screen".equals(type);
    }

    @Override
    public void setFullScreen(boolean full) {
        SystemUiController system = ReaderBridge.getSystemUiController();
        if (system != null) {
            system.setFullScreen(full);
        }
    }

    @Override
    public void setLefthandEdu(boolean isLeft) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor edit = prefs.edit();
        String key = isLeft ? "key_lefthand_reader_user_edu" : "key_reader_user_edu";
        // Left-hand mode switches screenMode to "all_screen", so isFullScreen then returns true;
        // the other branch clears it. Each branch records its own guide-seen flag as true.
        if (isLeft) {
            displaySettings.screenMode.setValue("all_screen");
        } else {
            displaySettings.screenMode.setValue("");
        }
        edit.putBoolean(key, true);
        edit.apply();
    }

    @Override
    public void setPortrait(boolean isPortrait) {
        ReaderPanelHost host = ReaderBridge.getMenuPanel();
        if (host == null) return;
        // The orientation is passed as the string "portrait" or "landscape" with true as the
        // second argument; nothing happens when no menu panel exists.
        host.setOrientation(isPortrait ? "portrait" : "landscape", true);
    }

    @Override
    public Object invokePlugin(String operation, String str) {
        return PluginManager.getInstance().invoke(operation, str);
    }

    @Override
    public String getCurrentChapterId() {
        ChapterModel modelList = ReaderBridge.getModelList();
        // An empty string means no chapter list; the lite activity's chapter index is preferred,
        // and otherwise the page index from getCurrentPageIndex is used as the chapter index.
        if (modelList == null) {
            return "";
        }
        LiteReaderActivity activity = ReaderBridge.getLiteReaderActivity();
        int index;
        if (activity == null) {
            index = getCurrentPageIndex();
            if (index < 0) {
                return "";
            }
        } else {
            index = activity.getCurrentChapterIndex();
        }
        return modelList.getChapterId(index);
    }

    @Override
    public void hideMenuIfShowing() {
        AndroidLibrary library = (AndroidLibrary) ZLibrary.Instance();
        if (library != null && library.getActivity() != null) {
            BaseReaderActivity activity = library.getActivity();
            // Only an FbReader activity's menu is hidden; other activity types are left as they
            // are.
            if (activity instanceof FbReader) {
                FbReader reader = (FbReader) activity;
                if (reader.isMenuShowing()) {
                    reader.hideMenu();
                }
            }
        }
    }

    @Override
    public void refreshFbReaderPage() {
        FbReader reader = getCurrentFbReader();
        if (reader != null) {
            reader.refreshPage();
        }
    }

    @Override
    public boolean isMenuShowing() {
        AndroidLibrary library = (AndroidLibrary) ZLibrary.Instance();
        if (library == null) {
            return false;
        }
        BaseReaderActivity activity = library.getActivity();
        // FbReader is checked before the lite activity, so if both are present the FbReader menu
        // state wins.
        if (activity instanceof FbReader) {
            return ((FbReader) activity).isMenuShowing();
        }
        LiteReaderActivity liteActivity = library.getLiteReaderActivity();
        if (liteActivity != null) {
            return liteActivity.isMenuShowing();
        }
        return false;
    }

    @Override
    public void scheduleHide() {
        // Schedules the auto-hide with a delay argument of 500.
        AutoHideController.getInstance().scheduleHide(500);
    }

    @Override
    public void handleRequest(ActionRequest request, ActionCallback callback) {
        // The request is not examined; a non-null callback is completed at once on the calling
        // thread.
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void notifyPayPreview(int status, int index) {
        AndroidLibrary libDefault = (AndroidLibrary) ZLibrary.Instance();
        // Without an activity, widget or payment panel, the status and index are dropped silently.
        if (libDefault == null || libDefault.getActivity() == null) return;
        ZLAndroidWidget widget = libDefault.getWidget();
        if (widget == null) return;
        PaymentPanel payPreviewController = widget.getPayPreviewController();
        if (payPreviewController != null) {
            payPreviewController.update(status, index);
        }
    }

    @Override
    public boolean isAnimationRunning() {
        // Reads a shared static flag, so the answer covers every page view, not just this
        // controller's.
        return PageAnimationState.running;
    }
}
