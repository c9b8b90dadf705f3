/*
 * Loads a full-screen video ad through the Baidu ads SDK and serves it as a splash ad. loadAd
 * builds the SDK object together with a BaiduFullScreenVideoListener, which reports the load
 * result to the loader's callback. After a successful load, createAd moves the SDK object into a
 * BaiduFullScreenVideoAd and rebinds that same listener to it, so show, click and close events
 * then reach the wrapper instead of the loader. The loader answers bidding results and bid-price
 * queries only while it still holds the SDK object, which is until createAd runs.
 */
package com.zj.zjsdkplug.internal.splash;

import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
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

public class BaiduFullScreenVideoLoader extends BaseSplashAd implements AdCallback2 {
    public static final String TAG = "--110";

    /**
     * Takes over the loaded SDK object. The loader field is nulled, so the loader's isValid and
     * onBiddingResult see no ad afterwards, and only this wrapper can show it.
     */
    public static class BaiduFullScreenVideoAd extends SplashAdDelegate {

        public FullScreenVideoAd fullScreenAd;

        public BaiduFullScreenVideoAd(BaiduFullScreenVideoLoader loader) {
            super(loader);
            this.fullScreenAd = loader.fullScreenAd;
            loader.fullScreenAd = null;
            // Clearing the listener's owner ends the load phase, so a late onAdFailed or download
            // callback is ignored and only display events are forwarded.
            BaiduFullScreenVideoListener.bindWrapper(loader.listener, this);
        }

        private void clearListeners() {
            this.fullScreenAd = null;
        }

        @Override
        public void showAd(ViewGroup viewGroup) {
            try {
                // An ad that is missing or not ready is reported through onAdShowError with code
                // 993003 before the SDK is asked to show it, and the reference is then dropped.
                if (fullScreenAd != null && fullScreenAd.isReady()) {
                    fullScreenAd.show();
                } else {
                    onAdShowError(993003, "广告过期，请重新请求");
                    clearListeners();
                }
            } catch (Throwable e) {
                // Any exception thrown by the SDK is formatted with the tag and reported as
                // 993002, and the SDK reference is released.
                onAdShowError(993002, ErrorFormatter.format(TAG, "show error", e, TAG + "_"));
                clearListeners();
            }
        }
    }

    /**
     * Serves two phases in turn. While owner is set, it reports load success or failure to the
     * loader's callback; after bindWrapper, it forwards display events to wrapper. Each phase
     * clears its own reference when its final event arrives, so repeated SDK callbacks are
     * dropped.
     */
    public static class BaiduFullScreenVideoListener implements FullScreenVideoAd.FullScreenVideoAdListener {

        public BaiduFullScreenVideoLoader owner;
        public BaiduFullScreenVideoAd wrapper;

        public BaiduFullScreenVideoListener(BaiduFullScreenVideoLoader owner) {
            this.owner = owner;
        }

        /**
         * This is static so the wrapper constructor can rebind the loader's listener; clearing
         * owner is what ends the load phase.
         */
        public static void bindWrapper(BaiduFullScreenVideoListener listener, BaiduFullScreenVideoAd wrapper) {
            listener.wrapper = wrapper;
            listener.owner = null;
        }

        @Override
        public void onAdShow() {
            if (wrapper != null) wrapper.onAdShow();
        }

        @Override
        public void onAdClick() {
            if (wrapper != null) {
                wrapper.onAdClick();
            }
        }

        @Override
        public void onAdClose(float v) {
            if (wrapper != null) {
                // The reward goes out through reportBidWin ahead of the close notification. Then
                // the SDK reference and the wrapper link are both dropped, so any later callback
                // does nothing.
                wrapper.reportBidWin();
                wrapper.onAdClose();
                wrapper.fullScreenAd = null;
                wrapper = null;
            }
        }

        @Override
        public void onAdSkip(float v) {

        }

        @Override
        public void onAdFailed(String s) {
            // A load failure is passed to the callback and to AdReporter with code 12306 and the
            // SDK's message. The loader's listener reference is also cleared.
            if (owner != null) {
                owner.callback.onAdFailed(owner, 12306, s);
                AdReporter.report(owner.config, 4, 12306, s);
                owner.listener = null;
                owner = null;
            }
        }

        @Override
        public void onVideoDownloadSuccess() {
            // Video download completion, not onAdLoaded, counts as load success, so the ad is only
            // offered once its video is available. owner is cleared, but the loader keeps the
            // listener because createAd needs it to bind the wrapper.
            if (owner != null) {
                owner.callback.onAdLoaded(owner);
                owner = null;
            }
        }

