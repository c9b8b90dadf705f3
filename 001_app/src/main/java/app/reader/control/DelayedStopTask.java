package app.reader.control;

import org.geometerplus.fbreader.fbreader.VoicePlayManager;

/**
 * Runnable wrapper so VoicePlayManager.c can be posted for this manager.
 */
public class DelayedStopTask implements Runnable {
  public final VoicePlayManager manager;

  public DelayedStopTask(VoicePlayManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    VoicePlayManager.c(this.manager);
  }
}
