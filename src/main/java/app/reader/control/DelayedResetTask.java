package app.reader.control;

import org.velnonor.fbreader.fbreader.VoicePlayManager;

/**
 * Second step of DelayedInitTask, run 2000 ms after its page turn. It calls resetPositions() and then
 * updatePlaybackFor(), in that order.
 */
public class DelayedResetTask implements Runnable {
  public final DelayedInitTask task;

  public DelayedResetTask(DelayedInitTask delayedInitTask) {
    this.task = delayedInitTask;
  }

  @Override
  public void run() {
    VoicePlayManager.resetPositions(this.task.manager);
    VoicePlayManager.updatePlaybackFor(this.task.manager);
  }
}
