/*
 * Static helpers the reader activity calls for the screen timeout, the chapter downloader, handing
 * the read record and voice state to the host, and UBC statistics. Host calls go through
 * ReaderManager.sInstance.launcher and do nothing while no host is set.
 */
package app.novel.book.support.stats;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.novel.book.model.ReaderBannerHost;
import app.novel.book.model.ReaderManager;
import app.novel.book.model.ReadingRecord;
import app.novel.book.model.event.ReaderEventType;
import app.reader.core.stats.ubc.UbcStats;
import reader.ui.control.download.BookDownloader;

/**
 * The reader activity's helpers towards the system and the host: the screen timeout, the book
 * download queue, keeping the read record, and statistics.
 */
public final class ReaderHelper {

    private ReaderHelper() {
    }

    /**
     * The downloader of online books' chapters.
     */
    public static BookDownloader getDownloader(Context context) {
        // The context is not used; every caller gets the same shared downloader.
        return BookDownloader.getInstance();
    }

    /**
     * Sets the system screen timeout (ms) where the app may write system settings.
     */
    public static void setScreenOffTimeout(Context context, int millis) {
        // From API 23, writing system settings needs the user's grant; without it the call returns
        // and the timeout stays as it was.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(context)) {
            return;
        }
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, millis);
        } catch (SecurityException e) {
            // A refused write is only printed, so callers get no sign of the failure.
            e.printStackTrace();
        }
    }

    /**
     * Hands the read record of the closing book to the host to keep.
     */
    public static void saveBookInfo(ReadingRecord record) {
        ReaderBannerHost host = ReaderManager.sInstance.launcher;
        if (host != null && record != null) {
            host.saveReadRecord(record);
        }
    }

    /**
     * Tells the host that reading aloud goes on, so it keeps its player state in step.
     */
    public static void syncVoiceState() {
        ReaderBannerHost host = ReaderManager.sInstance.launcher;
        if (host != null) {
            host.dispatch("NOTIFY_VOICE_STATE", Boolean.TRUE);
        }
    }

    public static void logFontSize(String from, int fontSize) {
        // Example: from "menu" with size 20 sends the values {"menu", "font_size=20"} under the
        // settings-page event.
        UbcStats.onEvent(ReaderEventType.EVENT_SETTINGS_PAGE, new String[]{from, "font_size=" + fontSize});
    }

    public static void logEvent(String from, String type, String value, String page, String extra) {
        // The five values are sent in the order given, under the menu-item click event.
        UbcStats.onEvent(ReaderEventType.EVENT_CLICK_MENU_ITEM, new String[]{from, type, value, page, extra});
    }
}
