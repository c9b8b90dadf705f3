/*
 * Constants only; the class cannot be instantiated, because its sole constructor is private.
 */
package host.app.reader.api.util;

/**
 * Fixed values of read-aloud: the default voice and the names its statistics are reported under.
 */
public final class VoiceConstants {
    public static final long DEFAULT_VOICE_ID = 0L;
    public static final String MODULE_NAME = "voice";
    public static final String STAT_EVENT_ID = "voice_play";

    private VoiceConstants() {
    }
}
