/*
 * Keeps reward-listening state in one lazily made instance. setRewardMode mirrors the mode flag
 * into TtsEngineHolder, refreshState redraws the reward switch from that flag, and sendStatus runs
 * the countdown through a TimerStarter posted on the TaskScheduler. The static helpers take the
 * owner as an argument, so callers pass the instance whose flag and switch they mean.
 */
package app.tts.model.listener;

import android.app.Activity;
import android.widget.CompoundButton;

import app.reader.control.TimerStarter;
import app.reader.control.TtsEngineHolder;
import host.app.reader.api.async.task.TaskScheduler;

/**
 * Reward-unlocked listening with the multi-role voices: the unlocked time counts down in the
 * engine holder, and the reader's reward switch shows whether the mode is on.
 */
public class TtsRewardManager {

    public static TtsRewardManager instance;

    /**
     * The reader page the reward was started from; its class is handed to the engine on re-init.
     */
    public static Activity host;

    public boolean rewardMode;
    public CompoundButton rewardSwitch;
    /**
     * Each manager builds one ReleaseTask and hands it this manager at construction.
     */
    public final ReleaseTask releaseTask;

    public TtsRewardManager() {
        releaseTask = new ReleaseTask(this);
    }

    public static TtsRewardManager getInstance() {
        if (instance == null) {
            synchronized (TtsRewardManager.class) {
                if (instance == null) {
                    instance = new TtsRewardManager();
                }
            }
        }
        return instance;
    }

    /**
     * Seconds of multi-role listening left while the reward is on, else 0.
     */
    public int getRewardState() {
        // The holder's rewardActive flag decides, not rewardMode here, and the remaining time is
        // asked for with false.
        return TtsEngineHolder.getInstance().rewardActive ? TtsEngineHolder.getInstance().getRewardTime(false) : 0;
    }

    public static void setRewardMode(TtsRewardManager owner, boolean on) {
        owner.rewardMode = on;
        // This also sets the flag that getRewardState reads, so time is reported only after the
        // mode is turned on here or in the holder.
        TtsEngineHolder.getInstance().setRewardActive(on);
    }

    public static CompoundButton getRewardSwitch(TtsRewardManager owner) {
        return owner.rewardSwitch;
    }

    /**
     * Shows the mode on the reward switch.
     */
    public static void refreshState(TtsRewardManager owner) {
        // No switch is set until a reader page provides one; until then the mode changes but
        // nothing is redrawn.
        if (owner.rewardSwitch != null) {
            owner.rewardSwitch.setChecked(owner.rewardMode);
        }
    }

    /**
     * Starts counting the unlocked seconds down; the timer reports with code.
     */
    public static void sendStatus(TtsRewardManager owner, int leftTime, int code) {
        TtsEngineHolder holder = TtsEngineHolder.getInstance();
        // The holder is reset here, before the TimerStarter is queued, so the timer always runs on
        // the holder after its reset.
        holder.reset();
        TaskScheduler.post(new TimerStarter(holder, leftTime, code));
    }
}
