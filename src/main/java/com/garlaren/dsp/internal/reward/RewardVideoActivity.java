/*
 * Runs one rewarded ad full screen and relays its lifecycle to the listener carried by
 * RewardLoadCallback. onCreate takes the callback by the intent's id and parses the ad again. It
 * then builds every view in code: a FullScreenVideoView with a last-frame overlay for creative
 * type 0, or an image driven by the one-second staticTick for other types, plus a countdown, mute
 * and close buttons, an info card and the AdActionHandler overlay. Player callbacks and staticTick
 * both feed onProgress and onCompletion2. The rewarded and closed flags keep verify, complete and
 * close to one call each.
 */
package com.garlaren.dsp.internal.reward;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaren.dsp.ad.DspRewardVideoAd;
import com.garlaren.dsp.internal.device.DensityUtils;
import com.garlaren.dsp.internal.device.ErrorLogger;
import com.garlaren.dsp.internal.error.AdError;
import com.garlaren.dsp.internal.model.AdInfo;
import com.garlaren.dsp.internal.report.AdEventReporter;
import com.garlaren.dsp.internal.ui.AdActionHandler;
import com.garlaren.dsp.internal.ui.FullScreenVideoView;
import com.garlaren.dsp.internal.ui.RoundedStrokeView;
import com.garlaren.dsp.open.IPDGlideHelper;

import java.util.Collections;
import java.util.Map;

/**
 * The full-screen ad page. A video creative plays to its end, a static one counts down its
 * duration; either way the reward comes at the end. Closing earlier pauses and asks, through
 * AdActionHandler, whether to go on, give up the reward or open the ad.
 */
public class RewardVideoActivity extends Activity implements FullScreenVideoView.PlaybackListener {
    public static final String TAG = "RVA";

    public AdInfo ad;
    public RewardLoadCallback callback;
    public int winPrice;
    public FullScreenVideoView videoView;
    public ImageView lastFrameView;
    public AdActionHandler actionHandler;
    public TextView countdownView;
    public TextView muteView;
    /**
     * Seconds left until the reward. It comes from the creative's duration for a static ad, and
     * from onPrepared2 and then onProgress for a video.
     */
    public int remainingSeconds;
    /**
     * -1 means the video is not paused by pause(). A value of 0 or more is the position that
     * resume plays from.
     */
    public int pausedPosition = -1;
    /**
     * Set on the first completion. Afterwards the close button finishes at once and the countdown
     * text no longer changes.
     */
    public boolean rewarded;
    /**
     * Makes onRewardVideoClose fire at most once across close and onDestroy. onError2 sets it so
     * its error is not followed by a close.
     */
    public boolean closed;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each tick lowers the count by one. With duration 5, ticks at 1 to 4 seconds show 4, 3, 2 and
     * 1, and the tick at 5 seconds shows 0 and grants the reward instead of posting again. A
     * duration of 0 grants it after one second.
     */
    public final Runnable staticTick = new Runnable() {
        @Override
        public void run() {
            onProgress(remainingSeconds - 1);
            if (remainingSeconds > 0) {
                handler.postDelayed(this, 1000);
            } else {
                onCompletion2();
            }
        }
    };