        @Override
        public void onVideoDownloadFailed() {
            // Same failure path as onAdFailed, but with a fixed message.
            if (owner != null) {
                owner.callback.onAdFailed(owner, 12306, "onVideoDownloadFailed");
                AdReporter.report(owner.config, 4, 12306, "onVideoDownloadFailed");
                owner.listener = null;
                owner = null;
            }
        }

        @Override
        public void playCompletion() {

        }

        @Override
        public void onAdLoaded() {
            playCompletion();
        }
    }

    /**
     * Set by loadAd and handed to the wrapper by createAd; it is null before loading and after the
     * handoff.
     */
    public FullScreenVideoAd fullScreenAd;
    /**
     * Kept so that createAd can rebind it to the wrapper; it is cleared on load failure.
     */
    public BaiduFullScreenVideoListener listener;

    public BaiduFullScreenVideoLoader(RequestLoader.LoadListener<ZJSplashAd> callback, String posId, AdSlotConfig config) {
        super(callback, posId, config);
    }

    @Override
    public boolean isValid() {
        // False before loading, after the handoff to a wrapper, and whenever the SDK reports the
        // ad as not ready.
        return fullScreenAd != null && fullScreenAd.isReady();
    }

    @Override
    public void loadAd() {
        // With no callback there is no one to notify, so nothing is loaded.
        if (callback == null) return;

        Context context = SdkManager.getInstance().getContext();

        if (context == null) {
            callback.onAdFailed(this, 992012, "Activity为空或Finished");
            return;
        }

        try {
            // The listener is created and stored in the same expression, so the loader holds it
            // before the SDK can report anything.
            fullScreenAd = new FullScreenVideoAd(context, config.slotId, listener = new BaiduFullScreenVideoListener(this), true);
            String appId = config.params.getString("app_id");

            // The app_id from the slot params is applied only when it is non-empty.
            if (StringUtils.isNotEmpty(appId)) {
                fullScreenAd.setAppSid(appId);
            }

            // A failure to read or apply the bid floor is ignored, so the load still goes ahead.
            try {
                fullScreenAd.setBidFloor(config.params.getBidFloor());
            } catch (Throwable ignore) {
            }

            fullScreenAd.load();
        } catch (Throwable e) {
            Logger.error(TAG, "load error", e);
            // An exception during construction or load fails the request with 992002 plus the
            // exception's class name, e.g. "--110_NullPointerException".
            callback.onAdFailed(this, 992002, TAG + "_" + e.getClass().getSimpleName());
        }
    }

    @Override
    public void onBiddingResult(boolean bidSuccess, int firstPrice, int secondPrice, int winnerPlatform, int otherPlatform, int firstBidding, int secondBidding, int state) {
        // Reported only while the loader still holds the ad, i.e. before createAd. A win reports
        // secondPrice with the runner-up's platform and bid; a loss reports firstPrice with the
        // winner's details. The reporters return a Throwable instead of throwing it, and a
        // non-null one is logged.
        if (fullScreenAd != null) {
            try {
                Throwable e;
                if (bidSuccess) {
                    LinkedHashMap<String, Object> info = EcpmReporter.buildWinInfo(secondPrice, otherPlatform, secondBidding);
                    e = EcpmReporter.reportWin(fullScreenAd, secondPrice, info);

                    if (e == null) {
                        return;
                    }
                } else {
                    Pair<Integer, LinkedHashMap<String, Object>> levelMap = EcpmReporter.buildLossInfo(firstPrice, winnerPlatform, firstBidding, state);
                    Pair<Integer, HashMap<String, Object>> info = BiddingReporter.buildBiddingFailInfo(state, winnerPlatform, firstPrice);
                    e = EcpmReporter.reportLoss(fullScreenAd, levelMap, info);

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
            // The SDK's eCPM level string is parsed as an integer. A null or non-numeric value
            // throws and yields 0, so "150" gives 150 and "abc" gives 0.
            return fullScreenAd != null ? Integer.parseInt(fullScreenAd.getECPMLevel()) : 0;
        } catch (Throwable e) {
            Logger.error(TAG, "hECPM error", e);
            return 0;
        }
    }

    @Override
    public ZJSplashAd createAd() {
        // Must follow a successful load, because it takes the SDK object and the listener that
        // loading left on this loader.
        return new BaiduFullScreenVideoAd(this);
    }
}
