/*
 * Static helpers for the shelf code, with no shared state besides the topActivity field, which
 * callers set and read.
 */
package novel.app.core.business.common.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.Log;

import novel.app.core.shelf.AdUtils;

/**
 * Shelf helpers: the night colour filter, the top activity, the per-user key and the stat log.
 */
public final class AppUtils {
    /** Darkens drawables shown in night mode. */
    private static final ColorFilter NIGHT_FILTER = new PorterDuffColorFilter(0x66000000, PorterDuff.Mode.SRC_ATOP);
    public static Activity topActivity;

    private AppUtils() {
    }

    public static ColorFilter getNightColorFilter() {
        return NIGHT_FILTER;
    }

    /**
     * A null cursor is allowed and close errors are swallowed, so this can run in cleanup paths
     * without throwing.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void logStat(String from, String type, String page, String source, String value,
                               String extra, String extension) {
        // Joins the parts as from/type/page/source value extra extension, and a null part prints
        // as null, for example novel/add/shelf/sync 1,2 null null.
        Log.i("NovelStat", from + "/" + type + "/" + page + "/" + source + " " + value + " " + extra + " " + extension);
    }

    /**
     * The shelf key of the signed-in user.
     */
    public static String getUserKey() {
        // With uid 42 the key is key_shelf_42.
        return "key_shelf_" + AdUtils.getUid();
    }

    public static Activity getTopActivity() {
        return topActivity;
    }
}
