/*
 * Every getter looks the running parts up afresh on each call and returns null, -1 or an empty
 * result when a part is missing, so callers must check for these. Everything is reached from two
 * roots: ZLibrary.Instance(), cast to ReaderConfigManager, for the activities and the widget, and
 * ApplicationHolder.instance, cast to ReaderController, for the book and chapter data. The menu,
 * overlay and shift-view calls go through getFBReader, so they yield null or do nothing while the
 * lite reader runs. markChapter keeps the static chapter fields in step with ReaderAccess.
 */
package sdk.novel.reader.api.facade;

import android.text.TextUtils;

import com.baidu.searchbox.reader.litereader.view.LiteReaderActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.velnonor.android.fbreader.FBReader;
import org.velnonor.zlibrary.core.library.ZLibrary;
import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import java.util.HashMap;
import java.util.Map;

import app.novel.book.model.ReadPosition;
import app.novel.book.model.ReaderBannerHost;
import app.novel.book.model.ReaderManager;
import app.reader.menu.AnimatedOverlay;
import app.reader.menu.MenuController;
import app.reader.menu.ReaderAccess;
import reader.core.engine.android.ui.library.ReaderConfigManager;
import app.reader.autoscroll.ShiftPageViewController;
import reader.core.engine.text.model.ChapterEntry;
import reader.core.engine.text.model.ProgressTracker;
import reader.core.engine.text.view.PageInfo;
import reader.ui.control.ReaderController;
import reader.ui.text.model.page.ChapterInfo;
import sdk.novel.reader.api.ReaderHost;
import sdk.novel.reader.api.instance.ApplicationHolder;

/**
 * Static access for the reader controller to the parts of the running reader: its activities,
 * widget, menu, scroll view and host, and the settings the host hands in as strings.
 */
public final class ReaderFacade {

    /**
     * Settings the host set by key (sendStatistic); read back with getString.
     */
    public static final Map<String, String> config = new HashMap<>();

    /**
     * The chapter the reader has settled on (its text came after a jump to it), -1 when none; and
     * that chapter's status (2 or 3: taken off the shelf).
     */
    public static volatile int currentChapterIndex = -1;
    /**
     * Stays 0 when no chapter is marked or when the marked chapter has no entry in the list.
     */
    public static volatile int soldOutState;

    private ReaderFacade() {
    }

    /**
     * Casts the engine's library singleton; a library of any other type would throw
     * ClassCastException.
     */
    private static ReaderConfigManager readerApp() {
        return (ReaderConfigManager) ZLibrary.Instance();
    }

    public static FBReader getFBReader() {
        ReaderConfigManager readerApp = readerApp();
        // instanceof is false for null as well, so both a lite reader activity and no activity at
        // all give null.
        if (readerApp != null && readerApp.getActivity() instanceof FBReader) {
            return (FBReader) readerApp.getActivity();
        }
        return null;
    }

    public static LiteReaderActivity getLiteActivity() {
        ReaderConfigManager readerApp = readerApp();
        return readerApp != null ? readerApp.getLiteActivity() : null;
    }

    public static ZLAndroidWidget getWidget() {
        ReaderConfigManager readerApp = readerApp();
        return readerApp != null ? readerApp.getWidget() : null;
    }

    public static ShiftPageViewController getShiftController() {
        ZLAndroidWidget widget = getWidget();
        return widget != null ? widget.getShiftViewController() : null;
    }

    /**
     * The overlay over the page of the running FBReader, or null.
     */
    public static AnimatedOverlay getOverlay() {
        FBReader reader = getFBReader();
        return reader != null ? reader.lastViewController : null;
    }

    /**
     * Rebuilds the scroll-mode view after the page animation changed to scroll.
     */
    public static void resetShiftView() {
        FBReader reader = getFBReader();
        if (reader != null) {
            reader.refreshShiftView();
        }
    }

    public static MenuController getMenuController() {
        FBReader reader = getFBReader();
        return reader != null ? reader.menuController : null;
    }

    /**
     * Unlike the other getters, this goes through ReaderManager's shared instance rather than the
     * engine or controller holders.
     */
    public static ReaderHost getReaderHost() {
        return ReaderManager.sInstance.launcher;
    }

