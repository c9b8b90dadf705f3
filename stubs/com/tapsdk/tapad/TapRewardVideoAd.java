// Stand-in for a TapTap reward video: shown as the plain ad full screen; attachment is the show,
// the text the click, the close mark the end (complete, reward verified, close).
package com.tapsdk.tapad;

import android.app.Activity;

import stubs.ads.StandInAds;

public class TapRewardVideoAd extends TapBiddingAd {

    private RewardAdInteractionListener listener;

    TapRewardVideoAd(String spaceId) {
        super(spaceId);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        StandInAds.showFullScreen(activity, spaceId, new Runnable() {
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
                    RewardAdInteractionListener l = listener;
                    l.onVideoComplete();
                    // The reward is always granted with amount 1, and onSkippedVideo is never
                    // called, so closing counts as a full watch; TapTap reports skips on their
                    // own.
                    l.onRewardVerify(true, 1, "reward", 0, "");
                    l.onAdClose();
                }
            }
        });
    }

    public void dispose() {
        listener = null;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClose();

        void onAdClick();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);
    }
}
