/*
 * Gives read-aloud its settings from one preferences file and, through load, fills the player's
 * voice list from the tts config. Every getter goes through getInt, which reads the value as a
 * string and falls back to the caller's default when the preferences are unavailable or the value
 * is not a number. stopMode holds its stored value only after load has succeeded, and loaded keeps
 * load from running twice.
 */
package host.app.reader.api.voice;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.velnonor.fbreader.fbreader.VoicePlayManager;
import org.velnonor.zlibrary.core.library.ZLibrary;

import app.novel.sdk.common.image.loader.context.AppContextHolder;
import app.novel.shelf.ad.ShelfAdHelper;
import host.app.reader.api.util.ReaderUtils;
import reader.core.engine.android.ui.library.ReaderConfigManager;

/**
 * The listener's read-aloud settings, kept with the player's speed and pitch in the
 * "speech_menu_config" preferences: the voice chosen, high quality and the multi-role choice,
 * and the stop timer (stopMode 5 stops at the end of the chapter stopChapter).
 */
public final class VoiceSettings {
    public static final String PREFS = "speech_menu_config";

    public static boolean loaded;
    public static int stopMode;
    public static int stopChapter = -1;

    private VoiceSettings() {
    }

    /**
     * Null when the library instance is not a ReaderConfigManager, because there is then no
     * context to open the file with.
     */
    public static SharedPreferences getPrefs() {
        ZLibrary library = ZLibrary.Instance();
        if (library instanceof ReaderConfigManager) {
            return ((ReaderConfigManager) library).context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
        return null;
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return defaultValue;
        }
        try {
            // Values are stored as strings: "7" under speed gives 7. A missing key parses the
            // default's own string, and text such as "fast" throws and gives the default.
            return Integer.parseInt(prefs.getString(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Reads the voice list of the tts config into the player's voice list, once.
     */
    public static synchronized void load() {
        if (loaded) {
            return;
        }
        // loaded is set only at the end of this block, so a load that throws is logged and tried
        // again on the next call. The voice list may then hold the entries read before the
        // failure.
        try {
            // The tts config lies in the app's preferences, which need the app's context.
            AppContextHolder.init(ReaderUtils.getContext());
            JSONArray voices = new JSONArray(ShelfAdHelper.getLegalTtsConfig());
            VoicePlayManager.getVoiceList().clear();
            for (int i = 0; i < voices.length(); i++) {
                VoicePlayManager.getVoiceList().add(VoiceModel.fromJson(voices.getJSONObject(i)));
            }
            if (VoicePlayManager.defaultVoice == null && !VoicePlayManager.getVoiceList().isEmpty()) {
                // This is a fresh object parsed from the first entry, not the instance stored in
                // the list.
                VoicePlayManager.defaultVoice = VoiceModel.fromJson(voices.getJSONObject(0));
            }
            stopMode = getInt("stop_mode", 0);
            loaded = true;
        } catch (Exception e) {
            VoiceLog.error(e.toString());
        }
    }

    /**
     * The voice chosen, kept under "voice".
     */
    public static int getSelectedIndex() {
        return getInt("voice", 0);
    }

    /**
     * The speed level (1..9) under "speed", as the player uses it.
     */
    public static int getVoiceLevel() {
        return getInt("speed", 5);
    }

    public static boolean isHighQuality() {
        return getInt("quality", 0) == 1;
    }

    public static int getChoice() {
        return getInt("choose", 0);
    }

    public static boolean isMultiRoleDisabled() {
        return getChoice() == 0;
    }
}
