/*
 * Loads a rewarded ad for the placement under the user id from the privacy config, and shows it as
 * soon as it loads. The ad's reward, show-error and load-error events map to codes on one result
 * function. Click, show and close are ignored, so a user who closes the ad before the reward is
 * verified causes no call to result at all.
 */
package com.zj.zjsdkplug.internal.reward;

import android.app.Activity;

import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdInteractionListener;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdLoadListener;
import com.zj.zjsdkplug.internal.privacy.ConfigHolder;
import com.zj.zjsdkplug.internal.utils.Functions;

/**
 * Loads and shows a rewarded ad of the given placement for something the plugin unlocks. The
 * result is called once: -1 with the trade id when the reward is granted, -2 with "code:message"
 * when the ad did not load, -4 when it did not show.
 */
public class RewardAdShower {

    public static void show(final Activity activity, String posId, final Functions.Function2<Void, Integer, String> result) {
        ZJRewardedAd.loadAd(activity, posId, ConfigHolder.UserPrivacyConfig.getInstance().getUserId(), new ZJRewardedAdLoadListener() {
            @Override
            public void onAdLoaded(ZJRewardedAd ad) {
                // The listener is set before show() so that events raised while showing reach it.
                ad.setAdInteractionListener(new ZJRewardedAdInteractionListener() {
                    @Override
                    public void onRewardVerify(String transId) {
                        result.call(-1, transId);
                    }

                    @Override
                    public void onRewardedAdClick() {
                    }

                    @Override
                    public void onRewardedAdClose() {
                    }

                    @Override
                    public void onRewardedAdShow() {
                    }

                    @Override
                    public void onRewardedAdShowError(int code, String msg) {
                        // Code and message are joined with a colon: code 5 and msg "timeout" give
                        // "5:timeout"; a null msg becomes "5:null".
                        result.call(-4, code + ":" + msg);
                    }
                });
                ad.show(activity);
            }

            @Override
            public void onError(int code, String msg) {
                // Same "code:message" form as a show error, but with -2 so the caller can tell a
                // load failure from a show failure.
                result.call(-2, code + ":" + msg);
            }
        });
    }
}
