/*
 * Stops and resets the controller's voice player when it runs.
 */
package reader.ui.control;

/**
 * Stops reading aloud on the main thread.
 */
public class StopVoiceRunnable implements Runnable {

    public final ReaderController controller;

    public StopVoiceRunnable(ReaderController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Without a player, the run does nothing.
        if (controller.voicePlayer != null) {
            controller.voicePlayer.stopAndReset();
        }
    }
}
