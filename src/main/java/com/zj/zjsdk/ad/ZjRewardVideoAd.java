/*
 * Adapts the v2 ZJRewardedAd to a legacy listener. loadAd checks the held activity and waits for
 * SdkInitializer.start, then requestAd loads an ad with the stored user ID, extra, cache flag and
 * flags and keeps the result. showAD needs that loaded ad, registers this object as its
 * interaction listener and shows it, and those interaction callbacks are translated to the legacy
 * listener. setUserId, setExtra and setFlags only take effect if called before loadAd.
 */
package com.zj.zjsdk.ad;

import android.app.Activity;

import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdInteractionListener;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdLoadListener;
import com.zj.zjsdk.sdk.b.SdkInitializer;

import java.lang.ref.WeakReference;

/**
 * 激励视频广告管理类
 */
@Deprecated
public class ZjRewardVideoAd implements ZJRewardedAdInteractionListener {

    /**
     * Held weakly so this object does not keep the activity alive; a cleared reference is reported
     * as error 992012.
     */
    private final WeakReference<Activity> activityRef;
    private final String placementId;
    private final ZjRewardVideoAdListener listener;
    private final boolean cacheEnabled;

    private int flags;
    private String userId;
    private String extra;

    private ZJRewardedAd rewardedAd;

    public ZjRewardVideoAd(Activity activity, String placementId, ZjRewardVideoAdListener adListener) {
        this(activity, placementId, adListener, true);
    }

    /**
     * 构造器
     *
     * @param activity    活动
     * @param placementId 广告位Id
     * @param adListener  激励视频广告事件监听器
     */
    public ZjRewardVideoAd(Activity activity, String placementId,
                           ZjRewardVideoAdListener adListener, boolean cacheEnabled) {
        // These defaults are sent with the load request when setUserId or setExtra are not called.
        this.userId = "defaultUserId";
        this.extra = "";
        activityRef = new WeakReference<>(activity);
        this.placementId = placementId;
        this.listener = adListener;
        this.cacheEnabled = cacheEnabled;
    }

    public void setRewardAmount(int rewardAmount) {
    }

    public void setRewardName(String rewardName) {
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Returns null after reporting 992012 when the activity was collected or is finishing, and
     * callers then stop.
     */
    private Activity getValidActivity() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onZjAdError(new ZjAdError(992012, "Activity为空或Finished"));
            }
            return null;
        }
        return activity;
    }

    public void showAD() {
        showAD(null);
    }

    /**
     * Checks run in order: no loaded ad gives 993003, then a null argument falls back to the held
     * activity, which must not be finishing or destroyed.
     */
    public void showAD(Activity activity) {
        if (rewardedAd == null) {
            if (listener != null) {
                listener.onZjAdError(new ZjAdError(993003, "请先调用loadAd()方法请求广告"));
            }
            return;
        }
        if (activity == null) {
            Activity actRef = activityRef == null ? null : activityRef.get();
            activity = actRef;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (listener != null) {
                listener.onZjAdError(new ZjAdError(992012, "Activity为空或Finished"));
            }
            return;
        }
        // The listener is set before show, so show, click, close, reward and show-error events
        // reach the legacy listener.
        rewardedAd.setAdInteractionListener(this);
        rewardedAd.show(activity);
    }

    private void requestAd() {
        Activity activity = getValidActivity();
        if (activity == null) {
            return;
        }

        ZJRewardedAd.loadAd(activity, placementId, userId, extra, cacheEnabled, flags, new ZJRewardedAdLoadListener() {
            @Override
            public void onAdLoaded(ZJRewardedAd ad) {
                if (listener != null) {
                    rewardedAd = ad;
                    listener.onZjAdLoaded(placementId);
                    listener.onZjAdVideoCached();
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


    /**
     * 获取 激励视频广告的状态
     */
    public int getAdStatus() {
        // Returns -1 before any ad is loaded, 1 while the loaded ad is valid and 0 once it is no
        // longer valid.
        if (rewardedAd == null) {
            return -1;
        }
        return isValid() ? 1 : 0;
    }

    /**
     * 获取 ECPM, 未加载广告时返回 0
     *
     * @return ecpm
     */
    @Deprecated
    public int getECPM() {
        return rewardedAd != null ? rewardedAd.getECPM() : 0;
    }

    public boolean isValid() {
        if (rewardedAd != null) {
            return rewardedAd.isValid();
        }
        return false;
    }

    public void loadAd() {
        Activity activity = getValidActivity();
        if (activity == null) {
            return;
        }
        // The initialization callback triggers requestAd, which checks the activity again because
        // it may have finished while waiting.
        SdkInitializer.start(activity.getApplicationContext(), new SdkInitializer.Callback() {
            @Override
            public void callback() {
                requestAd();
            }
        });
    }

    @Override
    public void onRewardVerify(String transId) {
        if (listener != null) {
            // Reward verification first reports the transaction ID with an empty string and false,
            // then reports the reward itself.
            listener.onZjAdTradeId(transId, "", false);
            listener.onZjAdReward(transId);
        }
    }

    @Override
    public void onRewardedAdClick() {
        if (listener != null) {
            listener.onZjAdClick();
        }
    }

    @Override
    public void onRewardedAdClose() {
        if (listener != null) {
            listener.onZjAdClose();
        }
    }

    @Override
    public void onRewardedAdShow() {
        if (listener != null) {
            listener.onZjAdShow();
        }
    }

    @Override
    public void onRewardedAdShowError(int code, String message) {
        if (listener != null) {
            // Show failures use onZjAdShowError, separate from the onZjAdError used for load
            // failures.
            listener.onZjAdShowError(new ZjAdError(code, message));
        }
    }
}
