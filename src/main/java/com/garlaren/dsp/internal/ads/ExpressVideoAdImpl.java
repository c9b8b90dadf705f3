/*
 * render builds the whole card at once, a black rounded frame holding a 200 dp muted video view
 * and a white title. It hands the card straight back through onExpressVideoRenderSuccess. The
 * object is also its own playback listener: playback starts at 0 once the video is prepared, and
 * playback errors go to the host. The price set by biddingSuccess travels with the show report.
 */
package com.garlaren.dsp.internal.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaren.dsp.ad.DspExpressVideoAd;
import com.garlaren.dsp.internal.device.DensityUtils;
import com.garlaren.dsp.internal.device.Logger;
import com.garlaren.dsp.internal.error.AdError;
import com.garlaren.dsp.internal.model.AdInfo;
import com.garlaren.dsp.internal.report.AdEventReporter;
import com.garlaren.dsp.internal.reward.AdLoader;
import com.garlaren.dsp.internal.ui.FullScreenVideoView;
import com.garlaren.dsp.internal.ui.RoundedStrokeView;

import java.util.Collections;

/**
 * A feed video ad: the video plays muted in a card with the ad's title. The show is reported the
 * first time the card is attached; a tap opens the ad.
 */
public class ExpressVideoAdImpl implements DspExpressVideoAd, FullScreenVideoView.PlaybackListener {
    public final AdInfo adData;
    /**
     * Called without a null check in render, the click handler, the attach handler and onError2,
     * so it must be set before render.
     */
    public InteractionListener interactionListener;
    /**
     * Created by render; onPrepared2 calls playAt on it, so playback callbacks follow a render.
     */
    public FullScreenVideoView videoView;
    public int winPrice;
    /**
     * Makes the show report and onExpressVideoAdShow happen once, however often the card is
     * attached again.
     */
    public boolean shown;

    public ExpressVideoAdImpl(AdInfo adData) {
        this.adData = adData;
    }

    @Override
    public void render(final Activity activity) {
        if (activity == null) {
            AdError error = AdError.noContext();
            interactionListener.onExpressVideoRenderFail(error.code, error.message);
            return;
        }
        // 8 dp in pixels, the title's padding on every side.
        int p8 = (int) DensityUtils.dpToPx(activity, 8);
        RoundedStrokeView card = new RoundedStrokeView(activity);
        card.setBackgroundColor(Color.BLACK);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        videoView = new FullScreenVideoView(activity, true);
        videoView.setListener(this);
        videoView.setMute(true);
        videoView.setVideo(adData.creative.videoUrl);
        content.addView(videoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityUtils.dpToPx(activity, 200)));
        TextView titleView = new TextView(activity);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(p8, p8, p8, p8);
        titleView.setText(adData.title);
        content.addView(titleView);
        card.addView(content);

        // One handler serves both the card and the title: it reports the click, opens the landing
        // page through AdLoader, then tells the listener.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdEventReporter.report(adData, "EVENT_CLICK");
                AdLoader.openLanding(activity, adData);
                interactionListener.onExpressVideoAdClick();
            }
        };
        card.setOnClickListener(click);
        titleView.setOnClickListener(click);
        card.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    // The win price is whatever biddingSuccess last set, or 0 if it was never
                    // called before the first attach.
                    AdEventReporter.report(adData, "EVENT_SHOW", Collections.singletonMap("win_price", winPrice));
                    interactionListener.onExpressVideoAdShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        interactionListener.onExpressVideoRenderSuccess(card);
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public int getEcpm() {
        // A null ad gives 0.
        return adData != null ? adData.ecpm : 0;
    }

    @Override
    public void biddingSuccess(int winPrice) {
        // Read only when the show is reported, so a later call does not change a show already
        // reported.
        this.winPrice = winPrice;
    }

    @Override
    public void biddingFail(int winPrice, int bidType) {
        Logger.info("EVAI", "biddingFail:" + winPrice + "-" + bidType);
    }

    @Override
    public void onPrepared2(int duration) {
        // Starts playing from the beginning as soon as the video is prepared, with no call from
        // the host.
        videoView.playAt(0);
    }

    @Override
    public void onError2(int what, String extra) {
        interactionListener.onExpressVideoPlayError(what, extra);
    }

    /**
     * Completion, progress and mute changes are not passed on to the host.
     */
    @Override
    public void onCompletion2() {
    }

    @Override
    public void onProgress(int remainingSeconds) {
    }

    @Override
    public void onMuteChanged(boolean isMute) {
    }
}
