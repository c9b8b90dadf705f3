// Stand-in for a Ym reward ad: shown once as the plain ad full screen; its attachment is the show,
// its text the click and its close mark the end (complete, reward verified, close).
package com.iBookStar;

import android.app.Activity;

import stubs.ads.StandInAds;

public class YmRewardAd {

    private final String posId;
    private RewardAdInteractionListener listener;
    private boolean enabled = true;

    YmRewardAd(String posId) {
        this.posId = posId;
    }

    public boolean isAdEnable() {
        return enabled;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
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
                    listener.onAdComplete();
                    listener.onRewardVerify();
                    listener.onAdClose();
                }
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onAdSkipped();

        void onAdComplete();

        void onAdError();

        void onRewardVerify();
    }
}
