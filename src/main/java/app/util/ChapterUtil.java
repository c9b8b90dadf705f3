/*
 * Two static helpers. One walks from the widget's application to its chapter source to read a
 * chapter id. The other asks the connectivity service whether an active network is connected.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import reader.core.engine.base.app.ActionRegistry;
import reader.core.engine.text.model.ChapterEntry;
import reader.core.engine.text.model.ProgressTracker;

/**
 * Chapter helpers of the page list: a chapter's id in the open book, and whether the device is
 * online (to tell a network failure from a data failure).
 */
public final class ChapterUtil {

    private ChapterUtil() {
    }

    /**
     * The id of the open book's chapter at chapterIndex; "" when there is none.
     */
    public static String chapterIdOf(int chapterIndex) {
        ActionRegistry application = ZLAndroidWidget.getApplication();
        // Any link in the chain may be absent, so each one is null-checked. A gap anywhere, or a
        // chapter whose id is null, gives an empty id.
        ProgressTracker source = application != null ? application.getChapterSource() : null;
        ChapterEntry chapter = source != null ? source.getChapter(chapterIndex) : null;
        return chapter != null && chapter.chapterId != null ? chapter.chapterId : "";
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // A missing connectivity service or no active network counts as offline.
        return info != null && info.isConnected();
    }
}
