/*
 * Maps status callbacks to voice playback and reward-timer changes by event id. Event 1 loads a
 * stored reward time into TtsEngineHolder, marks the reward active, resets the holder, posts a
 * TimerStarter and resumes playback. Event 3 ends the reward and may resume playback, while 4 and
 * 5 pause playback and end it; 2 and any other id do nothing.
 */
package app.reader.control;

import org.velnonor.fbreader.fbreader.VoicePlayManager;

import app.reader.menu.ReaderAccess;
import app.tts.model.StatusCallback;
import host.app.reader.api.async.task.TaskScheduler;

public class TtsEventListener implements StatusCallback {
  public final VoicePlayManager manager;

  public TtsEventListener(VoicePlayManager manager) {
    this.manager = manager;
  }

  @Override
  public void onStatus(int eventId, int resultCode) {
    if (eventId == 2) {
      // do nothing
    } else if (eventId == 1) {
      // The stored total is a long read from the NOVEL_SP_READER preferences, 600 when the key is
      // absent, then cast to int.
      int timerSeconds = (int)
          TtsEngineHolder.getInstance().context.getSharedPreferences("NOVEL_SP_READER", 0)
              .getLong("key_tts_multi_reward_total_left_time", 600L);
      TtsEngineHolder.getInstance().setRewardTime(false, timerSeconds);
      TtsEngineHolder.getInstance().setRewardActive(true);
      // The time is read back after setRewardTime, so TimerStarter receives the holder's value
      // rather than the raw preference, and it is posted only after reset().
      int remainingSeconds = TtsEngineHolder.getInstance().getRewardTime(false);
      TtsEngineHolder engineHolder = TtsEngineHolder.getInstance();
      engineHolder.reset();
      TaskScheduler.post(new TimerStarter(engineHolder, remainingSeconds, 103));
      ReaderAccess.refreshReaderState();
      this.manager.onActivityResume();
    } else if (eventId == 3) {
      TtsEngineHolder.getInstance().setRewardActive(false);
      ReaderAccess.refreshReaderState();
      VoicePlayManager.PlayState state = this.manager.getPlayState();
      // resumeIfPaused() is called only when getPlayState() reports PAUSE or STOP.
      if (state == VoicePlayManager.PlayState.PAUSE || state == VoicePlayManager.PlayState.STOP) {
        this.manager.resumeIfPaused();
      }
    } else if (eventId == 4 || eventId == 5) {
      // Events 4 and 5 call pausePlayback() before the reward is deactivated and the reader state is
      // refreshed.
      this.manager.pausePlayback();
      TtsEngineHolder.getInstance().setRewardActive(false);
      ReaderAccess.refreshReaderState();
    }
  }
}
