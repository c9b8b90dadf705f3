/*
 * Forwards each index change to a StatusCallback as onStatus(newIndex, tfIndex), where tfIndex is
 * the value fixed at construction, so the receiver sees the live index alongside this instance's
 * fixed tfIndex.
 */
package app.tts.impl;

import app.tts.callback.IndexListener;
import app.tts.model.StatusCallback;
import org.geometerplus.fbreader.fbreader.tts.controller.impl.VoiceBookControllerImpl;

public class ParagraphIndexCallback implements IndexListener {
    public final int tfIndex;
    public final StatusCallback listener;

    public ParagraphIndexCallback(VoiceBookControllerImpl controller, int tfIndex, String chapterName, StatusCallback listener) {
        this.tfIndex = tfIndex;
        this.listener = listener;
    }

    @Override
    public void onIndexChanged(int index) {
        listener.onStatus(index, this.tfIndex);
    }
}
