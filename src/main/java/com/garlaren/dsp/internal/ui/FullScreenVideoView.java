/*
 * Plays one video URL full screen and reports its lifecycle to a PlaybackListener: preparation
 * with the duration, completion, errors raised before preparation, remaining seconds and mute
 * changes. setVideo sets the source, and the prepared callback records the size, the duration and
 * the MediaPlayer. playAt then seeks and starts playback, and in autoPlay mode it starts
 * progressTask on a main-looper handler that polls remaining time until playback ends or stays
 * idle. The mute flag is kept until a prepared player exists, and release tears down the handler,
 * listeners and player together.
 */
package com.garlaren.dsp.internal.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import androidx.tracing.Trace$$ExternalSyntheticApiModelOutline0;

import com.garlaren.dsp.Dsp;
import com.garlaren.dsp.internal.device.ErrorLogger;
import com.garlaren.dsp.internal.device.Logger;
import com.garlaren.dsp.internal.url.UrlRewriter;

import java.util.HashMap;

/**
 * 全屏视频播放器
 */
@SuppressLint("ViewConstructor")
public class FullScreenVideoView extends VideoView {
    public static final String TAG = "FSVV";

    public interface PlaybackListener {
        void onCompletion2();

        void onError2(int what, String extra);

        void onPrepared2(int duration);

        void onProgress(int remainingSeconds);

        void onMuteChanged(boolean isMute);
    }

