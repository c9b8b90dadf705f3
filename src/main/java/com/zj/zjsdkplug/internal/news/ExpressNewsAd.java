/*
 * Interstitial-backed news ad whose load result arrives asynchronously. Constructing the host
 * builds an InterstitialConfig from the slot parameters and the SDK app id, then hands an
 * InterstitialAd2 to the InterstitialManager singleton. The ExpressNewsAd itself is the
 * InterstitialListener, so the manager's onSuccess and onError callbacks become onAdLoaded or
 * onAdFailed on the load listener. Showing as a fragment or as an activity both go through the
 * same InterstitialManager singleton.
 */
package com.zj.zjsdkplug.internal.news;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zj.zjsdk.api.v2.news.ZJNewsAd;
import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.express.manager.InterstitialManager;
import com.zj.zjsdkplug.internal.interstitial.core.InterstitialAd2;
import com.zj.zjsdkplug.internal.interstitial.core.InterstitialAd2.InterstitialConfig;
import com.zj.zjsdkplug.internal.interstitial.core.InterstitialAd2.InterstitialListener;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.utils.Logger;

public class ExpressNewsAd extends BaseNewsAd implements InterstitialListener {

    public static final String CODE_TAG = "--1404";

    public ExpressNewsAdHost ad;

    public ExpressNewsAd(LoadListener<ZJNewsAd> loadListener, String str, String str2, AdSlotConfig adSlotConfig) {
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
                // The load result arrives later through onSuccess / onError.
                ad = new ExpressNewsAdHost(this, adParams, this);
            } catch (Throwable e) {
                // Only errors thrown while building the host are reported here, as 992002 with the
                // tag and exception name; failures of the load itself come through onError.
                loadListener.onAdFailed(this, 992002, CODE_TAG + "_" + e.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onSuccess() {
        if (loadListener != null) {
            loadListener.onAdLoaded(this);
        }
    }

    /**
     * Passes the interstitial's own error code and message through unchanged.
     */
    @Override
    public void onError(int errorCode, String message) {
        if (loadListener != null) {
            loadListener.onAdFailed(this, errorCode, message);
        }
    }

    public static class ExpressNewsAdHost extends NewsAdHost {

        public ExpressNewsAdHost(ExpressNewsAd ad, AdSlotConfig adSlotConfig, InterstitialListener listener) {
            super(ad);
            // Slot type defaults to 2 when the key is missing.
            int i_i = adSlotConfig.params.getInt("i_i", 2);
            String interstitialId = adSlotConfig.params.optString("interstitial_id");
            // The second key spelling is consulted only when the first yields an empty or null id.
            if (TextUtils.isEmpty(interstitialId)) {
                interstitialId = adSlotConfig.params.optString("intertital_id");
            }
            String native_express_id = adSlotConfig.params.optString("native_express_id");
            String bannerId = adSlotConfig.params.optString("banner_id");
            // Context and app id come from the SdkManager singleton, so it must be set up before
            // this host is built.
            Context context = SdkManager.getInstance().getContext();
            InterstitialConfig config = new InterstitialConfig(SdkManager.getInstance().getAppId());
            config.slotType = i_i;
            config.interstitialId = interstitialId;
            config.expressId = native_express_id;
            config.bannerId = bannerId;
            config.listener = listener;
            InterstitialAd2 interstitialAd = new InterstitialAd2(config);
            InterstitialManager.getInstance().loadAd(context, interstitialAd);
        }

        @Override
        public ZjFragment createFragment() {
            // The fragment comes from the manager rather than being built per host, so it reflects
            // whatever interstitial the manager currently holds.
            return InterstitialManager.getInstance().getFragment();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void showAsActivity(@NonNull Activity activity) {
            try {
                // Any exception from the manager is logged and reported to the interaction
                // listener as 993002 with the tag and exception name.
                InterstitialManager.getInstance().show(activity);
            } catch (Throwable e) {
                Logger.error(e);
                if (interactionListener != null) {
                    interactionListener.onNewsAdShowError(993002, CODE_TAG + "_" + e.getClass().getSimpleName());
                }
            }
        }

    }

}
