/*
 * Writes read-aloud log lines through android.util.Log: error always uses the tag VoicePlay, and
 * debug uses the caller's tag; a null message is logged as the text null.
 */
package host.app.reader.api.voice;

import android.util.Log;

/**
 * Log lines of read-aloud.
 */
public final class VoiceLog {
    public static final String TAG = "VoicePlay";

    private VoiceLog() {
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
