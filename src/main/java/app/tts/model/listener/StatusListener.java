/*
 * Maps status codes onto the reward manager's state. Codes 1 to 5 each set or refresh reward mode;
 * 1, 2 and 3 also schedule a session save, while 4 and 5 do not, and any other code is ignored.
 * Code 1 also restores the remaining reward time from preferences before turning the reward on.
 */
package app.tts.model.listener;

import android.content.SharedPreferences;

import app.reader.bridge.ReaderSession;
import app.reader.control.TtsEngineHolder;
import app.tts.model.StatusCallback;

/**
 * 纯状态改变
 */
public class StatusListener implements StatusCallback {


    @Override
    public void onStatus(int status, int toastId) {
        switch (status) {
            case 2:
                TtsRewardManager.refreshState(owner);
                ReaderSession.getInstance().scheduleSave();
                break;
            case 3:
                TtsRewardManager.setRewardMode(owner, false);

                // The switch is unchecked only when the manager has one, keeping the view in line
                // with the reward being off.
                if (TtsRewardManager.getRewardSwitch(owner) != null) {
                    TtsRewardManager.getRewardSwitch(owner).setChecked(false);
                }
                ReaderSession.getInstance().scheduleSave();
                break;
            case 4:
                TtsRewardManager.setRewardMode(owner, false);

                TtsRewardManager.refreshState(owner);
                break;
            case 1:
                final SharedPreferences prefs = TtsEngineHolder.getInstance().context.getSharedPreferences("NOVEL_SP_READER", 0);
                // The stored long defaults to 600 when absent and is narrowed to int before it
                // reaches the engine; the time then sent is read back from the engine, not taken
                // from preferences.
                int totalLeftTime = (int) prefs.getLong("key_tts_multi_reward_total_left_time", 600);
                TtsEngineHolder.getInstance().setRewardTime(false, totalLeftTime);
                TtsRewardManager.setRewardMode(owner, true);

                int leftTime = TtsEngineHolder.getInstance().getRewardTime(false);
                TtsRewardManager.sendStatus(owner, leftTime, 103);
                TtsRewardManager.refreshState(owner);
                ReaderSession.getInstance().scheduleSave();
                break;
            case 5:
                TtsRewardManager.setRewardMode(owner, false);
                TtsRewardManager.refreshState(owner);
                break;
        }
    }

    public final TtsRewardManager owner;

    public StatusListener(TtsRewardManager owner, ReleaseTask r) {
        this.owner = owner;
    }
}
