/*
 * Writes shelf errors under the tag NovelShelf; a null message is logged as the text null.
 */
package novel.app.core.storage.book;

import android.util.Log;

/**
 * Error log of the shelf code.
 */
public final class AdLog {
    private AdLog() {
    }

    public static void error(String message) {
        Log.e("NovelShelf", String.valueOf(message));
    }
}
