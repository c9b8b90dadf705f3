/*
 * Requests one ad from a third-party multi-ad library, wraps it as a MultiAd and reports the
 * outcome to the load listener. The loader also takes part in bidding: it reports the highest item
 * eCPM as its bid and passes win or loss notices down to each item. Failure paths clear the
 * listener, so later load or failure callbacks on this loader are ignored. A MultiAd is shown by
 * binding the library ad to a caller's container, while render is not supported and only reports
 * an error. Exposure, click, failure and close events from the library are forwarded to the base
 * item's callbacks.
 */
package com.zj.zjsdkplug.internal.express;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.ViewGroup;

import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdkplug.internal.bidding.BiddingReporter;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.request.RequestLoader;
import com.zj.zjsdkplug.internal.utils.Logger;

import java.util.LinkedList;
import java.util.List;

public class MultiAdLoader extends BaseExpressLoader implements AdCallback2,
        AdRequestParam.ADLoadListener {

    /**
     * Loaded items; the list is only appended to and iterated.
     */
    public final List<ZJNativeExpressAd> ads;
    public static final String ERROR_TAG = "--511";

    public MultiAdLoader(RequestLoader.LoadListener<List<ZJNativeExpressAd>> listener, @Nullable String appId, AdSlotConfig adConfig, boolean requestReport) {
        super(listener, appId, adConfig, requestReport);
        this.ads = new LinkedList<>();
    }

    @Override
    public void onBiddingResult(boolean isWin, int firstPrice, int secondPrice, int winnerPlatform, int otherPlatform, int firstBidding, int secondBidding, int state) {
        if (null != ads && ! ads.isEmpty()) {
            try {
                if (isWin) {
                    for (ZJNativeExpressAd item : ads) {
                        if (item instanceof MultiAd) {
                            MultiAd.notifyWin((MultiAd) item, secondPrice);
                        }
                    }
                } else {
                    Pair<String, String> info = BiddingReporter.mapAdnChannel(state, winnerPlatform);
                    for (ZJNativeExpressAd item : ads) {
                        if (item instanceof MultiAd) {
                            MultiAd.notifyLoss((MultiAd) item, firstPrice, info.first, info.second);
                        }
                    }
                }
            } catch (Throwable th) {
                Logger.warn(ERROR_TAG, "", th);
            }
        }
    }

    @Override
    public int getBidPrice() {
        if (isValid()) {
            int ret = 0;
            int tmp;
            for (ZJNativeExpressAd item : ads) {
                if (item instanceof MultiAd) {
                    tmp = MultiAd.getEcpmOf((MultiAd) item);
                } else {
                    tmp = 0;
                }
                if (tmp > ret) {
                    ret = tmp;
                }
            }
            return ret;
        }
        return 0;
    }

    @Override
    public List<ZJNativeExpressAd> getAds() {
        return ads;
    }

    @Override
    public boolean isValid() {
        return ads != null && ! ads.isEmpty();
    }

    @Override
    public void loadAd() {
        if (null != listener) {
            // A null request is reported as 992006, and no request is sent.
            final IMultiAdRequest request = AiClkAdManager.getInstance().createAdRequest();
            if (null == request) {
                listener.onAdFailed(this, 992006, "渠道初始化未完成");
            } else {
                try {
                    // Asks for exactly one ad with the ad type fixed to 3; results come back
                    // through onADLoaded or onAdFailed on this loader.
                    request.invokeADV(new AdRequestParam.Builder()
                            .adslotID(adConfig.slotId)
                            .adCount(1)
                            .adType(3)
                            .adLoadListener(this)
                            .build());
                } catch (Throwable e) {
                    Logger.error(ERROR_TAG, "invokeADV error", e);
                    listener.onAdFailed(this, 992002, ERROR_TAG + "_" + e.getClass().getSimpleName());
                }
            }
        }
    }

    @Override
    public void onADLoaded(IMultiAdObject adObject) {
        if (null != listener) {
            if (null != adObject) {
                try {
                    // If wrapping throws, the item is left out, and with an empty list the call
                    // falls through to the 992008 failure.
                    ads.add(new MultiAd(this, adObject));
                } catch (Throwable e) {
                    Logger.error(ERROR_TAG, "unknown error", e);
                }
                if (null != ads && ! ads.isEmpty()) {
                    listener.onAdLoaded(this);
                    return;
                }
            }
            listener.onAdFailed(this, 992008, "渠道返回为空");
            // The listener is dropped only on failure, so a later failure callback from the
            // library cannot report a second time.
            listener = null;
        }
    }

    @Override
    public void onAdFailed(String s) {
        if (null != listener) {
            listener.onAdFailed(this, 70000, s);
            // Library failures use code 70000 both for the listener and for AdReporter.
            AdReporter.report(adConfig, 4, 70000, s);
            listener = null;
        }
    }

    /**
     * Wraps one library ad object and serves both as the state listener set in showAd and as the
     * event listener passed to bindView.
     */
    public static final class MultiAd extends BaseExpressAdItem implements IMultiAdObject.ADStateListener,
            IMultiAdObject.ADEventListener {
        public IMultiAdObject multiAd;

        public MultiAd(MultiAdLoader loader, IMultiAdObject ad) {
            super(loader);
            this.multiAd = ad;
            // In bidding slots the eCPM goes to the base notifyEvent as soon as the item is built,
            // before the listener hears of the load.
            if (loader.adConfig.params.isBidding()) {
                notifyEvent(getEcpm());
            }
        }

        private int getEcpm() {
            // A destroyed item reports an eCPM of 0, so it never raises the loader's bid.
            return (null == multiAd ? 0 : multiAd.getECPM());
        }

        public static int getEcpmOf(MultiAd multiAd) {
            return multiAd.getEcpm();
        }

        public static void notifyWin(MultiAd ad, int winPrice) {
            ad.sendWinNotice(winPrice);
        }

        public static void notifyLoss(MultiAd ad, int price, String reason, String adnId) {
            ad.sendLossNotice(price, reason, adnId);
        }

        /**
         * Both notices do nothing once the library ad is destroyed, and they log any throw from
         * the library.
         */
        public final void sendWinNotice(int winPrice) {
            if (null != multiAd) {
                try {
                    multiAd.winNotice(winPrice);
                } catch (Throwable e) {
                    Logger.warn(ERROR_TAG, "", e);
                }
            }
        }

        public final void sendLossNotice(int price, String reason, String adnId) {
            if (null != multiAd) {
                try {
                    multiAd.lossNotice(price, reason, adnId);
                } catch (Throwable e) {
                    Logger.warn(ERROR_TAG, "", e);
                }
            }
        }

        @Override
        public void destroy() {
            if (null != multiAd) {
                try {
                    multiAd.destroy();
                } catch (Throwable ignored) {
                }
                // Nulling multiAd makes later show and render calls report 993003 instead of
                // touching a destroyed object.
                multiAd = null;
            }
        }

        @Override
        public void showAd(@NonNull Activity activity, @NonNull ViewGroup adContainer, @Nullable ViewGroup.LayoutParams layoutParams) {
            if (null == multiAd) {
                reportError(993003, "");
                return;
            }
            try {
                multiAd.setADStateListener(this);
                // bindView places the ad into the caller's container; the activity and
                // layoutParams arguments are not used here.
                multiAd.bindView(adContainer, this);
            } catch (Throwable throwable) {
                Logger.error(throwable);
                // A bind failure reports 993006 with the exception class name and destroys the
                // item, so it cannot be shown again.
                reportError(993006, throwable.getClass().getSimpleName());
                destroy();
            }
        }

        @Override
        public void render(@NonNull Activity activity) {
            if (null == multiAd) {
                reportError(993003, "");
            } else {
                // This ad can only be shown through showAd; while the ad is alive, render answers
                // with error 993011.
                reportError(993011, "不支持render方法，请调用用showNativeExpressAd方法展示");
            }
        }

        @Override
        public void onADExposed() {
            onAdShow();
        }

        @Override
        public void onAdClick() {
            super.onAdClick();
        }

        @Override
        public void onAdFailed(String s) {
            // A show-time failure from the library goes to both notifyShowError and reportError
            // under code 70001.
            notifyShowError(70001, s);
            reportError(70001, s);
        }

        @Override
        public void onAdEvent(int i, @NonNull Bundle bundle) {
            // Event 2 is the close event
            if (2 == i) {
                onAdClose();
            }
        }
    }
}
