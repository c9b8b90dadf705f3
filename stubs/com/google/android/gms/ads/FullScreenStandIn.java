// Stand-in shared by the Google full-screen ads: shows the plain ad full screen; showing it is the
// impression, its text the click, its close mark the dismissal (after the reward, if any).
package com.google.android.gms.ads;

import android.app.Activity;

import stubs.ads.StandInAds;

public abstract class FullScreenStandIn {
    protected final String adUnitId;
    private FullScreenContentCallback callback;

    protected FullScreenStandIn(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void showFullScreen(Activity activity, final Runnable onEnd) {
        StandInAds.showFullScreen(activity, adUnitId, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdImpression();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (onEnd != null) onEnd.run();
                if (callback != null) callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
