/*
 * Runnable that passes its manager to the static VoicePlayManager.updatePlaybackFor when it runs,
 * so it can be posted to run after the notice.
 */
package sdk.reader.voice.play;

import org.velnonor.fbreader.fbreader.VoicePlayManager;

/**
 * Goes on reading after the notice spoken at a chapter's end.
 */
public class ChapterEndRunnable implements Runnable {
    public final VoicePlayManager manager;

    public ChapterEndRunnable(VoicePlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        VoicePlayManager.updatePlaybackFor(manager);
    }
}
