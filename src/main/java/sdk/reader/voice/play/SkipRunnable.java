/*
 * Holds a VoicePlayManager and, when run, hands it to the static updatePlaybackFor, so the resume
 * can be posted as a plain Runnable after the notice and the page turn.
 */
package sdk.reader.voice.play;

import org.velnonor.fbreader.fbreader.VoicePlayManager;

/**
 * Goes on reading once the notice of a chapter taken off the shelf has been spoken and the
 * page turned.
 */
public class SkipRunnable implements Runnable {
    public final VoicePlayManager manager;

    public SkipRunnable(VoicePlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        VoicePlayManager.updatePlaybackFor(manager);
    }
}
