package app.reader.control;

import org.geometerplus.fbreader.fbreader.VoicePlayManager;

/**
 * Runnable wrapper so manager.l() can be posted and run later.
 */
public class PlayTask implements Runnable {

  public final VoicePlayManager manager;

  public PlayTask(VoicePlayManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    manager.l();
  }
}
