// Stand-in for a Baidu full-screen video: load() reports it loaded and its video downloaded;
// show() opens the plain ad full screen, its text is the click and its close mark the close.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import stubs.ads.StandInAds;

public class FullScreenVideoAd extends BiddingResult {

    private final Context context;
    private final String placeId;
    private final FullScreenVideoAdListener listener;
    private boolean ready;

    public FullScreenVideoAd(Context context, String placeId, FullScreenVideoAdListener listener, boolean useSurfaceView) {
        this.context = context;
        this.placeId = placeId;
        this.listener = listener;
    }

    @Override
    String placeId() {
        return placeId;
    }

    public void setAppSid(String appSid) {
    }

    /**
     * Ignores the floor price, which the Baidu SDK sends with its request.
     */
    public void setBidFloor(int bidFloor) {
    }

    /**
     * Reports loaded and downloaded inside this call, where the Baidu SDK first fetches the ad
     * over the network.
     */
    public void load() {
        ready = true;
        listener.onAdLoaded();
        listener.onVideoDownloadSuccess();
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        StandInAds.showFullScreen(context, placeId, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.playCompletion();
                listener.onAdClose(1f);
            }
        });
    }

    public interface FullScreenVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String msg);

        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdSkip(float playScale);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();
    }
}
