package host.app.reader.api.voice;

/**
 * A read-aloud step kept ready to run again, such as sending the current text to the player anew.
 */
public interface SpeechRunnable extends Runnable {
}
