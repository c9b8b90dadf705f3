/*
 * Keeps the full-screen choice in a static flag and applies it to the reader that ReaderFacade
 * reports.
 */
package reader.ui.control;

import android.os.Build;

import org.velnonor.android.fbreader.FBReader;

import sdk.novel.reader.api.facade.ReaderFacade;

/**
 * Full screen reading: the running reader hides or shows the system bars.
 */
public final class FullScreenHelper {

    public static boolean fullScreen;

    private FullScreenHelper() {
    }

    /**
     * The immersive (sticky) bars the reader hides need API 19.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static void setFullScreen(boolean enabled) {
        // The flag changes before the null check, so it is updated even when no reader is open;
        // then nothing is entered or left.
        fullScreen = enabled;
        FBReader reader = ReaderFacade.getFBReader();
        if (reader == null) {
            return;
        }
        if (enabled) {
            reader.enterFullScreen();
        } else {
            reader.exitFullScreen();
        }
    }
}
