/*
 * Process-wide holder of read-aloud state: the engine lifecycle through VoiceEngineManager, the
 * reward flags that decide multi-role quality, and the seconds left for each voice kind. Its
 * Context is taken lazily from ZLibrary's ReaderConfigManager, so engine calls and preference
 * writes are skipped until one is found. reset, stop and release are layered: each does the
 * previous one's work and more.
 */
package app.reader.control;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.velnonor.zlibrary.core.library.ZLibrary;

import app.novel.support.ReadingTimer;
import app.novel.support.TimerCallback;
import host.app.reader.api.VoiceEngineManager;
import reader.core.engine.android.ui.library.ReaderConfigManager;

/**
 * Holds the voice engine for the reader and the reward-unlocked listening time: while the reward
 * is active the multi-role voices may be used, and a timer counts the unlocked seconds down.
 */
public class TtsEngineHolder {

    public static TtsEngineHolder instance;

    public Context context;
    public final RewardConfig config = new RewardConfig();
    public boolean rewardActive;
    public boolean ttsRunning;
    public boolean userSeeking;
    public boolean normalReader = true;
    public Class<?> readerClass;

    public ReadingTimer timer;
    public final TimerCallback listener = new TimerListener(this);
    public final List<TimerCallback> listeners = new ArrayList<>();
    /**
     * Starts true and is set again by reset; it is volatile, so a write is seen across threads.
     */
    public volatile boolean stopped = true;
    public int progress;

    /**
     * Seconds left, for the normal voices (true) and the multi-role voices (false).
     */
    public int normalTime;
    /**
     * Seconds left on the multi-role voices, mirrored into preferences by updateProgress.
     */
    public int rewardTime;

    public static class RewardConfig {
        public boolean rewardEnabled;
    }

    public static TtsEngineHolder getInstance() {
        if (instance == null) {
            synchronized (TtsEngineHolder.class) {
                if (instance == null) {
                    instance = new TtsEngineHolder();
                }
            }
        }
        // Checked on every call until a context is found, so the instance can exist before the
        // library is ready.
        if (instance.context == null && ZLibrary.Instance() instanceof ReaderConfigManager) {
            instance.context = ((ReaderConfigManager) ZLibrary.Instance()).context;
        }
        return instance;
    }

    public RewardConfig getConfig() {
        return config;
    }

    /**
     * normal picks the field: true writes normalTime, false writes rewardTime; nothing else
     * changes here.
     */
    public void setRewardTime(boolean normal, int seconds) {
        if (normal) {
            normalTime = seconds;
        } else {
            rewardTime = seconds;
        }
    }

    public int getRewardTime(boolean normal) {
        return normal ? normalTime : rewardTime;
    }

    public void setRewardActive(boolean active) {
        rewardActive = active;
    }

    /**
     * The multi-role voices, sent to the player as quality "2", are in use.
     */
    public boolean isEnhancedQuality() {
        // Both the config switch and an active reward are needed; for example, an enabled config
        // with rewardActive false gives false.
        return config.rewardEnabled && rewardActive;
    }

    public void setTtsRunning(boolean running) {
        ttsRunning = running;
    }

    public void setUserSeeking(boolean seeking) {
        userSeeking = seeking;
    }

    public void setNormalReader(boolean normal) {
        normalReader = normal;
    }

    /**
     * Keeps the seconds left; the multi-role time is also stored, so the next reward goes on from it,
     * and once used up it is dropped, so the next reward unlocks its full time.
     */
    public void updateProgress(boolean normal, int seconds) {
        setRewardTime(normal, seconds);
        if (!normal && context != null) {
            // Mode 0 is MODE_PRIVATE; the int seconds are widened to long for putLong.
            SharedPreferences prefs = context.getSharedPreferences("NOVEL_SP_READER", 0);
            if (seconds > 0) {
                prefs.edit().putLong("key_tts_multi_reward_total_left_time", seconds).apply();
            } else {
                prefs.edit().remove("key_tts_multi_reward_total_left_time").apply();
            }
        }
        // Running out ends the reward, so isEnhancedQuality turns false even when there was no
        // context to clear the stored time.
        if (!normal && seconds <= 0) {
            rewardActive = false;
        }
    }

    /**
     * Stops the count-down; ticks are dropped until a timer is started again.
     */
    public void reset() {
        // With no timer running, only the flag is set.
        stopped = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void stop() {
        reset();
        ttsRunning = false;
    }

    public void release() {
        stop();
        if (context != null) {
            // Without a context the engine is not released, although the timer still stops.
            VoiceEngineManager.getInstance(context).release();
        }
    }

    /**
     * Starts a fresh voice engine for the reader page of the given class.
     */
    public void init(Class<?> readerClass) {
        this.readerClass = readerClass;
        // readerClass is kept even when there is no context to start the engine.
        if (context != null) {
            VoiceEngineManager.getInstance(context).init();
        }
    }
}
