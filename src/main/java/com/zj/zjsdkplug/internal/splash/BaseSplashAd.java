/*
 * Supplies the shared state and reporting for splash ad loaders and for the ad objects they hand
 * out. A loader subclass stores the slot id, config and load callback and loads through its own
 * SDK. getResult then builds the displayable ad by calling createAd. SplashAdDelegate wraps that
 * ad: its AdCallback reporter receives show, click, close and error calls, and dispatchEvent
 * passes event codes on to the app's interaction and reward listeners. Once a close or show error
 * reaches a set interaction listener, all references are cleared, and later events and show calls
 * do nothing.
 */
package com.zj.zjsdkplug.internal.splash;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.api.v2.ZJRewardListener;
import com.zj.zjsdk.api.v2.splash.ZJSplashAd;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdInteractionListener;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.loader.AdCallback;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.request.RequestLoader;

/**
 * 开屏广告加载基类
 */
public abstract class BaseSplashAd implements AdLoader<ZJSplashAd> {

    public String posId;// 广告位
    public AdSlotConfig config;// 广告配置
    public RequestLoader.LoadListener<ZJSplashAd> callback;
    /**
     * Copied from the callback at construction, so callback must not be null here.
     */
    public final long startTime;

    public BaseSplashAd(RequestLoader.LoadListener<ZJSplashAd> callback,
                        String posId,// 广告位
                        AdSlotConfig config// 广告配置
    ) {
        this.posId = posId;
        this.config = config;
        this.callback = callback;
        this.startTime = callback.getStartTime();
    }

    @Override
    public AdSlotConfig getConfig() {
        return config;
    }

    public abstract ZJSplashAd createAd();

    /**
     * Each call builds a new ad through createAd, and the subclasses move their SDK object into
     * the ad they build.
     */
    @Override
    public ZJSplashAd getResult() {
        return createAd();
    }

    public static abstract class SplashAdDelegate extends ZJSplashAd implements AdCallback.AdControllerListener {

        public AdCallback reporter;
        public ZJSplashAdInteractionListener interactionListener;

        public ZJRewardListener rewardListener;


        public SplashAdDelegate(BaseSplashAd ad) {
            // The bid price is read only when the loader implements AdCallback2 and the slot is a
            // bidding slot; otherwise it is 0, as it is for YkSplashLoader. This runs before the
            // subclass constructor takes the SDK object, so getBidPrice still finds the ad on the
            // loader.
            int ecpm = (ad instanceof AdCallback2) && ad.config.params.isBidding() ? ((AdCallback2) ad).getBidPrice() : 0;
            reporter = new AdCallback(ad.startTime, 0, ad.posId, null, ad.config, this, ecpm);
        }

        /**
         * Dropping reporter also disables show and every reporting method, since each one checks
         * it first.
         */
        private void clearListeners() {
            reporter = null;
            interactionListener = null;
            rewardListener = null;
        }

        /**
         * Sent to the reporter as a show error; nothing happens once reporter has been cleared.
         */
        public final void reportError(String errorType, int errorCode, String errorMsg) {
            if (reporter != null) {
                reporter.showError(errorCode, errorMsg);
            }
        }

        /**
         * Sends the error straight to AdReporter with the reporter's config and type 4, bypassing
         * the reporter's own show-error path.
         */
        public final void reportAdError(int errorCode, String errorMsg) {
            if (reporter != null) {
                AdReporter.report(reporter.config, 4, errorCode, errorMsg);
            }
        }

        public final int getOrientation() {
            // Defaults to 1 when the params have no orientation or when reporter has been cleared.
            return reporter != null ? reporter.config.params.getInt("orientation", 1) : 1;
        }

        public final boolean isBiddingEnabled() {
            return reporter != null ? reporter.config.params.isBidding() : false;
        }

        public final void reportBidWin() {
            if (reporter != null) {
                reporter.reward(null);
            }
        }

        @Override
        public final int getECPM() {
            // Negative values are clamped, so an ecpm of -1 reads as 0.
            return reporter != null ? Math.max(0, reporter.ecpm) : 0;
        }

        @Override
        public final void lose(int price, String type, String adn) {

        }

        @Override
        public final void win(int maxPrice) {

        }

        public void onAdClick() {
            if (reporter != null) {
                reporter.click();
            }
        }

        public void onAdClose() {
            if (reporter != null) {
                reporter.close();
            }
        }

        public void onAdShow() {
            if (reporter != null) {
                reporter.show();
            }
        }

        public void onAdShowError(int code, String msg) {
            if (reporter != null) {
                reporter.showError(code, msg);
            }
        }

        @Override
        public void setAdInteractionListener(ZJSplashAdInteractionListener listener) {
            this.interactionListener = listener;
        }

        @Override
        public void setRewardListener(@NonNull ZJRewardListener rewardListener) {
            this.rewardListener = rewardListener;
        }

        @Override
        public final void dispatchEvent(int event, Object object) {
            // Only these five codes do anything; any other code is ignored.
            switch (event) {
                case 4:
                    if (interactionListener != null) interactionListener.onSplashAdShow();
                    break;
                case 5:
                    if (interactionListener != null) interactionListener.onSplashAdClick();
                    break;
                case 9:
                    // Listeners are cleared only when an interaction listener received the close;
                    // without one, reporter stays set.
                    if (interactionListener != null) {
                        interactionListener.onSplashAdClose();
                        clearListeners();
                    }
                    break;
                case 2:
                    if (interactionListener != null) {
                        int code = 993001;
                        String msg;
                        try {
                            // A non-ZjAdError object fails the cast, and a null one fails on
                            // getErrorCode. Either way code stays 993001 and msg becomes the
                            // exception's name, e.g. ClassCastException or NullPointerException.
                            ZjAdError error = (ZjAdError) object;
                            code = error.getErrorCode();
                            msg = error.getErrorMsg();
                        } catch (Throwable e) {
                            msg = e.getClass().getSimpleName();
                        }
                        interactionListener.onSplashAdShowError(code, msg);
                        clearListeners();
                    }
                    break;
                case 6:
                    if (rewardListener != null) rewardListener.onRewardVerify(null);
                    break;
            }
        }

        public abstract void showAd(ViewGroup container);

        @Override
        public final void show(ViewGroup container) {
            // Shows only while reporter is set, so after a close or a show error the call is
            // ignored.
            if (reporter != null) {
                showAd(container);
            }
        }
    }
}
