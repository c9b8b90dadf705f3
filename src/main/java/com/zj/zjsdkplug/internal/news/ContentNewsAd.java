/*
 * Content-page variant of the news ad, which loads synchronously. loadAd builds a
 * ContentNewsAdHost from the slot parameters and reports success immediately, or reports failure
 * if the construction throws. The host puts its settings into one Bundle, which feeds both the
 * fragment and the activity launched by showAsActivity. Rewards come back through the static
 * ContentAdPage.listener. The host installs its own listener before each show and clears it on
 * reward, on error or on destroy, in each case only if the hook still holds that host's listener.
 */
package com.zj.zjsdkplug.internal.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.zj.zjsdk.api.v2.ZJRewardListener;
import com.zj.zjsdk.api.v2.news.ZJNewsAd;
import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.internal.content.ContentAdPage;
import com.zj.zjsdkplug.internal.page.ActivityLauncher;
import com.zj.zjsdkplug.internal.page.NewsActivity;
import com.zj.zjsdkplug.internal.utils.Logger;

public class ContentNewsAd extends com.zj.zjsdkplug.internal.news.BaseNewsAd {

    public static final String CODE_TAG = "--1402";

    public com.zj.zjsdkplug.internal.news.ContentNewsAd.ContentNewsAdHost ad;

    /**
     * str and str2 are passed on as the position id and scene id, in that order.
     */
    public ContentNewsAd(com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener<ZJNewsAd> loadListener, String str, String str2, com.zj.zjsdkplug.internal.config.AdSlotConfig adSlotConfig) {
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
                ad = new com.zj.zjsdkplug.internal.news.ContentNewsAd.ContentNewsAdHost(this, adParams);
                loadListener.onAdLoaded(this);
            } catch (Throwable e) {
                loadListener.onAdFailed(this, 992002, CODE_TAG + "_" + e.getClass().getSimpleName());
            }
        }
    }

    public static final class ContentNewsAdHost extends com.zj.zjsdkplug.internal.news.BaseNewsAd.NewsAdHost {

        /**
         * The same Bundle instance is given to every fragment this host creates and to the
         * launched activity.
         */
        public final Bundle args = new Bundle();

        private final ContentAdPage.ContentAdPageListener pageListener;

        public ContentNewsAdHost(com.zj.zjsdkplug.internal.news.ContentNewsAd ad, com.zj.zjsdkplug.internal.config.AdSlotConfig adSlotConfig) {
            super(ad);
            args.putString("FTA", ContentAdPage.class.getName());
            args.putString("9525", adSlotConfig.params.getString("content_app_id"));
            args.putString("9526", adSlotConfig.params.getString("content_type"));
            args.putString("9527", adSlotConfig.params.optString("url"));
            // The slot parameters' getInt falls back to 45 and 3 when those keys are absent.
            args.putInt("9528", adSlotConfig.params.getInt("content_time", 45));
            args.putInt("9529", adSlotConfig.params.getInt("content_page", 3));
            // The page reports its reward through the static hook, which is set when this host is
            // shown and cleared once used.
            pageListener = new ContentAdPage.ContentAdPageListener() {
                @Override
                public void onReward() {
                    // Reads the host's reward listener when the reward fires, so a listener set
                    // after showing still receives it.
                    ZJRewardListener rewardListener = ContentNewsAdHost.super.rewardListener;
                    if (rewardListener != null) {
                        rewardListener.onRewardVerify(null);
                    }
                    // The identity check keeps a listener installed later by another host from
                    // being cleared.
                    if (ContentAdPage.listener == this) {
                        ContentAdPage.listener = null;
                    }
                }

                @Override
                public void onError(int i, String s) {
                    if (ContentAdPage.listener == this) {
                        ContentAdPage.listener = null;
                    }
                }

            };
        }

        @Override
        public ZjFragment createFragment() {
            // Installing the hook here replaces any other host's listener, so the most recently
            // created fragment receives rewards.
            ContentAdPage.listener = pageListener;
            ZjFragment fragment = new ZjFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Clears the static hook only if it still belongs to this host, so another live host's
            // listener survives.
            if (ContentAdPage.listener == pageListener) {
                ContentAdPage.listener = null;
            }
        }

        @Override
        public void showAsActivity(@NonNull Activity activity) {
            try {
                // Set before launching so the page opened in NewsActivity finds this host's
                // listener.
                ContentAdPage.listener = pageListener;
                ActivityLauncher.launchActivity(activity, NewsActivity.class, args, "Theme.AppCompat.NoActionBar");
            } catch (Throwable e) {
                Logger.error(e);
                if (interactionListener != null) {
                    interactionListener.onNewsAdShowError(993002, CODE_TAG + "_" + e.getClass().getSimpleName());
                }
            }
        }

    }

}
