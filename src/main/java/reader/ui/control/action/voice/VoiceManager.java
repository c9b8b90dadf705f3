/*
 * Singleton facade that looks up ReaderContext.currentController on every call. It therefore
 * always talks to the current controller and needs no reset when a controller goes away.
 */
package reader.ui.control.action.voice;

import org.velnonor.fbreader.fbreader.VoicePlayManager;

import app.novel.book.model.core.ReaderContext;
import reader.ui.control.ReaderController;

/**
 * The reader's read-aloud state as the activity asks for it: whether the voice plays (also after
 * the activity has gone) and resuming it.
 */
public final class VoiceManager {

    private static final VoiceManager INSTANCE = new VoiceManager();

    public static VoiceManager getInstance() {
        return INSTANCE;
    }

    private VoicePlayManager player() {
        // A missing controller or player gives null, which resumePlayback treats as nothing to do.
        ReaderController controller = (ReaderController) ReaderContext.currentController;
        return controller != null ? controller.voicePlayer : null;
    }

    public boolean isPlaying() {
        ReaderController controller = (ReaderController) ReaderContext.currentController;
        // False when no controller is current.
        return controller != null && controller.isVoicePlaying();
    }

    /**
     * Reading aloud goes on without the activity while the voice plays.
     */
    public boolean isRunningInBackground() {
        // Same answer as isPlaying; no separate background state is kept.
        return isPlaying();
    }

    public void resumePlayback() {
        VoicePlayManager player = player();
        if (player != null) {
            player.resumeIfPaused();
        }
    }
}
