/*
 * Loads banner ads through the Dsp load manager and wraps each returned banner in a BannerAdHolder
 * that the hosting SDK can bid with, render and show. loadAd checks for a context and a load
 * manager, builds a request from the slot config and passes this loader as the callback.
 * onBannerAdLoad or onLoadError then tells the listener whether the load failed or succeeded. The
 * ads list is filled by onBannerAdLoad and read by getBidPrice, isValid, getAds and
 * onBiddingResult, so bidding calls only have an effect after a successful load. Each holder
 * forwards its banner's click, close, show and show-error events to the base item.
 */
package com.zj.zjsdkplug.internal.express;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.garlaren.dsp.Dsp;
import com.garlaren.dsp.ad.DspBannerAd;
import com.garlaren.dsp.api.DspLoadManager;
import com.garlaren.dsp.request.DspBannerAdRequest;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.bidding.BiddingReporter;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.request.RequestLoader;
import com.zj.zjsdkplug.internal.utils.Logger;
import com.zj.zjsdkplug.internal.utils.StringUtils;
import com.zj.zjsdkplug.internal.report.AdReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取所有的banner广告
 * */
public class BannerAdLoader extends BaseExpressLoader implements AdCallback2, DspLoadManager.BannerAdListener {

    /**
     * Tags log lines and is the start of the failure message that loadAd's catch block builds.
     */
    public static final String BANNER_ERROR_PREFIX = "--405";
    /**
     * Holders made from load results; this class only adds to the list and never clears or removes
     * entries.
     */
    public final List<ZJNativeExpressAd> ads;


    /**
     * The list starts empty, so isValid stays false until a load callback has added at least one
     * holder.
     */
    public BannerAdLoader(RequestLoader.LoadListener<List<ZJNativeExpressAd>> listener, String slotId, AdSlotConfig adConfig, boolean isHardcodeLoad) {
        super(listener, slotId, adConfig, isHardcodeLoad);
        ads = new ArrayList<>();
    }

    @Override
    public void onBiddingResult(boolean win, int firstPrice, int secondPrice, int winnerPlatform, int otherPlatform, int firstBidding, int secondBidding, int state) {
        // Runs only when holders exist; the try/catch logs any exception from the bidding calls as
        // a warning instead of letting it reach the bidding caller.
        if (ads != null && !ads.isEmpty()) {
            try {
                if (win) {
                    for (ZJNativeExpressAd ad : ads) {
                        if (ad instanceof BannerAdHolder) {
                            // A win passes secondPrice to each ad. A loss passes firstPrice with a
                            // reason mapped from state.
                            BannerAdHolder.reportBidSuccess((BannerAdHolder) ad, secondPrice);
                        }
                    }
                } else {
                    // The state is mapped to a loss reason once, before the loop, and every holder
                    // gets the same reason.
                    int reason = BiddingReporter.mapBidResult(state);
                    for (ZJNativeExpressAd ad : ads) {
                        if (ad instanceof BannerAdHolder) {
                            BannerAdHolder.reportBidFail((BannerAdHolder) ad, firstPrice, reason);
                        }
                    }
                }
            } catch (Throwable e) {
                Logger.warn(BANNER_ERROR_PREFIX, "setBidEcpm error", e);
            }
        }
    }

    /**
     * Returns the highest eCPM among the holders, starting from 0, so an empty list or only
     * non-positive prices give 0; holders at 120, 0 and 300 yield 300.
     */
    @Override
    public int getBidPrice() {
        int maxEcpm = 0;
        if (this.isValid()) {
            for (ZJNativeExpressAd ad : ads) {
                int ecpm = 0;
                // Items that are not BannerAdHolder count as 0 and cannot raise the maximum.
                if (ad instanceof BannerAdHolder) {
                    ecpm = BannerAdHolder.getEcpm((BannerAdHolder) ad);
                }
                if (ecpm > maxEcpm) {
                    maxEcpm = ecpm;
                }
            }
        }
        return maxEcpm;
    }

    @Override
    public List<ZJNativeExpressAd> getAds() {
        return ads;
    }

    @Override
    public boolean isValid() {
        return ads != null && !ads.isEmpty();
    }

