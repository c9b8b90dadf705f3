/*
 * Reports the reading voice's name by asking TtsManager on every call.
 */
package app.tts.model.tone;

import app.reader.bridge.TtsManager;

/**
 * The tone (voice) the player reads with, as its name is shown.
 */
public class ToneManager {

    public static ToneManager instance;

    public static ToneManager getInstance() {
        if (instance == null) {
            synchronized (ToneManager.class) {
                if (instance == null) {
                    instance = new ToneManager();
                }
            }
        }
        return instance;
    }

    /**
     * No copy is kept, so the text follows voice changes without any refresh step.
     */
    public String getToneText() {
        return TtsManager.getInstance().getVoiceName();
    }
}
