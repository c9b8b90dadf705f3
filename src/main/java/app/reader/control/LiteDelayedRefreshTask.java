/*
 * Posted task that turns the lite reader activity to its next page, then schedules a
 * LiteDelayedPauseTask 500 ms later, which calls resumeAfterCall() on this same manager.
 */
package app.reader.control;

import com.baidu.searchbox.reader.litereader.view.LiteReaderActivity;

import org.velnonor.fbreader.fbreader.VoicePlayManager;

public class LiteDelayedRefreshTask implements Runnable {
  public final VoicePlayManager manager;
  public final LiteReaderActivity activity;

  public LiteDelayedRefreshTask(VoicePlayManager manager, LiteReaderActivity liteReaderActivity) {
    this.manager = manager;
    this.activity = liteReaderActivity;
  }

  @Override
  public void run() {
    this.activity.nextPage();
    this.activity.postDelayedRunnable(new LiteDelayedPauseTask(this), 500L);
  }
}
