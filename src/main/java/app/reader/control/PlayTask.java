package app.reader.control;

import org.velnonor.fbreader.fbreader.VoicePlayManager;

/**
 * Runnable wrapper so manager.onActivityResume() can be posted and run later.
 */
public class PlayTask implements Runnable {

  public final VoicePlayManager manager;

  public PlayTask(VoicePlayManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    manager.onActivityResume();
  }
}
