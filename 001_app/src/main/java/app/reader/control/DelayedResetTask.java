package app.reader.control;

import org.geometerplus.fbreader.fbreader.VoicePlayManager;

/**
 * Second step of DelayedInitTask, run 2000 ms after its page turn. It calls f() and then c(), in
 * that order.
 */
public class DelayedResetTask implements Runnable {
  public final DelayedInitTask task;

  public DelayedResetTask(DelayedInitTask delayedInitTask) {
    this.task = delayedInitTask;
  }

  @Override
  public void run() {
    VoicePlayManager.f(this.task.manager);
    VoicePlayManager.c(this.task.manager);
  }
}
