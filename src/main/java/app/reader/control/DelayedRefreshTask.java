package app.reader.control;

import org.velnonor.fbreader.fbreader.VoicePlayManager;

import app.reader.action.ReaderActivity;

public class DelayedRefreshTask implements Runnable {
  public final VoicePlayManager manager;
  public final ReaderActivity reader;

  public DelayedRefreshTask(VoicePlayManager manager, ReaderActivity reader) {
    this.manager = manager;
    this.reader = reader;
  }

  @Override
  public void run() {
    // The page is turned first. DelayedPauseTask is then posted 500 ms later, so resumeAfterCall() runs only
    // after the turn has been issued.
    this.reader.nextPage();
    this.reader.postDelayedRunnable(new DelayedPauseTask(this), 500L);
  }
}
