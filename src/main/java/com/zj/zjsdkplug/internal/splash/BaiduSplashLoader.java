/*
 * Loads a splash ad through the Baidu ads SDK and wraps it for display. While loading, the SDK
 * reports to the anonymous interactionListener, which tells the loader's callback whether caching
 * succeeded or failed. createAd then moves the SplashAd into a BaiduSplashAd and calls setListener
 * on it, so display events go to the wrapper. The wrapper turns exposure, click, dismiss and
 * failure into SplashAdDelegate reporting calls. The loader answers bidding and price queries only
 * until that handoff.
 */
package com.zj.zjsdkplug.internal.splash;

import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.zj.zjsdk.api.v2.splash.ZJSplashAd;
import com.zj.zjsdkplug.internal.bidding.BiddingReporter;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.ecpm.EcpmReporter;
import com.zj.zjsdkplug.internal.error.ErrorFormatter;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.request.RequestLoader;
import com.zj.zjsdkplug.internal.utils.Logger;
import com.zj.zjsdkplug.internal.utils.StringUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class BaiduSplashLoader extends BaseSplashAd implements AdCallback2 {

    public static final String TAG = "--109";


    /**
     * Acts as its own SDK listener, so no separate listener object needs to be kept after the
     * handoff.
     */
    public static class BaiduSplashAd extends SplashAdDelegate implements SplashInteractionListener {

        public SplashAd splashAd;

        public BaiduSplashAd(BaiduSplashLoader loader) {
            super(loader);
            this.splashAd = loader.splashAd;
            // Binding the SDK to this wrapper is what routes display events here; the loader's
            // references to the ad and to its load listener are dropped right after.
            this.splashAd.setListener(this);
            loader.splashAd = null;
            loader.interactionListener = null;

        }

        private void clearListeners() {
            this.splashAd = null;
        }

        @Override
        public void showAd(ViewGroup container) {
            // A null container is rejected with 992011 before the SDK is touched.
            if (container == null) {
                onAdShowError(992011, "容器不能为空");
                clearListeners();
                return;
            }

            try {
                // If an earlier failure already released splashAd, the resulting exception is
                // caught below and reported as 993002.
                splashAd.show(container);
            } catch (Throwable e) {
                onAdShowError(993002, ErrorFormatter.format(TAG, "show error", e, TAG + "_"));
                clearListeners();
            }
        }

        /**
         * Guards onAdShow so that exposure is counted once, whether it arrives through onAdExposed
         * or through the onAdPresent fallback.
         */
        public boolean exposed;

        @Override
        public void onADLoaded() {

        }

        @Override
        public void onAdDismissed() {
            // The close is reported before the SDK reference is released.
            onAdClose();
            clearListeners();
        }

        @Override
        public void onAdClick() {
            super.onAdClick();
        }

        @Override
        public void onAdExposed() {
            if (!exposed) {
                exposed = true;
                onAdShow();
            }
        }

        @Override
        public void onAdFailed(String msg) {
            // After the handoff, an SDK failure counts as a display failure and is reported with
            // code 12306 and the SDK's message.
            onAdShowError(12306, msg);
            clearListeners();
        }

        @Override
        public void onLpClosed() {

        }

        @Override
        public void onAdPresent() {
            // older SDK versions lack onAdExposed, so presenting counts as exposure there
            try {
                // getMethod only looks the method up and nothing is invoked. When the method is
                // found, exposure is left to the SDK's own onAdExposed call.
                SplashInteractionListener.class.getMethod("onAdExposed");
            } catch (NoSuchMethodException e) {
                onAdExposed();
            }
        }

        @Override
        public void onAdSkip() {

        }

        @Override
        public void onAdCacheSuccess() {

        }

        @Override
        public void onAdCacheFailed() {

        }


    }

    /**
     * Set by loadAd and given away by createAd.
     */
    public SplashAd splashAd;
    /**
     * Load-phase listener. Only onAdCacheSuccess, onAdFailed and onAdCacheFailed do anything, and
     * each one clears callback, so exactly one load result reaches it even if the SDK sends more.
     */
    public SplashInteractionListener interactionListener = new SplashInteractionListener() {
        @Override
        public void onADLoaded() {

        }

        @Override
        public void onAdFailed(String s) {
            if (callback != null) {
                callback.onAdFailed(BaiduSplashLoader.this, 12306, s);
                AdReporter.report(config, 4, 12306, s);
            }
            // Cleared even when it is already null; with callback gone, a later loadAd also
            // returns at once.
            callback = null;
        }

        @Override
        public void onAdClick() {

        }

        @Override
        public void onAdPresent() {

        }

        @Override
        public void onAdExposed() {

        }

        @Override
        public void onAdDismissed() {

        }

        @Override
        public void onLpClosed() {

        }

        @Override
        public void onAdCacheSuccess() {
            // Cache completion, not onADLoaded, counts as load success.
            if (callback != null) {
                callback.onAdLoaded(BaiduSplashLoader.this);
            }
            callback = null;
        }

        @Override
        public void onAdCacheFailed() {
            // Routed through onAdFailed so a cache failure is reported exactly like a load
            // failure.
            onAdFailed("onAdCacheFailed");
        }

        @Override
        public void onAdSkip() {

        }
    };

    public BaiduSplashLoader(RequestLoader.LoadListener<ZJSplashAd> callback, String posId, AdSlotConfig config) {
        super(callback, posId, config);
    }

    @Override
    public boolean isValid() {
        return splashAd != null && splashAd.isReady();
    }

    @Override
    public void loadAd() {
        if (callback == null) return;

        Context context = SdkManager.getInstance().getContext();

        if (context == null) {
            callback.onAdFailed(this, 992012, "Activity为空或Finished");
            return;
        }

        try {
            // Request extras are string pairs, e.g. timeout is given as "3000"; the SDK receives
            // them unchanged.
            RequestParameters.Builder builder = new RequestParameters.Builder()
                    .addExtra("timeout", String.valueOf(3000))
                    .addExtra("displayDownloadInfo", "true")
                    .addExtra("use_dialog_frame", "true")
                    .addExtra("loadAfterCacheEnd", "false");

            // Bid floor errors are swallowed so the request can still be built.
            try {
                builder.setBidFloor(config.params.getBidFloor());
            } catch (Throwable ignore) {

            }
            // The listener is given at construction, so load callbacks reach the loader until
            // createAd rebinds the ad.
            splashAd = new SplashAd(context, config.slotId, builder.build(), interactionListener);

            String appId = config.params.getString("app_id");

            // The app_id is applied only when it is non-empty.
            if (StringUtils.isNotEmpty(appId)) {
                splashAd.setAppSid(appId);
            }

            splashAd.load();
        } catch (Throwable e) {
            Logger.error(TAG, "load error", e);
            // Fails with 992002 plus the exception's class name, e.g.
            // "--109_IllegalStateException".
            callback.onAdFailed(this, 992002, TAG + "_" + e.getClass().getSimpleName());
        }
    }

    @Override
    public void onBiddingResult(boolean bidSuccess, int firstPrice, int secondPrice, int winnerPlatform, int otherPlatform, int firstBidding, int secondBidding, int state) {
        // Skipped after createAd, since splashAd is then null. A win reports secondPrice, a loss
        // reports firstPrice plus the winner's details, and a Throwable returned by the reporter
        // is logged instead of thrown.
        if (splashAd != null) {
            try {
                Throwable e;
                if (bidSuccess) {
                    LinkedHashMap<String, Object> info = EcpmReporter.buildWinInfo(secondPrice, otherPlatform, secondBidding);
                    e = EcpmReporter.reportWin(splashAd, secondPrice, info);

                    if (e == null) {
                        return;
                    }
                } else {
                    Pair<Integer, LinkedHashMap<String, Object>> levelMap = EcpmReporter.buildLossInfo(firstPrice, winnerPlatform, firstBidding, state);
                    Pair<Integer, HashMap<String, Object>> info = BiddingReporter.buildBiddingFailInfo(state, winnerPlatform, firstPrice);
                    e = EcpmReporter.reportLoss(splashAd, levelMap, info);

                    if (e == null) {
                        return;
                    }
                }
                Logger.warn(TAG, "report error", e);
            } catch (Throwable e) {
                Logger.warn(TAG, "biddingSuccess error", e);
            }
        }
    }

    @Override
    public int getBidPrice() {
        try {
            // Parsed from the SDK's eCPM level string; any parse or SDK error gives 0, e.g. "80"
            // gives 80.
            return splashAd != null ? Integer.parseInt(splashAd.getECPMLevel()) : 0;
        } catch (Throwable e) {
            Logger.error(TAG, "hECPM error", e);
            return 0;
        }
    }

    @Override
    public ZJSplashAd createAd() {
        // Needs a loaded splashAd, because the wrapper constructor calls setListener on it
        // directly.
        return new BaiduSplashAd(this);
    }
}
