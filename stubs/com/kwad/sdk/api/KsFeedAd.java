// Stand-in for a Kuaishou feed ad: a plain view naming the slot that reports show, click and
// dislike (its close mark) to the interaction listener.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import stubs.ads.StandInAds;

public class KsFeedAd {

    private final String posId;
    private AdInteractionListener listener;
    private KsAdVideoPlayConfig playConfig;

    KsFeedAd(String posId) {
        this.posId = posId;
    }

    public int getECPM() {
        return StandInAds.price(posId);
    }

    public void setBidEcpm(long price, long lossPrice) {
        StandInAds.notice(posId, true, price);
    }

    public void reportAdExposureFailed(int type, AdExposureFailedReason reason) {
        StandInAds.notice(posId, false, reason != null ? reason.winEcpm : 0);
    }

    public void setVideoPlayConfig(KsAdVideoPlayConfig playConfig) {
        // Stored but never read here; the real SDK applies it to video playback.
        this.playConfig = playConfig;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        return StandInAds.plainView(context, posId, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdShow();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onDislikeClicked();
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}
