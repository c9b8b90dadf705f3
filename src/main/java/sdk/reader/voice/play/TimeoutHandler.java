/*
 * Handles the result of a seek: any nonzero result first sets the manager's state to ERROR and
 * then stops and resets it, while a zero result leaves playback as it is.
 */
package sdk.reader.voice.play;

import org.velnonor.fbreader.fbreader.VoicePlayManager;

import host.app.reader.api.bridge.VoiceActionListener;

/**
 * Hears the player's answer to a seek: a seek the player could not do stops read-aloud.
 */
public class TimeoutHandler implements VoiceActionListener {
    public final VoicePlayManager manager;

    public TimeoutHandler(VoicePlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAction(int result) {
        if (result != 0) {
            manager.setPlayState(VoicePlayManager.PlayState.ERROR);
            manager.stopAndReset();
        }
    }
}
