package app.reader.control;

import org.velnonor.fbreader.fbreader.VoicePlayManager;

/**
 * Runnable wrapper so manager.resumeAfterCall() can be posted and run later.
 */
public class PauseTask implements Runnable {
  public final VoicePlayManager manager;

  public PauseTask(VoicePlayManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    manager.resumeAfterCall();
  }
}
