// Stand-in for a Syzj incentive ad: shown as the plain ad full screen; its attachment is the show,
// its text the click and its close mark the end (complete, verified, close).
package com.syzj.open;

import android.app.Activity;

import stubs.ads.StandInAds;

public class IncentiveAd {

    private final String posId;
    private InteractionListener listener;
    private boolean enabled = true;

    public IncentiveAd(String posId) {
        this.posId = posId;
    }

    public boolean isAdEnable() {
        return enabled;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        enabled = false;
        StandInAds.showFullScreen(activity, posId, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdShow();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    InteractionListener l = listener;
                    l.onAdComplete();
                    l.onAdVerify();
                    l.onAdClose();
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    public interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onAdSkipped();

        void onAdComplete();

        void onAdError();

        void onAdVerify();
    }
}