    /**
     * Set once in the constructor; it gates both progress polling and volume changes.
     */
    public final boolean autoPlay;
    public MediaPlayer mediaPlayer;
    public PlaybackListener listener = null;
    public boolean muted = false;
    /**
     * Set by the prepared callback and never cleared here; it gates playAt, ensureFocus and error
     * reporting.
     */
    public boolean prepared;
    public int videoWidth;
    public int videoHeight;
    public String videoUrl;
    /**
     * Whole seconds, truncated: a duration of 12,345 ms is stored as 12.
     */
    public int durationSeconds;
    /**
     * Makes onPrepared2 fire at most once, even if the player prepares again.
     */
    public boolean reported;
    /**
     * Counts consecutive polls that found playback stopped.
     */
    public int elapsed;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * For example, a duration of 30,000 ms and a position of 12,600 ms give remain 17,400, which
     * is reported as 17.
     */
    public final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            try {
                // With no listener, the task ends without rescheduling, so polling stops for good.
                if (listener == null) {
                    return;
                }
                if (isPlaying()) {
                    elapsed = 0;
                    int playPos = getCurrentPosition();
                    int remain = getDuration() - playPos;
                    listener.onProgress(remain / 1000);
                    if (remain >= 0) {
                        handler.postDelayed(progressTask, 500);
                    } else {
                        // Passing null clears every pending post on this handler, not only this
                        // task.
                        handler.removeCallbacksAndMessages(null);
                    }
                } else {
                    elapsed++;
                    // Polls one to five reschedule at 1 s; the sixth idle poll stops the chain.
                    if (elapsed > 5) {
                        elapsed = 0;
                        handler.removeCallbacksAndMessages(null);
                    } else {
                        handler.postDelayed(progressTask, 1000);
                    }
                }
            } catch (Throwable e) {
                if (Dsp.isDebugLogEnable()) {
                    Logger.log(TAG, "video runnable error", e);
                }
            }
        }
    };

    /**
     * Listeners are installed here so the first preparation and any early error are caught.
     */
    public FullScreenVideoView(Context context, boolean autoPlay) {
        super(context);
        this.autoPlay = autoPlay;
        setupListeners();
    }

    /**
     * The position is in milliseconds, and the call is ignored before preparation. The stored mute
     * flag is reapplied because setMute may have run before a player existed.
     */
    public void playAt(int position) {
        if (prepared) {
            setVisibility(VISIBLE);
            seekTo(position);
            setMute(muted);
            start();
            if (autoPlay) {
                elapsed = 0;
                // Clearing pending posts first keeps only one polling chain running.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(progressTask, 100);
            }
        }
    }

    /**
     * A square video counts as portrait, and before preparation both sizes are 0, so this returns
     * true.
     */
    public boolean isPortrait() {
        return videoWidth <= videoHeight;
    }

    public void ensureFocus() {
        if (!prepared) {
            requestFocus();
        }
    }

    /**
     * The position is read before pausing, so it is where playback stopped.
     */
    public int pauseAndGetPosition() {
        int current = getCurrentPosition();
        pause();
        return current;
    }

    /**
     * Every teardown step is tried even if an earlier one fails. The view stops its player before
     * the player is released, as a released player can no longer be stopped. Player release
     * failures are only logged. Handler or view failures are rethrown at the end, and the later
     * one wins. The handler is null afterwards, so the progress task must not be posted again.
     */
    public void release() throws Throwable {
        Throwable cause = null;
        try {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        } catch (Throwable e) {
            cause = e;
        }
        try {
            stopPlayback();
            setOnCompletionListener(null);
            setOnPreparedListener(null);
            listener = null;
            suspend();
        } catch (Throwable e) {
            cause = e;
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Throwable ignored) {
                if (Dsp.isDebugLogEnable()) {
                    Logger.error("FSVV", "VideoView.release", ignored);
                }
            }
        }
        if (cause != null) {
            throw cause;
        }
    }

    public final void setupListeners() {
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                mp.setLooping(false);// 不循环播放
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                // Kept so setMute and release can reach the player directly.
                mediaPlayer = mp;
                durationSeconds = mp.getDuration() / 1000;
                if (!reported) {
                    reported = true;
                    if (listener != null) {
                        listener.onPrepared2(durationSeconds);
                    }
                }
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion2();
                }
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (Dsp.isDebugLogEnable()) {
                    Logger.log(TAG, "VideoView.onVideoError.what = " + what + " & extra = " + extra);
                }
                // Errors after preparation are only logged, never passed to the listener.
                if (!prepared && listener != null) {
                    listener.onError2(what, String.valueOf(extra));
                }
                // Returning true consumes the error, so VideoView shows no default error dialog.
                return true;//拦截
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int arg2) {
                // Every info event, whatever its code, clears the background; returning false
                // keeps default handling.
                setBackgroundColor(Color.TRANSPARENT);  // 去除背景
                return false;
            }
        });
    }

    /**
     * Reads the last frame of the source from a separate retriever, not the frame on screen. Any
     * failure, including a null videoUrl or bad metadata, returns null.
     */
    public Bitmap getCurrentFrame() {
        Bitmap img = null;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (videoUrl.startsWith("file:///")) {
                    retriever.setDataSource(getContext(), Uri.parse(videoUrl));
                } else {
                    retriever.setDataSource(videoUrl, new HashMap<String, String>());
                }
                // API 28 and above pick by frame index; older APIs pick by time, e.g. 12 s becomes
                // 12,000,000 µs. Before preparation durationSeconds is 0, so the first frame is
                // taken.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // 取得视频的总帧数
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
                    // Missing metadata makes parseInt throw, which the outer catch turns into a
                    // null result.
                    int totalFrame = Integer.parseInt(time);
                    // P版本以上获取最后一帧的bitmap
                    // Frame indices are zero-based, so the last frame is the count minus one.
                    img = retriever.getFrameAtIndex(totalFrame - 1, Trace$$ExternalSyntheticApiModelOutline0.newArgbBitmapParams());
                } else {
                    // 取得视频的长度(单位为微秒)
                    long timeLong = getVideoDuration() * 1000000L;
                    img = retriever.getFrameAtTime(timeLong, MediaMetadataRetriever.OPTION_CLOSEST);
                    // Ensures callers always get a mutable ARGB_8888 bitmap on this path.
                    if (img.getConfig() != Bitmap.Config.ARGB_8888) {
                        img = img.copy(Bitmap.Config.ARGB_8888, true);
                    }
                }
            } finally {
                // Runs on every path, including failures, so the retriever is always freed.
                retriever.release();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return img;
    }

    /**
     * Milliseconds, unlike getVideoDuration, which returns whole seconds.
     */
    public int getPlayDuration() {
        return getCurrentPosition();
    }

    public int getVideoDuration() {
        return durationSeconds;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is always stored. Volume is applied and the listener notified only with a prepared
     * player in autoPlay mode; otherwise playAt applies the flag later. A volume failure is
     * reported, but the listener is still told.
     */
    public void setMute(boolean isMute) {
        this.muted = isMute;
        if (mediaPlayer != null && autoPlay && prepared) {
            try {
                if (isMute) {
                    mediaPlayer.setVolume(0f, 0f);
                } else {
                    mediaPlayer.setVolume(1f, 1f);
                }
            } catch (Throwable t) {
                ErrorLogger.report(t);
            }
            if (listener != null) {
                listener.onMuteChanged(isMute);
            }
        }
    }

    public void setVideo(String videoUrl) {
        UrlRewriter urlRewriter = UrlRewriter.getInstance();
        if (urlRewriter != null) {
            // Without a rewriter instance, the URL is used unchanged.
            videoUrl = urlRewriter.rewrite(videoUrl);
        }
        // The rewritten URL is stored so getCurrentFrame reads the same source the player uses.
        this.videoUrl = videoUrl;
        setVideoPath(videoUrl);
    }
}
