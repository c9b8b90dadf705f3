package app.reader.control;

/**
 * Second step of LiteDelayedRefreshTask; it calls resumeAfterCall() on the manager held by that task.
 */
public class LiteDelayedPauseTask implements Runnable {
  public final LiteDelayedRefreshTask task;

  public LiteDelayedPauseTask(LiteDelayedRefreshTask liteDelayedRefreshTask) {
    this.task = liteDelayedRefreshTask;
  }

  @Override
  public void run() {
    this.task.manager.resumeAfterCall();
  }
}
