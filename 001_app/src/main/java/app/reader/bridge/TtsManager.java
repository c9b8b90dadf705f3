package app.reader.bridge;

import android.content.Context;

import org.geometerplus.fbreader.fbreader.VoicePlayManager;

import app.novel.book.model.reader.ReaderContext;
import app.novel.book.model.voice.VoiceEntry;
import app.novel.book.model.voice.VoiceSettings;
import app.reader.control.ReaderController;
import app.reader.control.TtsEngineHolder;

/**
 * Process-wide holder for the VoicePlayManager that the request builder reads engine, pitch and
 * speed from.
 */
public class TtsManager {
    public static TtsManager instance = null;

    public VoicePlayManager player = null;

    public static TtsManager getInstance() {
        if (instance == null) {
            synchronized (TtsManager.class) {
                if (instance == null) {
                    instance = new TtsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Voice settings are initialised only once. The reader controller's player is reused when
     * present; otherwise a new one is created for this context.
     */
    public void init(Context context) {
        if (!VoiceSettings.initialized) {
            VoiceSettings.init();
        }
        final ReaderController plugin = (ReaderController) ReaderContext.romManufacturer;
        VoicePlayManager player = plugin != null ? plugin.voicePlayManager : null;
        if (player == null) {
            player = new VoicePlayManager(context);
        }
        this.player = player;
    }

    /**
     * An out-of-range selection falls back to entry 0; for example, index 5 with 3 voices uses
     * entry 0.
     */
    public String getVoiceName() {
        int index = VoiceSettings.getSelectedIndex();
        int count = VoicePlayManager.r().size();
        if (index < 0 || count <= index) {
            index = 0;
        }
        VoiceEntry entry = (VoiceEntry) VoicePlayManager.r().get(index);
        // With the reward on and active, the shared reward entry is returned after being renamed
        // to the selected voice's name, which mutates that shared entry.
        if (TtsController.getInstance().isRewardEnabled() && TtsEngineHolder.getInstance().rewardActive) {
            entry = VoicePlayManager.i;
            entry.name = ((VoiceEntry) VoicePlayManager.r().get(index)).name;
        }
        return entry.name;
    }

    public int getVoiceId() {
        int index = VoiceSettings.getSelectedIndex();
        int count = VoicePlayManager.r().size();
        if (index < 0 || count <= index) {
            index = 0;
        }
        VoiceEntry entry = (VoiceEntry) VoicePlayManager.r().get(index);
        // In reward mode the id comes from the reward entry, while the name still matches the
        // selected voice.
        if (TtsController.getInstance().isRewardEnabled() && TtsEngineHolder.getInstance().rewardActive) {
            entry = VoicePlayManager.i;
            entry.name = ((VoiceEntry) VoicePlayManager.r().get(index)).name;
        }
        return entry.id;
    }
}
