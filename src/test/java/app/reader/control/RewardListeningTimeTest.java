/*
 * Checks the countdown of reward listening time held by the TtsEngineHolder singleton. With
 * rewards enabled and active and 3 seconds set, a TimerStarter posted through TaskScheduler takes
 * time off as main-looper time passes. When the time reaches zero, the reward is switched off and
 * the stored total-left-time key is removed from the reader preferences.
 */
package app.reader.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.app.reader.api.async.task.TaskScheduler;

/**
 * Reward-unlocked listening: the unlocked seconds count down, are kept for the next reward, and
 * the multi-role voices lock again when they run out, leaving the next reward its full time.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardListeningTimeTest {

    @Test
    public void unlockedSecondsCountDownAndTheRewardEnds() {
        Context context = RuntimeEnvironment.getApplication();
        TtsEngineHolder holder = TtsEngineHolder.getInstance();
        holder.context = context;
        holder.getConfig().rewardEnabled = true;
        holder.setRewardActive(true);
        // Every read below passes the same false flag as this set, so all of them refer to one
        // counter.
        holder.setRewardTime(false, 3);

        TaskScheduler.post(new TimerStarter(holder, holder.getRewardTime(false), 103));
        // Worked trace: 1.1 s of looper time takes the counter from 3 to 2 while enhanced quality
        // stays on. The further 3 s then covers the remaining 2 seconds with time to spare, so the
        // counter reaches 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(2, holder.getRewardTime(false));
        assertTrue(holder.isEnhancedQuality());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, holder.getRewardTime(false));
        assertFalse(holder.rewardActive);
        assertFalse(context.getSharedPreferences("NOVEL_SP_READER", 0)
                .contains("key_tts_multi_reward_total_left_time"));
    }
}
