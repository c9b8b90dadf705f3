/*
 * Adapts the v2 ZJSplashAd to a legacy listener. fetchAdOnly loads and stores an ad for a later
 * showAd call, while fetchAndShowIn loads and then shows into the given container in one step.
 * setSize must be called before fetching for the size to apply. While shown, the ad reports to
 * this object, which forwards click, close, show and error events to the legacy listener and
 * reward verification to the optional reward listener.
 */
package com.zj.zjsdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjsdk.api.v2.ZJRewardListener;
import com.zj.zjsdk.api.v2.splash.ZJSplashAd;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdInteractionListener;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdLoadListener;

import java.lang.ref.WeakReference;
import java.util.Map;

@Deprecated
public class ZjSplashAd implements ZJRewardListener, ZJSplashAdInteractionListener {

    private final WeakReference<Activity> activityRef;
    private final ZjSplashAdListener listener;
    private final String placementId;

    private ZjAdRewardListener rewardListener;
    /**
     * Both are -1 until setSize is called, and the values are passed as they are to
     * ZJSplashAd.loadAd.
     */
    private int width, height;
    private ZJSplashAd splashAd;

    public ZjSplashAd(Activity activity, ZjSplashAdListener listener, String placementId) {
        this.width = -1;
        this.height = -1;
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
        this.placementId = placementId;
    }

    public void fetchAdOnly() {
        // Only a collected activity is rejected here; unlike the rewarded wrapper, a finishing
        // activity still goes on to load.
        Activity activity = activityRef.get();
        if (activity == null) {
            if (listener != null) {
                listener.onZjAdError(new ZjAdError(992012, "Activity为空或Finished"));
            }
            return;
        }

        ZJSplashAd.loadAd(activity, placementId, width, height, new ZJSplashAdLoadListener() {
            @Override
            public void onAdLoaded(ZJSplashAd ad) {
                splashAd = ad;
                if (listener != null) {
                    listener.onZjAdLoaded();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onZjAdError(new ZjAdError(code, message));
                }
            }
        });
    }

    public void fetchAndShowIn(ViewGroup container) {
        Activity activity = activityRef.get();
        if (activity == null) {
            if (listener != null) {
                listener.onZjAdError(new ZjAdError(992012, "Activity为空或Finished"));
            }
            return;
        }

        ZJSplashAd.loadAd(activity, placementId, width, height, new ZJSplashAdLoadListener() {
            @Override
            public void onAdLoaded(ZJSplashAd ad) {
                splashAd = ad;
                if (listener != null) {
                    listener.onZjAdLoaded();
                }
                // showAd runs right after onZjAdLoaded, using the container captured by this
                // callback.
                showAd(container);
            }

            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onZjAdError(new ZjAdError(code, message));
                }
            }
        });
    }

    @Deprecated
    public int getECPM() {
        return splashAd != null ? splashAd.getECPM() : 0;
    }

    @Override
    public void onRewardVerify(Map<String, Object> rewardVerify) {
        // The verification map is not read; verification only fires onZjAdReward when a reward
        // listener was set.
        if (rewardListener != null) {
            rewardListener.onZjAdReward();
        }
    }

    /**
     * 设置开屏视频的宽和高
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onSplashAdClick() {
        if (listener != null) {
            listener.onZjAdClicked();
        }
    }

    @Override
    public void onSplashAdClose() {
        // Closing the ad is reported to the listener as onZjAdDismissed.
        if (listener != null) {
            listener.onZjAdDismissed();
        }
    }

    @Override
    public void onSplashAdShow() {
        if (listener != null) {
            listener.onZjAdShow();
        }
    }

    @Override
    public void onSplashAdShowError(int code, String message) {
        // Show errors go to the same onZjAdError as load errors, so the listener cannot tell them
        // apart by method.
        if (listener != null) {
            listener.onZjAdError(new ZjAdError(code, message));
        }
    }

    public void setRewardListener(ZjAdRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public void showAd(ViewGroup container) {
        // Without an ad stored by a prior load, 993003 is reported and nothing is shown.
        if (splashAd == null) {
            if (listener != null) {
                listener.onZjAdError(new ZjAdError(993003, "请先请求广告"));
            }
            return;
        }
        // Both listeners are attached before show so that no event from the shown ad is missed.
        splashAd.setRewardListener(this);
        splashAd.setAdInteractionListener(this);
        splashAd.show(container);
    }
}
