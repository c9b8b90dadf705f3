/*
 * Gives static lookups of the running reader's parts. Each call finds them anew through the
 * ZLibrary instance, ReaderContext.currentController or ReaderManager.sInstance.launcher, so
 * nothing is cached, and every getter returns null, false, 0 or an empty text when that part is
 * not up. Ad, event and page-parameter calls all end in the host's dispatch, and only when a host
 * is set. A small static state rides alongside: readerOpened, the per-chapter ad states,
 * currentChapterInfo and the failed-page texts, of which clear() resets only the first two.
 */
package app.reader.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.searchbox.reader.litereader.view.LiteReaderActivity;

import host.app.reader.api.VoiceEngineManager;
import host.app.reader.api.VoicePlayer;

import org.velnonor.android.fbreader.FBReader;
import org.velnonor.zlibrary.core.library.ZLibrary;
import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import app.novel.book.model.ReaderBannerHost;
import app.novel.book.model.ReaderManager;
import app.novel.book.model.ReadingRecord;
import app.novel.book.model.core.ReaderContext;
import app.reader.adlayer.AdConfig;
import app.reader.adlayer.AdManager2;
import app.reader.autoscroll.ShiftPageViewController;
import app.reader.failedpage.ChapterPage;
import common.util.ReaderUtils;
import reader.core.engine.text.model.ChapterEntry;
import reader.core.engine.text.model.ChapterListData;
import reader.core.engine.text.model.ProgressTracker;
import reader.core.engine.text.page.BookRecord;
import reader.core.engine.text.view.BookTextView;
import sdk.novel.reader.api.facade.ReaderFacade;
import reader.ui.control.ReaderController;
import reader.core.engine.android.ui.library.ReaderConfigManager;
import reader.ui.text.model.page.ChapterInfo;

/**
 * Static access to the running reader for the classes that get no reference to it: its activity,
 * controller, widget and host, and the session counters the activity keeps.
 */
public final class ReaderAccess {

    /**
     * Set when a reader activity was created in this process; cleared state lives in clear().
     */
    public static volatile boolean readerOpened;
    public static int openCount;
    public static String lastNovelId = "";

    private ReaderAccess() {
    }

    /**
     * Casts the process-wide ZLibrary instance; most getters below start from it or from the
     * controller.
     */
    public static ReaderConfigManager getReaderApp() {
        return (ReaderConfigManager) ZLibrary.Instance();
    }

    /**
     * The running FBReader, or null when none is in front.
     */
    public static FBReader getReader() {
        ReaderConfigManager readerApp = getReaderApp();
        // Only an FBReader activity counts here; the lite reader is reached through getActivity()
        // instead.
        if (readerApp != null && readerApp.getActivity() instanceof FBReader) {
            return (FBReader) readerApp.getActivity();
        }
        return null;
    }

    public static FBReader getFbReader() {
        return getReader();
    }

    /**
     * The running lite reader (the one with the bottom banner), or null.
     */
    public static LiteReaderActivity getActivity() {
        ReaderConfigManager readerApp = getReaderApp();
        return readerApp != null ? readerApp.getLiteActivity() : null;
    }

    public static ReaderController getController() {
        // Reads whatever controller ReaderContext holds now; it is null before a book is open,
        // which the callers below check.
        return (ReaderController) ReaderContext.currentController;
    }

    public static ZLAndroidWidget getWidget() {
        FBReader reader = getReader();
        // Null when no FBReader runs.
        return reader != null ? reader.getMainWidget() : null;
    }

    public static MenuController getMenuController() {
        FBReader reader = getReader();
        // Null when no FBReader runs.
        return reader != null ? reader.menuController : null;
    }

    public static ReaderBannerHost getHost() {
        // ReaderManager.sInstance is read without a null check, so the manager must exist before
        // any host, ad or log call.
        return ReaderManager.sInstance.launcher;
    }

    public static ReaderBannerHost getLauncher() {
        return getHost();
    }

    public static ReaderBannerHost getBannerHost() {
        return getHost();
    }

    public static boolean isNightMode() {
        ReaderController controller = getController();
        // False when no controller is up.
        return controller != null && controller.isNightTheme();
    }

    public static boolean isDarkTheme() {
        return isNightMode();
    }