    public static ProgressTracker getProgressTracker() {
        // ApplicationHolder.instance stays null until a controller sets itself there, and a null
        // controller gives null here.
        ReaderController controller = (ReaderController) ApplicationHolder.instance;
        return controller != null ? controller.getChapterSource() : null;
    }

    public static ReaderController getFBReaderApp() {
        return (ReaderController) ApplicationHolder.instance;
    }

    /**
     * Gives the same result as getProgressTracker.
     */
    public static ProgressTracker getModelList() {
        return getProgressTracker();
    }

    /**
     * The index of the chapter shown, or -1 before a book is open.
     */
    public static int getCurrentChapter() {
        ReaderController controller = getFBReaderApp();
        return controller != null ? controller.getCurrentChapterIndex() : -1;
    }

    /**
     * The chapter at index in the open book's chapter list, or null.
     */
    public static ChapterEntry getChapterInfo(int chapterIndex) {
        ProgressTracker tracker = getProgressTracker();
        return tracker != null ? tracker.getChapter(chapterIndex) : null;
    }

    /**
     * Whether the open book is read aloud now; the scroll list then follows the page being read.
     */
    public static boolean isReady() {
        ReaderController controller = getFBReaderApp();
        // Returns false when there is no controller or no open book, without asking whether voice
        // is playing.
        return controller != null && controller.book != null && controller.isVoicePlaying();
    }

    /**
     * Fills the position's index from the chapter it was made from.
     */
    public static void bindRecord(ReadPosition position, ChapterEntry chapter) {
        ProgressTracker tracker = getProgressTracker();
        if (position != null && chapter != null && tracker != null && tracker.chapterList != null) {
            // indexOf compares with equals; a chapter that is not in the list gives -1, and that
            // value is stored.
            position.chapterIndex = tracker.chapterList.chapters.indexOf(chapter);
        }
    }

    /**
     * The open book as JSON: its id and name, and the chapter and offset read now.
     */
    public static JSONObject buildBookJson(PageInfo page) {
        // Returns an empty object, never null, when no controller or book is open, so callers can
        // always read from the result.
        JSONObject json = new JSONObject();
        ReaderController controller = (ReaderController) ApplicationHolder.instance;
        if (controller == null || controller.book == null) {
            return json;
        }
        try {
            json.put("id", controller.book.getNovelId());
            json.put("display_name", controller.book.getTitle());
            json.put("chapter_index", controller.book.getChapterIndex());
            json.put("chapter_offset", controller.book.getChapterOffset());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Marks chapter as the one the reader has settled on, or none (null); the scroll list's current
     * chapter is the same.
     */
    public static void markChapter(ChapterInfo chapter) {
        // ReaderAccess is told first, then the static fields are set. Example: index 12 with entry
        // status 3 sets currentChapterIndex 12 and soldOutState 3; null sets -1 and 0.
        ReaderAccess.setCurrentChapterInfo(chapter);
        ChapterEntry entry = chapter != null ? getChapterInfo(chapter.chapterIndex) : null;
        currentChapterIndex = chapter != null ? chapter.chapterIndex : -1;
        soldOutState = entry != null ? entry.status : 0;
    }

    public static void putConfig(String key, String value) {
        // Null or empty keys are ignored. A null value is stored and reads back as the empty
        // string.
        if (!TextUtils.isEmpty(key)) {
            config.put(key, value);
        }
    }

    public static String getString(String key) {
        String value = config.get(key);
        // A missing key and a stored null both give "", the same result as a stored empty value.
        return value != null ? value : "";
    }

    /**
     * After a jump to chapterIndex from the menu, the scroll list is built again at the new place.
     */
    public static void onPageJump(int chapterIndex) {
        // Rebuilds only in shift mode; in any other mode the call does nothing.
        if (ShiftPageViewController.isShiftModeEnabled()) {
            resetShiftView();
        }
    }

    /**
     * Stores the reading position of the running controller.
     */
    public static void refreshReader() {
        ReaderController controller = getFBReaderApp();
        if (controller != null) {
            controller.refreshReader();
        }
    }

    /**
     * The host as the reader's event receiver (its dispatch), or null when the host is not one.
     */
    public static ReaderBannerHost getReaderCallback() {
        ReaderHost host = getReaderHost();
        // instanceof is false for null, so a missing host also gives null.
        return host instanceof ReaderBannerHost ? (ReaderBannerHost) host : null;
    }
}
