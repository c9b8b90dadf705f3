/*
 * Callback that receives the spoken text and the player's current progress value.
 */
package app.reader.control;

/**
 * Follows read-aloud through the reader's pages: hears how far the player has spoken.
 */
public interface ReaderPageFlow {
    void onSpeakProgress(String text, long current);
}
