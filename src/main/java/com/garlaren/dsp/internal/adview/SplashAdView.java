/*
 * Builds the splash view in showAd and keeps its countdown state. The attach listener, the tick
 * runnable on a main-looper handler and the skip click all lead to close, and the closed flag lets
 * close run only once. setWinPrice and setListener must be called before the view is attached,
 * because the show report and the listener calls read them from then on.
 */
package com.garlaren.dsp.internal.adview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaren.dsp.ad.DspSplashAd;
import com.garlaren.dsp.internal.device.DensityUtils;
import com.garlaren.dsp.internal.model.AdInfo;
import com.garlaren.dsp.internal.report.AdEventReporter;
import com.garlaren.dsp.internal.reward.AdLoader;
import com.garlaren.dsp.open.IPDGlideHelper;

import java.util.Collections;

/**
 * The splash: the creative's image over the whole container with a skip button that counts down
 * the creative's duration. Once attached it reports the show and starts counting; skip or the end
 * of the count takes it out of its container and closes it.
 */
public class SplashAdView {
    public final AdInfo adData;
    /**
     * Sent as win_price with the show report when the view is attached, so it must be set before
     * that.
     */
    public int winPrice;
    public DspSplashAd.InteractionListener listener;
    public View view;
    public TextView skipView;
    public int remainingSeconds;
    /**
     * shown keeps a second attach from reporting the show again or starting a second countdown;
     * closed makes close act only once.
     */
    public boolean shown;
    public boolean closed;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Decrements first, then either shows the new count and schedules itself again or closes. With
     * duration 5 the label goes 5, 4, 3, 2, 1 and close runs five seconds after attach; with
     * duration 0 or 1 it closes after one second.
     */
    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remainingSeconds--;
            if (remainingSeconds > 0) {
                skipView.setText("跳过 " + remainingSeconds);
                handler.postDelayed(this, 1000);
            } else {
                close();
            }
        }
    };

    public SplashAdView(AdInfo adData) {
        this.adData = adData;
    }

    public void setWinPrice(int winPrice) {
        this.winPrice = winPrice;
    }

    public void setListener(DspSplashAd.InteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(final Context context) {
        // 8 dp in pixels, for example 16 at density 2.0; the skip button's margins are twice that.
        int p8 = (int) DensityUtils.dpToPx(context, 8);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.WHITE);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        IPDGlideHelper.loadImageRoundedCorners(context, imageView, adData.creative.imageUrl, 0);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        remainingSeconds = adData.creative.duration;
        skipView = new TextView(context);
        skipView.setText("跳过 " + remainingSeconds);
        skipView.setTextColor(Color.WHITE);
        skipView.setBackgroundColor(0x99000000);
        skipView.setPadding(p8, p8, p8, p8);
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        skipParams.setMargins(p8 * 2, p8 * 2, p8 * 2, p8 * 2);
        root.addView(skipView, skipParams);

        // A click reports, opens the landing page and tells the listener, but the splash stays
        // open and keeps counting.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdEventReporter.report(adData, "EVENT_CLICK");
                AdLoader.openLanding(context, adData);
                listener.onSplashAdClick();
            }
        });
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    AdEventReporter.report(adData, "EVENT_SHOW", Collections.singletonMap("win_price", winPrice));
                    listener.onSplashAdShow();
                    // The count starts only once the view is on screen, not when showAd builds it.
                    handler.postDelayed(tick, 1000);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view = root;
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        // Removing the pending tick keeps it from firing again after a skip.
        handler.removeCallbacks(tick);
        // Only a ViewGroup parent can drop the view; a view without a parent is left as it is.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        listener.onSplashAdClose();
    }

    public View getView() {
        return view;
    }
}
