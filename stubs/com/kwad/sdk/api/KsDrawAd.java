// Stand-in for a Kuaishou draw (video feed) ad: a plain view naming the slot; show starts the
// "video" and the close mark ends it.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import stubs.ads.StandInAds;

public class KsDrawAd {

    private final String posId;
    private AdInteractionListener listener;

    KsDrawAd(String posId) {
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

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getDrawView(Context context) {
        return StandInAds.plainView(context, posId, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                    listener.onVideoPlayStart();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onVideoPlayEnd();
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }
}
