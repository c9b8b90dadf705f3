/*
 * Holds the one interstitial of the process and drives its load and display. loadAd stores the ad
 * before loading it, fills expressAd on success and reports to the config's listener. The page
 * shown later reads the stored ad back through getAd. Loading a new ad replaces the stored one
 * even while the previous load is still pending.
 */
package com.zj.zjsdkplug.internal.express.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAdLoadListener;
import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.internal.interstitial.core.InterstitialAd2;
import com.zj.zjsdkplug.internal.interstitial.core.InterstitialPage;
import com.zj.zjsdkplug.internal.page.ActivityLauncher;
import com.zj.zjsdkplug.internal.page.NewsActivity;

import java.util.List;

/**
 * Loads the plugin's interstitial (the SDK's native express ad of its placement) and shows the
 * last one loaded, as a fragment or on its own page.
 */
public class InterstitialManager {
    private static final InterstitialManager INSTANCE = new InterstitialManager();
    private volatile InterstitialAd2 ad;

    public static InterstitialManager getInstance() {
        return INSTANCE;
    }

    public InterstitialAd2 getAd() {
        return ad;
    }

    public void loadAd(Context context, final InterstitialAd2 interstitialAd) {
        ad = interstitialAd;
        // A non-Activity context is passed on as null.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        // Asks for one ad with width and height 0.
        ZJNativeExpressAd.loadAd(activity, interstitialAd.getPlacement(), 0, 0, 1, true, new ZJNativeExpressAdLoadListener() {
            @Override
            public void onError(int code, String msg) {
                if (interstitialAd.config.listener != null) {
                    interstitialAd.config.listener.onError(code, msg);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<ZJNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    // An empty result goes through this listener's own onError, so the app sees
                    // code 992008.
                    onError(992008, "渠道返回为空");
                    return;
                }
                interstitialAd.expressAd = ads.get(0);
                if (interstitialAd.config.listener != null) {
                    interstitialAd.config.listener.onSuccess();
                }
            }
        });
    }

    /**
     * The fragment and the activity get the same arguments naming InterstitialPage, so either way
     * shows that page.
     */
    private static Bundle pageArgs() {
        Bundle args = new Bundle();
        args.putString("FTA", InterstitialPage.class.getName());
        return args;
    }

    public ZjFragment getFragment() {
        ZjFragment fragment = new ZjFragment();
        fragment.setArguments(pageArgs());
        return fragment;
    }

    public void show(Activity activity) {
        // The theme is passed by its name.
        ActivityLauncher.launchActivity(activity, NewsActivity.class, pageArgs(), "Theme.AppCompat.NoActionBar");
    }
}
