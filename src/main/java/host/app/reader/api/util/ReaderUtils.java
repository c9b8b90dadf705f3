/*
 * Looks up the running reader's parts through its global holders and returns null for any part
 * that is not there, so each caller must check the result. The controller comes from
 * ApplicationHolder, and the view, widget and reader object are read from it. The activity,
 * context and voice player come through the ZLibrary instance, and only when it is a
 * ReaderConfigManager. It also sends statistics events and parses book ids.
 */
package host.app.reader.api.util;

import android.content.Context;

import com.baidu.searchbox.reader.litereader.view.LiteReaderActivity;

import org.json.JSONObject;
import org.velnonor.android.fbreader.FBReader;
import org.velnonor.zlibrary.core.library.ZLibrary;
import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import app.reader.autoscroll.ShiftPageViewController;
import app.reader.menu.ReaderAccess;
import app.stats.UbcStatsManager;
import host.app.reader.api.VoiceEngineManager;
import host.app.reader.api.VoicePlayer;
import host.app.reader.api.voice.VoiceLog;
import reader.core.engine.android.ui.library.ReaderConfigManager;
import reader.ui.control.ReaderController;
import reader.ui.control.ReaderView;
import sdk.novel.reader.api.instance.ApplicationHolder;

/**
 * What read-aloud asks of the running reader: its controller, page, view and widget, and the
 * voice player.
 */
public final class ReaderUtils {

    private ReaderUtils() {
    }

    public static ReaderController getController() {
        Object controller = ApplicationHolder.instance;
        // The instanceof test also covers a null holder, which yields null rather than an
        // exception.
        return controller instanceof ReaderController ? (ReaderController) controller : null;
    }

    public static FBReader getFBReader() {
        ReaderController controller = getController();
        return controller != null ? controller.getFBReader() : null;
    }

    public static LiteReaderActivity getLiteReaderActivity() {
        ZLibrary library = ZLibrary.Instance();
        // Both checks must pass: the library must be a ReaderConfigManager and its activity a
        // LiteReaderActivity; otherwise the result is null.
        if (library instanceof ReaderConfigManager
                && ((ReaderConfigManager) library).getActivity() instanceof LiteReaderActivity) {
            return (LiteReaderActivity) ((ReaderConfigManager) library).getActivity();
        }
        return null;
    }

    public static ReaderView getTextView() {
        ReaderController controller = getController();
        return controller != null ? controller.readerView : null;
    }

    public static ZLAndroidWidget getWidget() {
        ReaderController controller = getController();
        return controller != null ? controller.getViewWidget() : null;
    }

    public static ShiftPageViewController getShiftViewController() {
        return ReaderAccess.getShiftPageViewController();
    }

    public static VoicePlayer getVoicePlayer() {
        Context context = getContext();
        // Null when no context is found, since the engine manager is reached through the context.
        return context != null ? VoiceEngineManager.getInstance(context).launcher : null;
    }

    public static Context getContext() {
        ZLibrary library = ZLibrary.Instance();
        return library instanceof ReaderConfigManager ? ((ReaderConfigManager) library).context : null;
    }

    /**
     * Redraws the speech menu the reader shows, after the play state changed.
     */
    public static void refreshVoiceMenu() {
        FBReader reader = getFBReader();
        if (reader != null) {
            reader.refreshSpeechMenu();
        }
    }

    public static void reportEvent(String eventId, String json) {
        // A json that does not parse is only logged and the event is not sent; the exception does
        // not reach the caller.
        try {
            new UbcStatsManager().sendEvent(eventId, new JSONObject(json));
        } catch (Exception e) {
            VoiceLog.error(e.toString());
        }
    }

    /**
     * The numeric id of a book id such as "12345"; 0 when it is not a number.
     */
    public static long parseBookId(String bookId) {
        try {
            // Overflow also gives 0: "99999999999999999999" is beyond the long range, so parseLong
            // throws and the catch returns 0L. A null id ends the same way.
            return Long.parseLong(bookId);
        } catch (Exception e) {
            return 0L;
        }
    }
}
