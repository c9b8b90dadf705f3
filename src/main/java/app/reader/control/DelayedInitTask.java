/*
 * Turns the reader's page at once, then schedules DelayedResetTask through TaskScheduler, handing
 * it this task so the later step can reach the same manager.
 */
package app.reader.control;

import org.velnonor.fbreader.fbreader.VoicePlayManager;

import host.app.reader.api.async.task.TaskScheduler;
import app.reader.action.ReaderActivity;

public class DelayedInitTask implements Runnable {

  /**
   * Not used by run itself; DelayedResetTask reads it through this task.
   */
  public final VoicePlayManager manager;
  public final ReaderActivity reader;

  public DelayedInitTask(VoicePlayManager manager, ReaderActivity reader) {
    this.manager = manager;
    this.reader = reader;
  }

  @Override
  public void run() {
    // The page turns now. DelayedResetTask goes through TaskScheduler to run 2000 ms later.
    this.reader.nextPage();
    TaskScheduler.postDelayed(new DelayedResetTask(this), 2000L);
  }
}
