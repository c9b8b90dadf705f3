/*
 * Like SkipRunnable, it only passes its VoicePlayManager to the static updatePlaybackFor, so the
 * resume can be posted as a plain Runnable.
 */
package sdk.reader.voice.play;

import org.velnonor.fbreader.fbreader.VoicePlayManager;

/**
 * Goes on reading once the page has been turned past a chapter taken off the shelf.
 */
public class TurnPageRunnable implements Runnable {
    public final VoicePlayManager manager;

    public TurnPageRunnable(VoicePlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        VoicePlayManager.updatePlaybackFor(manager);
    }
}
