/*
 * Collects reader performance figures in static state and posts them as tasks on the current
 * FBReader. Chapter-load timing pairs startChapterLoad with endChapterLoad through startTime and
 * pendingChapter. reportStart fires once, and page status is checked two seconds after it is
 * requested.
 */
package app.reader.perf;

import android.os.Handler;

import app.reader.menu.ReaderAccess;
import app.common.util.StringUtils;
import app.novel.book.model.core.ReaderContext;
import app.novel.book.model.event.ReaderEventType;
import org.velnonor.android.fbreader.FBReader;
import reader.ui.control.ReaderController;
import reader.core.engine.text.model.ProgressTracker;
import app.reader.failedpage.ChapterPage;

public abstract class PerfReporter {

    /**
     * A value of -1 means no load has been timed yet.
     */
    public static long startTime = -1l;
    /**
     * Index of the chapter being timed, or -1 when none is pending; endChapterLoad resets it to
     * -1.
     */
    public static int pendingChapter = -1;
    /**
     * Set by the first reportStart and never cleared in this class.
     */
    public static boolean started;

    /**
     * Requires ReaderContext.currentController to be a ReaderController. Returns "" when no book is loaded.
     */
    public static String getChapterId() {
        ReaderController control = (ReaderController) ReaderContext.currentController;
        return control.book != null ? control.book.getChapterId() : "";
    }

    public static String getNovelId() {
        ReaderController control = (ReaderController) ReaderContext.currentController;
        return control.book != null ? control.book.getNovelId() : "";
    }

    public static void reportPageStatus(ChapterPage reader) {
        ReaderController control = (ReaderController) ReaderContext.currentController;
        // The progress tracker is taken now, but PageStatusTask reads its cache status 2000 ms
        // later on the main looper.
        ProgressTracker page = control.getChapterSource();
        new Handler(control.appContext.getMainLooper()).postDelayed(new PageStatusTask(reader, page), 2000L);
    }

    /**
     * Starts timing the load of a chapter. Only one load is timed at a time: a request made while
     * another chapter is pending is not timed.
     */
    public static void startChapterLoad(int index) {
        if (pendingChapter < 0) {
            startTime = System.currentTimeMillis();
            pendingChapter = index;
        }
    }

    public static void endChapterLoad(int index) {
        // Example: startChapterLoad(3) at 1000 ms and endChapterLoad(3) at 1450 ms dispatch "450".
        // An endChapterLoad(4) in between changes nothing and leaves chapter 3 pending.
        if (startTime >= 0 && pendingChapter >= 0 && pendingChapter == index) {
            long endTime = System.currentTimeMillis();
            dispatchEvent(ReaderEventType.EVENT_READER_PERFORMANCE_LOAD_CHAPTER, StringUtils.concat(endTime - startTime, ""), "", "");
            pendingChapter = -1;
        }
    }

    public static void reportStart(String mode, String referrer) {
        if (!started) {
            dispatchEvent(ReaderEventType.EVENT_READER_PERFORMANCE_START_READER, "" + System.currentTimeMillis(), mode, referrer);
            started = true;
        }
    }

    public static void dispatchEvent(ReaderEventType event, String chapterId, String value, String detail) {
        FBReader fb = ReaderAccess.getFbReader();
        // With no FBReader from ReaderAccess the event is dropped.
        if (fb != null) {
            fb.executeTask(new PerfEventTask(event, chapterId, value, detail));
        }
    }

    public static void reportEvent(String status, String source) {
        FBReader fb = ReaderAccess.getFbReader();
        if (fb != null) {
            fb.executeTask(new PerfStatusTask(status, source));
        }
    }
}
