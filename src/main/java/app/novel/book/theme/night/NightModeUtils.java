/*
 * Reads the host's night-mode flag through ReaderManager.sInstance.launcher; with no host set the
 * answer is false, so day mode is the default.
 */
package app.novel.book.theme.night;

import app.novel.book.model.ReaderBannerHost;
import app.novel.book.model.ReaderManager;

/**
 * Whether the host program shows its night mode, which the reader's bars follow.
 */
public final class NightModeUtils {

    private NightModeUtils() {
    }

    public static boolean isNightMode() {
        ReaderBannerHost host = ReaderManager.sInstance.launcher;
        return host != null && host.isNightMode();
    }
}
