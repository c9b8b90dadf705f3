/*
 * Loads a splash ad through YkSplashAd for a given Activity and wraps it for display. loadAd
 * creates the SDK ad and a YkSplashListener that reports the load result to the callback. createAd
 * then moves the ad into a YkSplashAdWrapper and rebinds the listener to it, after which shown,
 * click and close events feed the wrapper's reporting. The loader does not implement AdCallback2,
 * so its wrapper gets an eCPM of 0.
 */
package com.zj.zjsdkplug.internal.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.yeahka.ykads.core.YkAdListener;
import com.yeahka.ykads.core.service.YkSplashAd;
import com.zj.zjsdk.api.v2.splash.ZJSplashAd;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.error.ErrorFormatter;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.request.RequestLoader;
import com.zj.zjsdkplug.internal.utils.Logger;

import java.lang.ref.SoftReference;

public class YkSplashLoader extends BaseSplashAd {
    public static final String TAG = "--130";

    public static class YkSplashAdWrapper extends SplashAdDelegate {
        public YkSplashAd ykSplashAd;

        public YkSplashAdWrapper(YkSplashLoader loader) {
            super(loader);
            // The wrapper takes the ad; clearing the loader's field makes the loader's isValid
            // return false afterwards.
            this.ykSplashAd = loader.ykSplashAd;
            loader.ykSplashAd = null;
            // bindWrapper ends the load phase, so any later load callback is ignored.
            YkSplashListener.bindWrapper(loader.listener, this);
        }

        /**
         * This is static so the listener can release the wrapper's ad on close without reaching
         * the private clearListeners.
         */
        public static void clearAd(YkSplashAdWrapper wrapper) {
            wrapper.ykSplashAd = null;
        }

        private void clearListeners() {
            this.ykSplashAd = null;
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
                ykSplashAd.showAD(container);
            } catch (Throwable e) {
                onAdShowError(993002, ErrorFormatter.format(TAG, "showAD error", e, TAG + "_"));
                clearListeners();
            }
        }
    }
    /**
     * Released at the end of loadAd, so the Activity is referenced only while the request is being
     * made.
     */
    public SoftReference<Activity> activityRef;// Activity
    public YkSplashAd ykSplashAd;
    public YkSplashListener listener;

    public YkSplashLoader(SoftReference<Activity> activityRef,// Activity
                          RequestLoader.LoadListener<ZJSplashAd> callback,// 回调
                          String posId,// 广告位ID
                          AdSlotConfig config// 广告配置
    ) {
        super(callback, posId, config);
        this.activityRef = activityRef;
    }

    public static class YkSplashListener implements YkAdListener {
        public YkSplashLoader owner;
        public YkSplashAdWrapper wrapper;

        public YkSplashListener(YkSplashLoader owner) {
            this.owner = owner;
        }

        public static void bindWrapper(YkSplashListener listener, YkSplashAdWrapper wrapper) {
            listener.wrapper = wrapper;
            listener.owner = null;
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Needs both owner and its callback. The SDK error code is passed on with a fixed
            // message, and the loader drops its ad and listener so that it reports itself invalid.
            if (owner != null && owner.callback != null) {
                owner.callback.onAdFailed(owner, errorCode, "onAdFailedToLoad");
                AdReporter.report(owner.config, 4, errorCode, "onAdFailedToLoad");
                owner.listener = null;
                owner.ykSplashAd = null;
            }
            // owner is cleared even when callback was null, which ends the load phase.
            owner = null;
        }

        @Override
        public void onAdLoaded() {
            // owner is cleared only on success; the loader keeps listener because createAd needs
            // it.
            if (owner != null && owner.callback != null) {
                owner.callback.onAdLoaded(owner);
                owner = null;
            }
        }

        @Override
        public void onAdShown() {
            if (wrapper != null) wrapper.onAdShow();
        }

        @Override
        public void onAdClicked() {
            if (wrapper != null) {
                wrapper.onAdClick();
            }
        }

        @Override
        public void onAdClosed() {
            if (wrapper != null) {
                // The close is reported first, then the wrapper's ad and the wrapper link are
                // released, so later callbacks do nothing.
                wrapper.onAdClose();
                YkSplashAdWrapper.clearAd(wrapper);
                wrapper = null;
            }
        }
    }

    @Override
    public boolean isValid() {
        // Only checks that an ad object is held; the SDK is not asked whether the ad is ready.
        return ykSplashAd != null;
    }

    @Override
    public void loadAd() {
        if (callback == null) return;

        Activity activity = activityRef != null ? activityRef.get() : null;

        // A destroyed or finishing Activity is treated like a missing one and fails with 992012
        // before any SDK call.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            callback.onAdFailed(this, 992012, "Activity为空或Finished");
            return;
        }

        try {
            ykSplashAd = new YkSplashAd(activity, config.slotId, 3500L);
            listener = new YkSplashListener(this);
            // The listener is attached before loadAd is called, so load callbacks have a listener
            // to reach.
            ykSplashAd.setYkAdListener(listener);
            ykSplashAd.loadAd();

        } catch (Throwable e) {
            Logger.error(TAG, "YkSplashAd error", e);
            callback.onAdFailed(this, 992002, TAG + "_" + e.getClass().getSimpleName());
            // On failure both references are cleared, so isValid reports false.
            listener = null;
            ykSplashAd = null;
        }
        // Runs after both success and failure, so a second loadAd finds no Activity and fails with
        // 992012.
        activityRef = null;
    }

    @Override
    public ZJSplashAd createAd() {
        // Requires a loader whose listener was set by a successful load.
        return new YkSplashAdWrapper(this);
    }
}
