/*
 * Wraps a VoicePlayManager as a SpeechRunnable, so the speech side can later ask it to send the
 * current text to the player again through refreshWithRetry(true).
 */
package sdk.reader.voice.play;

import org.velnonor.fbreader.fbreader.VoicePlayManager;

import host.app.reader.api.voice.SpeechRunnable;

/**
 * Sends the text being read to the player once more.
 */
public class RetryCallback implements SpeechRunnable {
    public final VoicePlayManager manager;

    public RetryCallback(VoicePlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.refreshWithRetry(true);
    }
}
