/*
 * Static helpers for the reader. They build a chapter key from the open controller's chapter list,
 * format progress as a percent, ask the host's ad callback about a chapter, and make unstarted
 * named threads. The constructor is private, so no instances exist.
 */
package common.util;

import java.text.DecimalFormat;

import app.reader.adlayer.AdCallback;
import app.reader.adlayer.AdManager2;

import reader.core.engine.text.model.ChapterEntry;
import reader.core.engine.text.model.ChapterListData;
import reader.ui.control.ReaderController;
import sdk.novel.reader.api.instance.ApplicationHolder;

/**
 * Helpers of the reader controller: chapter keys, progress text and named threads.
 */
public final class ReaderUtils {

    private ReaderUtils() {
    }

    /**
     * The key of the chapter at index in the open book: "index|chapterId", or "" when there is no
     * such chapter.
     */
    public static String getChapterKey(int index) {
        // instance must be a ReaderController or null; a null controller or chapter list gives "".
        ReaderController controller = (ReaderController) ApplicationHolder.instance;
        ChapterListData chapters = controller != null ? controller.getChapterList() : null;
        if (chapters == null || index < 0 || index >= chapters.chapters.size()) {
            return "";
        }
        ChapterEntry chapter = chapters.getChapter(index);
        // Index 3 with chapterId "c12" gives "3|c12"; a null entry at a valid index also gives "".
        return chapter == null ? "" : index + "|" + chapter.chapterId;
    }

    /**
     * The progress (a fraction of the book) as a percent with one optional decimal: 0.4567 gives
     * "45.7%".
     */
    public static String formatProgress(float progress, int chapterIndex) {
        // "#.#" drops a zero decimal, so 1.0 gives "100%" and 0.0 gives "0%"; chapterIndex does
        // not affect the text.
        return new DecimalFormat("#.#").format(progress * 100.0) + "%";
    }

    /**
     * Whether the host's ad callback lets the chapter with chapterId show ads (yes when the host
     * set none).
     */
    public static boolean isChapterAllowed(String chapterId) {
        AdCallback callback = AdManager2.getInstance().callback;
        // With no callback set by the host, every chapter is allowed.
        return callback == null || callback.isChapterAllowed(chapterId);
    }

    public static Thread newThread(Runnable task, String name) {
        // The thread is returned unstarted, so the caller must call start().
        return new Thread(task, name);
    }
}
