/*
 * Holds the shared voice player and reports which voice is selected. init loads the voice settings
 * when needed, reuses the current reader controller's player or creates one, and connects the
 * engine launcher's message handler and status callback to it. The request builder later reads
 * this player and both voice getters. The getters clamp the saved index into the voice list and,
 * while the reward is enabled and active, answer from the shared default voice.
 */
package app.reader.bridge;

import android.content.Context;

import org.velnonor.fbreader.fbreader.VoicePlayManager;

import app.novel.book.model.core.ReaderContext;
import host.app.reader.api.voice.VoiceModel;
import host.app.reader.api.voice.VoiceSettings;
import reader.ui.control.ReaderController;
import app.reader.control.TtsEngineHolder;
import app.reader.control.TtsEventListener;
import app.tts.message.MessageReceiver;
import host.app.reader.api.VoiceEngineManager;
import host.app.reader.api.VoicePlayer;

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

    public void init(Context context) {
        // Settings are loaded only when their loaded flag is still false.
        if (!VoiceSettings.loaded) {
            VoiceSettings.load();
        }
        final ReaderController plugin = (ReaderController) ReaderContext.currentController;
        // The active reader controller's player is reused when there is one; a new player is
        // created only as a fallback.
        VoicePlayManager player = plugin != null ? plugin.voicePlayer : null;
        if (player == null) {
            player = new VoicePlayManager(context);
        }
        this.player = player;
        // The voice player asks its questions about the book through the receiver, and tells the
        // outcome of a reward for the multi-role voices to the reading player's listener.
        VoicePlayer voice = VoiceEngineManager.getInstance(context).launcher;
        if (voice != null) {
            voice.setReaderMessageHandler(new MessageReceiver());
            voice.setStatusCallback(new TtsEventListener(player));
        }
    }

    /**
     * An out-of-range saved index becomes 0: with three voices, index 5 or -1 picks the first.
     * Under an active reward the shared default voice is used, but its name is first overwritten
     * with the selected voice's name, so the selected name is returned either way.
     */
    public String getVoiceName() {
        int index = VoiceSettings.getSelectedIndex();
        int count = VoicePlayManager.getVoiceList().size();
        if (index < 0 || count <= index) {
            index = 0;
        }
        VoiceModel entry = (VoiceModel) VoicePlayManager.getVoiceList().get(index);
        if (TtsController.getInstance().isRewardEnabled() && TtsEngineHolder.getInstance().rewardActive) {
            entry = VoicePlayManager.defaultVoice;
            entry.name = ((VoiceModel) VoicePlayManager.getVoiceList().get(index)).name;
        }
        return entry.name;
    }

    public int getVoiceId() {
        int index = VoiceSettings.getSelectedIndex();
        int count = VoicePlayManager.getVoiceList().size();
        if (index < 0 || count <= index) {
            index = 0;
        }
        VoiceModel entry = (VoiceModel) VoicePlayManager.getVoiceList().get(index);
        // Unlike getVoiceName, this returns the default voice's onlineId under an active reward,
        // since only the name is copied over; the isRewardEnabled call also clears the
        // controller's handlers.
        if (TtsController.getInstance().isRewardEnabled() && TtsEngineHolder.getInstance().rewardActive) {
            entry = VoicePlayManager.defaultVoice;
            entry.name = ((VoiceModel) VoicePlayManager.getVoiceList().get(index)).name;
        }
        return entry.onlineId;
    }
}