    public static RewardLoadCallback create(DspRewardVideoAd.InteractionListener listener) {
        return RewardLoadCallback.create(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // take removes the entry, so a second start with the same id finds null. A missing extra
        // gives -1.
        callback = RewardLoadCallback.take(getIntent().getIntExtra(AdLoader.EXTRA_CALLBACK, -1));
        ad = AdInfo.parse(getIntent().getStringExtra(AdLoader.EXTRA_AD));
        // callback stays null on this path. onPause, onResume and onDestroy check it before
        // touching views that were never built.
        if (callback == null || ad == null) {
            finish();
            return;
        }
        winPrice = getIntent().getIntExtra(AdLoader.EXTRA_WIN_PRICE, 0);
        int p8 = (int) DensityUtils.dpToPx(this, 8);
        int p16 = (int) DensityUtils.dpToPx(this, 16);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        View.OnClickListener adClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(null);
            }
        };
        if (ad.creative.type == 0) {
            videoView = new FullScreenVideoView(this, true);
            videoView.setListener(this);
            // The extra defaults to true, so a missing extra starts with sound on.
            videoView.setMute(!getIntent().getBooleanExtra(AdLoader.EXTRA_VOLUME_ON, true));
            root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            lastFrameView = new ImageView(this);
            lastFrameView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Hidden until onCompletion2 puts the video's final frame over the player.
            lastFrameView.setVisibility(View.GONE);
            root.addView(lastFrameView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            videoView.setVideo(ad.creative.videoUrl);
            videoView.ensureFocus();
        } else {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(adClick);
            root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            IPDGlideHelper.loadImageRoundedCorners(this, imageView, ad.creative.imageUrl, 0);
            // The first tick runs one second after creation, so the count starts without waiting
            // for any load.
            remainingSeconds = ad.creative.duration;
            handler.postDelayed(staticTick, 1000);
        }

        countdownView = new TextView(this);
        countdownView.setTextColor(Color.WHITE);
        countdownView.setPadding(p8, p8, p8, p8);
        root.addView(countdownView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        LinearLayout topBar = new LinearLayout(this);
        if (videoView != null) {
            muteView = new TextView(this);
            muteView.setTextColor(Color.WHITE);
            muteView.setPadding(p8, p8, p8, p8);
            // The label starts from the player's mute state; onMuteChanged keeps it in step
            // afterwards.
            muteView.setText(videoView.muted ? "开启声音" : "静音");
            muteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    videoView.setMute(!videoView.muted);
                }
            });
            topBar.addView(muteView);
        }
        TextView closeView = new TextView(this);
        closeView.setTextColor(Color.WHITE);
        closeView.setPadding(p8, p8, p8, p8);
        closeView.setText("关闭");
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClicked();
            }
        });
        topBar.addView(closeView);
        root.addView(topBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // The ad's card at the bottom: icon, title and description; a tap opens the ad.
        RoundedStrokeView card = new RoundedStrokeView(this);
        card.setBackgroundColor(Color.WHITE);
        card.setOnClickListener(adClick);
        LinearLayout cardContent = new LinearLayout(this);
        cardContent.setGravity(Gravity.CENTER_VERTICAL);
        cardContent.setPadding(p8, p8, p8, p8);
        int iconSize = (int) DensityUtils.dpToPx(this, 48);
        ImageView iconView = new ImageView(this);
        IPDGlideHelper.loadImageRoundedCorners(this, iconView, ad.iconUrl, 8);
        cardContent.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        LinearLayout texts = new LinearLayout(this);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(p8, 0, p8, 0);
        TextView titleView = new TextView(this);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(ad.title);
        texts.addView(titleView);
        TextView descView = new TextView(this);
        descView.setTextColor(Color.DKGRAY);
        descView.setText(ad.desc);
        texts.addView(descView);
        cardContent.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        card.addView(cardContent);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        cardParams.setMargins(p16, p16, p16, p16);
        root.addView(card, cardParams);

        // Added to the root last, so the overlay draws above every other view.
        actionHandler = new AdActionHandler(this);
        root.addView(actionHandler);
        setContentView(root);

        // For a price of 120, the report URL gains event=EVENT_SHOW and win_price=120.
        AdEventReporter.report(ad, "EVENT_SHOW", Collections.singletonMap("win_price", winPrice));
        callback.listener.onRewardVideoShow();
    }

    @Override
    public void onPrepared2(int duration) {
        // The countdown starts from the length the player reports.
        remainingSeconds = duration;
        // Locks the orientation to the video's shape, then plays from the start.
        setRequestedOrientation(videoView.isPortrait() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        videoView.playAt(0);
    }

    @Override
    public void onProgress(int remainingSeconds) {
        // Negative counts are clamped to 0. After the reward, the text set by onCompletion2 is
        // left alone.
        this.remainingSeconds = Math.max(remainingSeconds, 0);
        if (!rewarded) {
            countdownView.setText(this.remainingSeconds + "秒后获得奖励");
        }
    }

    @Override
    public void onCompletion2() {
        // Static ads have no player. For a video, the final frame is shown over the player when
        // one is available.
        if (videoView != null) {
            Bitmap frame = videoView.getCurrentFrame();
            if (frame != null) {
                lastFrameView.setImageBitmap(frame);
                lastFrameView.setVisibility(View.VISIBLE);
            }
        }
        countdownView.setText("已获得奖励");
        // The text is set on every call, but the listener hears verify and complete only on the
        // first.
        if (!rewarded) {
            rewarded = true;
            callback.listener.onRewardVideoVerify();
            callback.listener.onRewardVideoComplete();
        }
    }

    @Override
    public void onError2(int what, String extra) {
        AdEventReporter.report(ad, "EVENT_ERROR");
        AdError error = AdError.playFailed(what, extra);
        // Set before finish so that onDestroy does not also send a close after this error.
        closed = true;
        callback.listener.onRewardVideoError(error.code, error.message);
        finish();
    }

    @Override
    public void onMuteChanged(boolean isMute) {
        muteView.setText(isMute ? "开启声音" : "静音");
    }

    /**
     * Closes at once after the reward. Before it, the ad pauses and the overlay asks.
     */
    public void onCloseClicked() {
        // Once rewarded, closing needs no confirmation.
        if (rewarded) {
            close();
            return;
        }
        // Pauses before the overlay appears. onPause and onResume skip their own pause and resume
        // while the overlay is visible, so returning to the app does not restart playback under
        // it.
        pause();
        actionHandler.show(remainingSeconds, ad.iconUrl, ad.desc, new AdActionHandler.OnAdActionCallback() {
            @Override
            public void onDetailClicked(Map<String, Object> touchCoords) {
                click(touchCoords);
                resume();
            }

            @Override
            public void onClose() {
                resume();
            }

            @Override
            public void onGiveUp() {
                close();
            }
        });
    }

    public void pause() {
        if (videoView != null) {
            // Only a prepared player is paused, and only once. A second call keeps the first saved
            // position.
            if (pausedPosition < 0 && videoView.prepared) {
                pausedPosition = videoView.pauseAndGetPosition();
            }
        } else {
            // Removing the pending tick freezes the static countdown.
            handler.removeCallbacks(staticTick);
        }
    }

    public void resume() {
        if (videoView != null) {
            // Plays only if pause saved a position, then clears it.
            if (pausedPosition >= 0) {
                videoView.playAt(pausedPosition);
                pausedPosition = -1;
            }
        } else if (!rewarded) {
            // Removing before posting keeps a single pending tick even if resume runs twice. After
            // the reward, the tick is never restarted.
            handler.removeCallbacks(staticTick);
            handler.postDelayed(staticTick, 1000);
        }
    }

    public void click(Map<String, Object> touchCoords) {
        // touchCoords is null for taps on the image or card; then only the event parameter is
        // sent.
        AdEventReporter.report(ad, "EVENT_CLICK", touchCoords);
        AdLoader.openLanding(this, ad);
        callback.listener.onRewardVideoClick();
    }

    public void close() {
        if (!closed) {
            closed = true;
            callback.listener.onRewardVideoClose();
        }
        // Finishes even when closed was already set.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same path as the close button.
        onCloseClicked();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // callback is null when onCreate finished early; then the views do not exist.
        if (callback != null && actionHandler.getVisibility() != View.VISIBLE) {
            pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (callback != null && actionHandler.getVisibility() != View.VISIBLE) {
            resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending staticTick so it cannot run on a destroyed page.
        handler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            try {
                // Release errors are logged, so the close report below still runs.
                videoView.release();
            } catch (Throwable t) {
                ErrorLogger.report(t);
            }
        }
        // Covers a page destroyed without close or an error; the listener still gets exactly one
        // close.
        if (callback != null && !closed) {
            closed = true;
            callback.listener.onRewardVideoClose();
        }
    }
}