    @Override
    public void loadAd() {
        // With no listener the method does nothing, so no callback of any kind fires.
        if (listener != null) {
            // Fails before touching the ad SDK when no context has been set in SdkManager.
            if (SdkManager.getInstance().getContext() == null) {
                listener.onAdFailed(this, 992012, "Context为空");
                return;
            }

            DspLoadManager manager = Dsp.getLoadManager();
            // A null manager is reported as the channel not having finished initializing.
            if (manager == null) {
                listener.onAdFailed(this, 992006, "渠道初始化未完成");
                return;
            }

            try {
                DspBannerAdRequest request = new DspBannerAdRequest(adConfig.slotId);
                String ipdAppId = adConfig.params.getString("app_id");
                // The app_id from the slot params is set on the request only when it is non-empty.
                if (StringUtils.isNotEmpty(ipdAppId)) {
                    request.setAppId(ipdAppId);
                }
                // download_confirm defaults to 0, so the flag is on only when the param is exactly
                // 1.
                request.isDownloadConfirm(adConfig.params.getInt("download_confirm", 0) == 1);
                // The result comes back to this loader through onBannerAdLoad or onLoadError.
                manager.loadBannerAd(request, this);
            } catch (Throwable e) {
                Logger.error(BANNER_ERROR_PREFIX, "loadBannerAd error", e);
                // The message is the prefix plus the exception's simple class name, for example
                // --405_NullPointerException.
                listener.onAdFailed(this, 992002, BANNER_ERROR_PREFIX + "_" + e.getClass().getSimpleName());
            }
        }
    }
    @Override
    public void onBannerAdLoad(@NonNull List<DspBannerAd> list) {
        if (listener != null) {
            if (!list.isEmpty()) {
                // A holder whose construction throws is logged and skipped, so one bad banner does
                // not drop the rest.
                for (DspBannerAd ad : list) {
                    try {
                        ads.add(new BannerAdHolder(this, ad));
                    } catch (Throwable e) {
                        Logger.error(BANNER_ERROR_PREFIX, "unknown error", e);
                    }
                }
            }

            // Success is judged on the whole ads list: an empty input list, or every wrapper
            // failing on a first load, ends in the empty-result failure.
            if (ads == null || ads.isEmpty()) {
                listener.onAdFailed(this, 992008, "渠道返回为空");
            } else {
                listener.onAdLoaded(this);
            }
        }
    }

    @Override
    public void onLoadError(int code, String msg) {
        if (listener != null) {
            // The listener gets the SDK's own code and message, then the same failure goes to
            // AdReporter with the slot config.
            listener.onAdFailed(this, code, msg);
            AdReporter.report(adConfig, 4, code, msg);
        }
    }

    /**
     * Adapts one DspBannerAd to ZJNativeExpressAd; once destroy clears dspAd, the bid helpers do
     * nothing and render or showAd report the expired-ad error.
     */
    public static final class BannerAdHolder extends BaseExpressAdItem implements DspBannerAd.InteractionListener {
        public DspBannerAd dspAd;


        public BannerAdHolder(BannerAdLoader loader, DspBannerAd ad) {
            super(loader);
            this.dspAd = ad;
            // In bidding mode the ad's eCPM is passed to notifyEvent as soon as the holder is
            // built.
            if (loader.adConfig.params.isBidding()) {
                notifyEvent(readEcpm());
            }
        }

        /**
         * These static helpers let the outer loader reach the private methods; each one tolerates
         * a destroyed holder.
         */
        public static int getEcpm(BannerAdHolder holder) {
            return holder.readEcpm();
        }

        public static void reportBidSuccess(BannerAdHolder holder, int winECpm) {
            holder.notifyBiddingSuccess(winECpm);
        }

        public static void reportBidFail(BannerAdHolder holder, int bidECpm, int reason) {
            holder.notifyBiddingFail(bidECpm, reason);
        }

        /**
         * Gives 0 after destroy, so a destroyed holder cannot raise getBidPrice.
         */
        private int readEcpm() {
            if (dspAd != null) {
                return dspAd.getEcpm();
            }
            return 0;
        }

        private void notifyBiddingSuccess(int winECpm) {
            if (dspAd != null) {
                dspAd.biddingSuccess(winECpm);
            }
        }

        private void notifyBiddingFail(int bidECpm, int reason) {
            if (dspAd != null) {
                dspAd.biddingFail(bidECpm, reason);
            }
        }

        @Override
        public void destroy() {
            this.reporter = null;
            this.interactionListener = null;
            this.dspAd = null;
        }

        /**
         * Banner interaction callbacks map one to one onto the base item's click, close, show and
         * error handlers.
         */
        @Override
        public void onBannerAdClick() {
            onAdClick();
        }

        @Override
        public void onBannerAdClose() {
            onAdClose();
        }

        @Override
        public void onBannerAdShow() {
            onAdShow();
        }

        @Override
        public void onBannerAdShowError(int code, String message) {
            reportError(code, message);
        }

        @Override
        public void render(@NonNull Activity hostActivity) {
            if (dspAd == null) {
                reportError(993003, "广告过期，请重新请求");
            } else {
                // The listener is attached before the view is fetched, so events from the rendered
                // banner reach this holder; the view goes to notifyRendered as returned.
                dspAd.setInteractionListener(this);
                notifyRendered(dspAd.getBannerView(hostActivity));
            }
        }

        @Override
        public void showAd(@NonNull Activity hostActivity, @NonNull ViewGroup container, @Nullable ViewGroup.LayoutParams params) {
            if (dspAd == null) {
                reportError(993003, "广告过期，请重新请求");
                return;
            }
            // Registered before the view is fetched so show and click events are forwarded.
            dspAd.setInteractionListener(this);

            View view = dspAd.getBannerView(hostActivity);
            if (view == null) {
                reportError(993006, "getBannerView return null");
                return;
            }

            // When the view already sits in this container, re-adding it would fail because it has
            // a parent, so the call just returns.
            if (view.getParent() != null && view.getParent() == container) {
                return;
            }

            // The view is detached from any other parent first; if removal throws, it is left
            // where it was and no error is reported.
            if (view.getParent() != null) {
                try {
                    ((ViewGroup) view.getParent()).removeView(view);
                } catch (Throwable e) {
                    return;
                }
            }

            // Without caller params the banner spans the container's width and takes the height of
            // its content.
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            container.addView(view, params);
        }
    }
}
