package app.reader.control;

import org.velnonor.fbreader.fbreader.VoicePlayManager;

/**
 * Runnable wrapper so VoicePlayManager.updatePlaybackFor can be posted for this manager.
 */
public class DelayedStopTask implements Runnable {
  public final VoicePlayManager manager;

  public DelayedStopTask(VoicePlayManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    VoicePlayManager.updatePlaybackFor(this.manager);
  }
}
