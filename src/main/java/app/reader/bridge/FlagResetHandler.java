/*
 * Status callback that, whatever its arguments, marks the owning TtsController finished and its
 * result unsuccessful.
 */
package app.reader.bridge;

import app.tts.model.StatusCallback;

public class FlagResetHandler implements StatusCallback {

    public final TtsController owner;

    @Override
    public void onStatus(int requestId, int status) {
        this.owner.finished = true;
        this.owner.success = false;
    }

    public FlagResetHandler(TtsController ttsController) {
        this.owner = ttsController;
    }
}
