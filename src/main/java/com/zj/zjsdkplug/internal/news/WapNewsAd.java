/*
 * Web-page news ad backed by an optional wap SDK. loadAd first checks that the SDK's activity
 * class exists, then builds a WapNewsAdHost that keeps the slot's url and reports success. The
 * host shows the page either as a fragment, by giving WebAdPage the url and scene id plus a static
 * listener, or as an activity through WapManager, with the host itself as the reward listener.
 * Both paths turn a reward into onRewardVerify(null) on the host's reward listener.
 */
package com.zj.zjsdkplug.internal.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import cn.sealh.wapsdk.WapManager;
import cn.sealh.wapsdk.listener.WapRewardListener;

import com.zj.zjsdk.api.v2.ZJRewardListener;
import com.zj.zjsdk.api.v2.news.ZJNewsAd;
import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.utils.Logger;
import com.zj.zjsdkplug.internal.web.WebAdPage;

public class WapNewsAd extends com.zj.zjsdkplug.internal.news.BaseNewsAd {

    public static final String CODE_TAG = "--1403";

    public WapNewsAdHost ad;

    public WapNewsAd(LoadListener<ZJNewsAd> loadListener, String str, String str2, com.zj.zjsdkplug.internal.config.AdSlotConfig adSlotConfig) {
        super(loadListener, str, str2, adSlotConfig);
    }

    @Override
    public ZJNewsAd getResult() {
        return ad;
    }

    @Override
    public boolean isValid() {
        return ad != null;
    }

    @Override
    public void loadAd() {
        if (loadListener != null) {
            try {
                // Fails when the wap SDK is not bundled with the app.
                Class.forName("cn.sealh.wapsdk.WapActivity");
                // Only reached when the SDK class is found, so a host exists only if the SDK is
                // bundled. A missing class is reported as 992002 with the exception name.
                ad = new WapNewsAdHost(this, adParams);
                loadListener.onAdLoaded(this);
            } catch (Throwable e) {
                loadListener.onAdFailed(this, 992002, CODE_TAG + "_" + e.getClass().getSimpleName());
            }
        }
    }

    public static final class WapNewsAdHost extends BaseNewsAd.NewsAdHost implements WapRewardListener {

        public final String url;

        public WapNewsAdHost(WapNewsAd ad, com.zj.zjsdkplug.internal.config.AdSlotConfig adSlotConfig) {
            super(ad);
            url = adSlotConfig.params.optString("url");
        }

        /**
         * Each call builds new arguments and installs a new static WebAdPage listener, replacing
         * any previous one. The listener clears itself after a reward or an error.
         */
        @Override
        public ZjFragment createFragment() {
            Bundle args = new Bundle();
            args.putString("FTA", WebAdPage.class.getName());
            // The scene id, never null, is passed under this key.
            args.putString("9526", slotPosId);
            args.putString("9527", url);
            ZjFragment fragment = new ZjFragment();
            fragment.setArguments(args);
            WebAdPage.listener = new WebAdPage.WebAdPageListener() {
                @Override
                public void onTitleChanged(String s) {

                }

                @Override
                public void onError(int i, String s) {
                    WebAdPage.listener = null;
                }

                @Override
                public void onReward() {
                    // The reward listener is read when the reward fires rather than when the
                    // fragment is created, so a later setRewardListener still takes effect.
                    ZJRewardListener rewardListener = WapNewsAdHost.super.rewardListener;
                    if (rewardListener != null) {
                        rewardListener.onRewardVerify(null);
                    }
                    WebAdPage.listener = null;
                }

            };
            return fragment;
        }

        @Override
        public void showAsActivity(@NonNull Activity activity) {
            try {
                // The host is passed as the wap SDK's listener, so onSuccess below receives this
                // page's reward.
                WapManager.getInstance().openWebView(activity, slotPosId, url, this);
            } catch (Throwable e) {
                Logger.error(e);
                if (interactionListener != null) {
                    interactionListener.onNewsAdShowError(993002, CODE_TAG + "_" + e.getClass().getSimpleName());
                }
            }
        }

        /**
         * Invoked by the wap SDK as its success callback and treated as a verified reward.
         */
        public void onSuccess() {
            ZJRewardListener rewardListener = this.rewardListener;
            if (rewardListener != null) {
                rewardListener.onRewardVerify(null);
            }
        }

        public void onError(int i, String s) {

        }

    }

}
