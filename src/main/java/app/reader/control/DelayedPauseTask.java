package app.reader.control;

/**
 * Second step of DelayedRefreshTask; it calls resumeAfterCall() on the manager held by that task.
 */
public class DelayedPauseTask implements Runnable {
  public final DelayedRefreshTask task;

  public DelayedPauseTask(DelayedRefreshTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    this.task.manager.resumeAfterCall();
  }
}
