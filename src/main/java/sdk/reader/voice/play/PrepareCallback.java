/*
 * Listener the player calls with a result code. Any code other than 0 sets the ERROR state and
 * starts no playback.
 */
package sdk.reader.voice.play;

import org.velnonor.fbreader.fbreader.VoicePlayManager;

import app.reader.bridge.BridgeManager;
import app.reader.bridge.TtsController;
import host.app.reader.api.bridge.VoiceActionListener;

/**
 * Starts reading once the player is ready. takeover starts afresh at the page shown, and the
 * player takes up the book there, so that its questions answer from it; otherwise reading goes on
 * from where it was.
 */
public class PrepareCallback implements VoiceActionListener {
    public final VoicePlayManager manager;
    public final boolean takeover;

    public PrepareCallback(VoicePlayManager manager, boolean takeover) {
        this.manager = manager;
        this.takeover = takeover;
    }

    @Override
    public void onAction(int result) {
        if (result != 0) {
            manager.setPlayState(VoicePlayManager.PlayState.ERROR);
            return;
        }
        // With takeover, the bridge's current book is given to the TTS controller, the manager's
        // positions are reset and the state is set to STOP, all before playback starts.
        if (takeover) {
            TtsController.getInstance().setBook(BridgeManager.getInstance().getCurrentBookInfo());
            VoicePlayManager.resetPositions(manager);
            manager.setPlayState(VoicePlayManager.PlayState.STOP);
        }
        // The reader mode picks the playback path: NORMAL_READER starts normal playback, and every
        // other mode calls startPriatedPlayback.
        if (VoicePlayManager.getReaderMode(manager) == VoicePlayManager.ReaderType.NORMAL_READER) {
            manager.startNormalPlayback();
        } else {
            manager.startPriatedPlayback();
        }
    }
}
