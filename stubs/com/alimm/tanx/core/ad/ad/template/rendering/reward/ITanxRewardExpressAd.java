// Stand-in for a Tanx reward ad: showAd opens the plain ad full screen; its attachment is the
// show, its text the click and its close mark the end of the video (reward, then close).
package com.alimm.tanx.core.ad.ad.template.rendering.reward;

import android.app.Activity;

import com.alimm.tanx.core.ad.TanxBaseAd;
import com.alimm.tanx.core.ad.ad.reward.ITanxRewardVideoAd;
import com.alimm.tanx.core.ad.ad.reward.model.VideoParam;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.request.TanxPlayerError;

import java.util.Collections;
import java.util.Map;

import stubs.ads.StandInAds;

public class ITanxRewardExpressAd extends TanxBaseAd implements ITanxRewardVideoAd {

    private OnRewardAdListener listener;

    public ITanxRewardExpressAd(String pid) {
        super(pid);
    }

    public void setOnRewardAdListener(OnRewardAdListener listener) {
        this.listener = listener;
    }

    /**
     * The VideoParam is ignored, so asking for mute has no effect here.
     */
    public void showAd(final Activity activity, VideoParam param) {
        StandInAds.showFullScreen(activity, pid, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdShow(ITanxRewardExpressAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdClicked(new TanxAdView(activity), ITanxRewardExpressAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoComplete();
                    listener.onRewardArrived(true, 0, Collections.<String, Object>emptyMap());
                    listener.onAdClose();
                }
            }
        });
    }

    public interface OnRewardAdListener {
        void onAdShow(ITanxRewardVideoAd ad);

        void onAdClicked(TanxAdView view, ITanxRewardVideoAd ad);

        void onAdClose();

        void onRewardArrived(boolean isRewardValid, int rewardType, Map<String, Object> info);

        void onVideoComplete();

        void onSkippedVideo();

        void onVideoError(TanxPlayerError error);

        void onError(TanxError error);
    }
}
