/*
 * Static shelf helpers; getUid reads the preferences through the app context on every call.
 */
package novel.app.core.shelf;

import android.content.Context;

import novel.app.core.base.context.AppContext;

/**
 * Shelf values: the signed-in user's id, the book flag of a shelf type and numeric ids.
 */
public final class AdUtils {
    private AdUtils() {
    }

    /**
     * The user id the host stored in NOVEL_SP_BOOK_SHELF ("uid"); empty when signed out.
     */
    public static String getUid() {
        Context context = AppContext.getContext();
        // Without an app context, the user counts as signed out.
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences("NOVEL_SP_BOOK_SHELF", Context.MODE_PRIVATE).getString("uid", "");
    }

    /**
     * Shelf type 1 (by reading time) is flag 1, type 2 (by update) flag 2, anything else 0.
     */
    public static int toBookFlag(int shelfType) {
        // So 1 stays 1 and 2 stays 2, while 0, 3 or a negative type all map to 0.
        return shelfType == 1 || shelfType == 2 ? shelfType : 0;
    }

    public static long parseLongId(String id) {
        // A null, non-numeric or out-of-range id throws NumberFormatException and yields 0.
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