    /**
     * Whether the reader reads aloud now.
     */
    public static boolean isVoiceMode() {
        ReaderController controller = getController();
        return controller != null && controller.isVoicePlaying();
    }

    /**
     * Whether the reader waits for the listener's speech (reading aloud that is not paused).
     */
    public static boolean isListening() {
        ReaderController controller = getController();
        // False when no controller is up.
        return controller != null && controller.isVoiceActive();
    }

    /**
     * The reader runs with a title bar only when the host shows its own bars around it.
     */
    public static boolean hasTitleBar() {
        ReaderBannerHost host = getHost();
        // No host means no title bar.
        return host != null && !host.isImmersive();
    }

    /**
     * The reader runs embedded when the host's activity is not the reader itself.
     */
    public static boolean isEmbedded() {
        return false;
    }

    public static void showToast(String text) {
        FBReader reader = getReader();
        // Nothing shows without a reader or with null or empty text; the application context is
        // used so the toast is not tied to the activity.
        if (reader != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(reader.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports a life-cycle step of the reader to the host as a keyed event.
     */
    public static void logLifecycle(String step, String detail) {
        ReaderBannerHost host = getHost();
        // Dropped when no host is set.
        if (host != null) {
            host.dispatch(step, detail);
        }
    }

    /**
     * Numeric novel ids become a long; any other id gives -1.
     */
    public static long parseNovelId(String novelId) {
        // Example: "123" gives 123, "abc" gives -1, and null also gives -1 because Long.parseLong
        // throws NumberFormatException for it.
        try {
            return Long.parseLong(novelId);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    public static void setChapterIndex(int chapterIndex) {
        FBReader reader = getReader();
        // The index is dropped when no reader or no read record is open.
        if (reader != null && FBReader.peekBookInfo(reader) != null) {
            FBReader.peekBookInfo(reader).chapterIndex = chapterIndex;
        }
    }

    /**
     * Reading time in ms since the reader last came to the front (up to its pause when it is no
     * longer in front).
     */
    public static long getReaderDuration() {
        FBReader reader = getReader();
        // A resumeUptime of 0 means the reader never came to the front, so the time is 0.
        if (reader == null || reader.resumeUptime == 0L) {
            return 0L;
        }
        // While resumed the span runs to now, else to the pause: resumed at 10000 ms and now at
        // 25000 ms gives 15000; paused at 20000 ms gives 10000. Math.max clamps any negative span
        // to 0.
        long end = reader.isReaderResumed() ? android.os.SystemClock.uptimeMillis() : reader.pauseUptime;
        return Math.max(0L, end - reader.resumeUptime);
    }

    /**
     * Extra information of the report: the read record of the open book as JSON.
     */
    public static String getExtInfo() {
        FBReader reader = getReader();
        // Empty text when no reader or no record is open.
        return reader != null && FBReader.peekBookInfo(reader) != null
                ? FBReader.peekBookInfo(reader).toJson().toString() : "";
    }

    /**
     * The host's part that follows the pay view, when the host has one.
     */
    public static ReaderPanelHost getPanelHost() {
        ReaderBannerHost host = getHost();
        // Null when the host does not implement ReaderPanelHost.
        return host instanceof ReaderPanelHost ? (ReaderPanelHost) host : null;
    }

    /**
     * The progress tracker (loaded chapters) of the open book, or null.
     */
    public static ProgressTracker getProgressTracker() {
        ReaderController controller = getController();
        return controller != null ? controller.getChapterSource() : null;
    }

    /**
     * The chapter list of the open book, or null.
     */
    public static ChapterListData getCatalog() {
        ReaderController controller = getController();
        return controller != null ? controller.getChapterList() : null;
    }

    /**
     * Lays the page of the running reader out again and draws it.
     */
    public static void refreshView() {
        ReaderController controller = getController();
        if (controller != null) {
            // Nothing happens when no controller is up.
            controller.refreshView();
        }
    }

    /**
     * The scroll list of the running reader, or null.
     */
    public static ShiftPageViewController getShiftPageViewController() {
        FBReader reader = getReader();
        return reader != null ? FBReader.getShiftViewController(reader) : null;
    }

    /**
     * The page of the scroll list shown now, or null outside the scroll list.
     */
    public static ChapterPage getCurPage() {
        ShiftPageViewController controller = getShiftPageViewController();
        return controller != null ? controller.getCurrentItem() : null;
    }

    /**
     * Draws the page and the open menu again after the reading state (such as the time of
     * read-aloud bought with a reward) changed.
     */
    public static void refreshReaderState() {
        // The page is drawn first, then the menu refreshes if one is open.
        refreshView();
        MenuController menuController = getMenuController();
        if (menuController != null) {
            menuController.refresh();
        }
    }

    /**
     * Sends a NOVEL_MSG_* notice to the host's voice player and returns its answer (null when
     * there is no player).
     */
    public static String sendMessage(String key, String payload) {
        // Null without an app context or when the voice engine has no player set.
        Context context = getAppContext();
        if (context == null) {
            return null;
        }
        VoicePlayer player = VoiceEngineManager.getInstance(context).launcher;
        return player != null ? player.onMessage(key, payload) : null;
    }

    /**
     * How many pages apart ads stand while the book is read from a pirated source.
     */
    public static int pirateLimit = 3;

    public static Context getAppContext() {
        ReaderConfigManager readerApp = getReaderApp();
        return readerApp != null ? readerApp.context : null;
    }

    /**
     * Makes sure the reader library is set up before the scroll list loads chapters.
     */
    public static void ensureInitialized() {
        ReaderController controller = getController();
        // Runs init only when a controller exists and the library is not set up yet, using the
        // controller's own app context.
        if (controller != null && getReaderApp() == null) {
            ReaderConfigManager.init(controller.appContext);
        }
    }

    public static BookRecord getBookRecord() {
        ReaderController controller = getController();
        return controller != null ? controller.getBookRecord() : null;
    }

    /**
     * The chapter shown now, or null before the book is open.
     */
    public static ChapterEntry getCurrentChapter() {
        ProgressTracker tracker = getProgressTracker();
        ReaderController controller = getController();
        // Looks the controller's current chapter index up in the tracker; both must be present.
        return tracker != null && controller != null ? tracker.getChapter(controller.getCurrentChapterIndex()) : null;
    }

    /**
     * The folder where the reader keeps its files.
     */
    public static String getDirectory() {
        Context context = getAppContext();
        // Null until the library has a context.
        return context != null ? context.getFilesDir().getPath() : null;
    }

    /**
     * A setting the host handed in by key, or null.
     */
    public static String getConfigValue(String key) {
        return ReaderFacade.getString(key);
    }

    /**
     * A new map for the extra fields of the novel's report to the ad delegate, which the caller
     * fills.
     */
    public static Map<String, String> getExtParams() {
        return new HashMap<>();
    }

    /**
     * The background colour of the current theme, or white before a profile is set.
     */
    public static int getBackgroundColor(Context context) {
        ReaderController controller = getController();
        // Takes the current profile's background value as an int colour.
        if (controller != null && controller.currentProfile != null) {
            return controller.currentProfile.background.getValue().intValue();
        }
        return android.graphics.Color.WHITE;
    }

    public static boolean isLandscape() {
        // Prefers the reader context and falls back to the app context; false when neither exists.
        Context context = getReaderContext() != null ? getReaderContext() : getAppContext();
        return context != null && context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The display's cut-out: whether there is one, and its size (width, height) in pixels.
     */
    public static boolean hasNotch(Context context) {
        int[] size = getNotchSize(context);
        // A notch counts only when its top safe inset is above 0 pixels.
        return size[1] > 0;
    }

    public static int[] getNotchSize(Context context) {
        int[] size = new int[] {0, 0};
        // Reads cut-outs only for an Activity on API 28 or later; otherwise, or before the decor
        // has insets, the size stays {0, 0}.
        if (context instanceof Activity && Build.VERSION.SDK_INT >= 28) {
            View decor = ((Activity) context).getWindow().getDecorView();
            WindowInsets insets = decor.getRootWindowInsets();
            DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
            if (cutout != null) {
                // Index 0 takes the decor view's width and index 1 the top safe inset, so a 1080
                // px wide screen with an 80 px notch gives {1080, 80}.
                size[0] = decor.getWidth();
                size[1] = cutout.getSafeInsetTop();
            }
        }
        return size;
    }

    /**
     * The height a book page takes in the scroll list: its text's height when it is laid out,
     * else the full page height.
     */
    public static int getPageHeightInSight(ChapterPage page, int pageHeight) {
        // A laid-out page of 800 px in a 1200 px page gives 800, one of 1500 px is capped to 1200,
        // and a null page or one not laid out (0) gives 1200.
        return page != null && page.pageHeight > 0 ? Math.min(page.pageHeight, pageHeight) : pageHeight;
    }

    /**
     * Whether the scroll list shows the book now (scroll page animation chosen).
     */
    public static boolean isShiftMode() {
        return ShiftPageViewController.isShiftModeEnabled();
    }

    /**
     * The scroll list loads no chapters while the book is locked by the host.
     */
    public static boolean isLoadBlocked() {
        ReaderController controller = getController();
        // False with no controller, so loading goes on.
        return controller != null && controller.isLocked();
    }

    /**
     * Whether reading aloud runs for the open book.
     */
    public static boolean isVoiceEnabled() {
        // Same test as isListening: the controller's voice is active.
        return isListening();
    }

    /**
     * The book is read from a pirated (not licensed) source.
     */
    public static boolean isPirateMode() {
        ReadingRecord record = getReadingRecord();
        // False when no read record is open.
        return record != null && record.pirateReadExp;
    }

    /**
     * Ads come from the host: none without one.
     */
    public static boolean isAdAllowed() {
        return getHost() != null;
    }

    public static boolean isAdAvailable() {
        // Ads need a host and stop while reading aloud.
        return isAdAllowed() && !isVoiceMode();
    }

    /**
     * Whether chapter key stands for a chapter that may show ads.
     */
    public static boolean isAdChapter(String chapterKey) {
        // A null or empty key never shows ads.
        return !TextUtils.isEmpty(chapterKey) && isAdAllowed();
    }

    /**
     * The key the host files the ad view of a chapter under.
     */
    public static String buildAdKey(int chapterIndex) {
        ReadingRecord record = getReadingRecord();
        // Joins book id and index with a colon: book "42", chapter 7 gives "42:7"; with no record
        // only the colon and index remain.
        return (record != null ? record.bookId : "") + ":" + chapterIndex;
    }

    /**
     * The chapter the scroll list marks as current; null while the list moves.
     */
    public static volatile ChapterInfo currentChapterInfo;

    public static void setCurrentChapterInfo(ChapterInfo chapter) {
        currentChapterInfo = chapter;
    }

    /**
     * Whether the pay view is shown over the page.
     */
    public static boolean isPayViewShowing() {
        ZLAndroidWidget widget = getWidget();
        // False when there is no widget or no pay panel.
        PaymentPanel panel = widget != null ? widget.getPayPreviewController() : null;
        return panel != null && panel.isShowing();
    }

    /**
     * The key of chapter in the open book ("index|chapterId"), or null for no chapter.
     */
    public static String getChapterKey(ChapterInfo chapter) {
        // Only chapterIndex feeds the key.
        return chapter != null ? ReaderUtils.getChapterKey(chapter.chapterIndex) : null;
    }

    /**
     * The arguments of a "checkAd" command for the page at pageIndex, as JSON.
     */
    public static String buildCheckAdArgs(int pageIndex) {
        JSONObject args = new JSONObject();
        try {
            // Both fields use the same index, so page 3 of book "42" gives
            // {"pageIndex":3,"key":"42:3"}; if a put fails, the JSON goes out without the fields
            // not yet added.
            args.put("pageIndex", pageIndex);
            args.put("key", buildAdKey(pageIndex));
        } catch (JSONException e) {
            // keys are plain strings
        }
        return args.toString();
    }

    /**
     * Commands, events and page parameters all go to the host as keyed events.
     */
    public static void sendAdCommand(String command, String args) {
        ReaderBannerHost host = getHost();
        // Dropped without a host; events, page parameters and the scroll and chapter notices below
        // all take this path.
        if (host != null) {
            host.dispatch(command, args);
        }
    }

    public static void reportEvent(String event, String value) {
        sendAdCommand(event, value);
    }

    public static void setPageParam(String key, String value) {
        sendAdCommand(key, value);
    }

    public static void notifyScrollState(int scrollState) {
        // The scroll state goes as its decimal text.
        sendAdCommand("NOTIFY_READER_ON_SCROLL_STATE", String.valueOf(scrollState));
    }

    public static void onScrollIdle() {
        sendAdCommand("NOTIFY_READER_ON_SCROLL_IDLE", null);
    }

    public static void onShiftViewReady() {
        sendAdCommand("NOTIFY_READER_ON_SHIFT_VIEW_READY", null);
    }

    public static void onChapterChanged(int chapterIndex) {
        // The read record gets the new index before the host hears of the change.
        setChapterIndex(chapterIndex);
        sendAdCommand("NOTIFY_READER_ON_CHAPTER_CHANGED", String.valueOf(chapterIndex));
    }

    /**
     * Reading time of the book in ms: the time in front of the reader when it is the open book.
     */
    public static long getReadingDuration(String bookId) {
        ReadingRecord record = getReadingRecord();
        // Only the open book's id gets a time; any other id gives 0.
        return record != null && TextUtils.equals(record.bookId, bookId) ? getReaderDuration() : 0L;
    }

    public static void clear() {
        // Resets only the opened flag and the ad states; counters, failed-page texts and the
        // current chapter stay as they are.
        readerOpened = false;
        chapterAdStates.clear();
    }

    // === For the scroll view's page list (reader-scroll) ===

    /**
     * The host's own text for a failed chapter page: its title, and the retry button's text where
     * "%s" takes the retry countdown (retryCount seconds; a negative count runs no countdown).
     */
    public static String failedTitle;
    public static String failedText;
    public static int retryCount = -1;

    public static String getErrorTitle() {
        // Null until the host sets failedTitle.
        return failedTitle;
    }

    /**
     * The text view of the open book, or null.
     */
    public static BookTextView getZLTextView() {
        ReaderController controller = getController();
        // Null unless the controller's current view is a BookTextView.
        return controller != null && controller.currentView instanceof BookTextView ? (BookTextView) controller.currentView : null;
    }

    public static Context getReaderContext() {
        ReaderConfigManager readerApp = getReaderApp();
        // Same lookup as getAppContext: the library's context, or null.
        return readerApp != null ? readerApp.context : null;
    }

    /**
     * The read record of the open book, or null.
     */
    public static ReadingRecord getReadingRecord() {
        FBReader reader = getReader();
        // Null without a running FBReader.
        return reader != null ? FBReader.peekBookInfo(reader) : null;
    }

    /**
     * The ad state of each chapter of the book open (1: its ad was asked for).
     */
    private static final Map<Integer, Integer> chapterAdStates = new HashMap<>();

    /**
     * A page turn reaches chapterIndex: its ad is asked for once, when the chapter may show ads.
     */
    public static void requestChapterAd(int chapterIndex, AdConfig config, boolean reset) {
        // A chapter already marked, a null or empty key, no host, or reading aloud all stop the
        // request before AdManager2 is asked.
        if (getChapterAdState(chapterIndex) != 0 || !isAdChapter(ReaderUtils.getChapterKey(chapterIndex))
                || !isAdAvailable()) {
            return;
        }
        if (AdManager2.getInstance().requestAd(reset)) {
            // The chapter is marked only when the request went out, so a refused request is tried
            // again on the next turn into it.
            chapterAdStates.put(chapterIndex, 1);
        }
    }

    public static int getChapterAdState(int chapterIndex) {
        Integer state = chapterAdStates.get(chapterIndex);
        // A chapter never asked for reads as 0.
        return state != null ? state : 0;
    }

    public static void trace(String event, int value) {
        // The value travels as decimal text through reportEvent.
        reportEvent(event, String.valueOf(value));
    }

    /**
     * Ads are held back while the reader may show none (no host, or reading aloud).
     */
    public static boolean isAdSuppressed() {
        // True with no host or while reading aloud.
        return !isAdAvailable();
    }

    /**
     * A page was turned by hand: reading aloud counts it toward its auto stop.
     */
    public static void onPageTurned() {
        ReaderController controller = getController();
        // Forwarded only when the controller has a voice player.
        if (controller != null && controller.voicePlayer != null) {
            controller.voicePlayer.onPageTurned();
        }
    }
}
