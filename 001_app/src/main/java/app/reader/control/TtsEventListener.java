package app.reader.control;

import org.geometerplus.fbreader.fbreader.VoicePlayManager;

import app.novel.book.model.context.ActionListener;
import app.novel.book.model.thread.TaskScheduler;
import app.reader.menu.ReaderAccess;

public class TtsEventListener implements ActionListener {
  public final VoicePlayManager manager;

  public TtsEventListener(VoicePlayManager manager) {
    this.manager = manager;
  }

  @Override
  public void onAction(int eventId, int resultCode) {
    // Event 2 is accepted and ignored. Ids not listed here also fall through without any effect.
    if (eventId == 2) {
      // do nothing
    } else if (eventId == 1) {
      // The stored total defaults to 600 when the key is absent. The long is narrowed to int by
      // the cast.
      int timerSeconds = (int)
          TtsEngineHolder.getInstance().context.getSharedPreferences("NOVEL_SP_READER", 0)
              .getLong("key_tts_multi_reward_total_left_time", 600L);
      TtsEngineHolder.getInstance().setRewardTime(false, timerSeconds);
      TtsEngineHolder.getInstance().setRewardActive(true);
      // The timer starts from the value read back after setRewardTime, not from the stored
      // preference.
      int remainingSeconds = TtsEngineHolder.getInstance().getRewardTime(false);
      TtsEngineHolder engineHolder = TtsEngineHolder.getInstance();
      // The holder is reset before TimerStarter is posted with the remaining time and code 103.
      engineHolder.reset();
      TaskScheduler.post(new TimerStarter(engineHolder, remainingSeconds, 103));
      ReaderAccess.refreshReaderState();
      this.manager.l();
    } else if (eventId == 3) {
      TtsEngineHolder.getInstance().setRewardActive(false);
      ReaderAccess.refreshReaderState();
      VoicePlayManager.c state = this.manager.n();
      // C() is called only when n() reports PAUSE or STOP.
      if (state == VoicePlayManager.c.PAUSE || state == VoicePlayManager.c.STOP) {
        this.manager.C();
      }
    } else if (eventId == 4 || eventId == 5) {
      // Events 4 and 5 call y() before the reward is deactivated and the reader state is
      // refreshed.
      this.manager.y();
      TtsEngineHolder.getInstance().setRewardActive(false);
      ReaderAccess.refreshReaderState();
    }
  }
}
