/*
 * Loads native template ads through the Dsp load manager, asking for between one and five at once,
 * and wraps each returned ad in a NativeExpressAdHolder. loadAd checks for a context and a load
 * manager, then builds a request with the app id, ad count and download-confirm flag and passes
 * this loader as the callback. onNativeExpressAdLoad fills the ads list and tells the listener
 * about success or an empty result, and onLoadError forwards SDK failures. The bidding methods
 * read the same list: getBidPrice offers the top eCPM and onBiddingResult pushes the outcome to
 * every holder. Holders relay interaction events to the base item and attach their view in showAd.
 */
package com.zj.zjsdkplug.internal.express;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.garlaren.dsp.Dsp;
import com.garlaren.dsp.ad.DspNativeExpressAd;
import com.garlaren.dsp.api.DspLoadManager;
import com.garlaren.dsp.request.DspNativeExpressAdRequest;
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
 * 获取所有的原生模板广告
 * */
public class NativeExpressAdLoader extends BaseExpressLoader implements AdCallback2, DspLoadManager.NativeExpressAdListener {

    /**
     * Prefix for this loader's log lines and for the failure message made in loadAd's catch block.
     */
    public static final String NATIVE_ERROR_PREFIX = "--505";
    /**
     * Holders created from load results; entries are only appended here, never removed.
     */
    public final List<ZJNativeExpressAd> ads;
    /**
     * Number of ads requested per load, always within 1 to 5 after the constructor.
     */
    public final int adNum;

    public NativeExpressAdLoader(RequestLoader.LoadListener<List<ZJNativeExpressAd>> listener, String slotId, AdSlotConfig adConfig, int adNum, boolean isHardcodeLoad) {
        super(listener, slotId, adConfig, isHardcodeLoad);
        // Clamps the requested count: 0 or a negative becomes 1, 8 becomes 5, and 3 stays 3.
        this.adNum = Math.min(5, Math.max(1, adNum));
        this.ads = new ArrayList<>();
    }

    @Override
    public void onBiddingResult(boolean win, int firstPrice, int secondPrice, int winnerPlatform, int otherPlatform, int firstBidding, int secondBidding, int state) {
        // Nothing is reported when no holders exist; any exception from the bidding calls is
        // caught and logged as a warning.
        if (ads != null && !ads.isEmpty()) {
            try {
                if (win) {
                    for (ZJNativeExpressAd ad : ads) {
                        if (ad instanceof NativeExpressAdHolder) {
                            // A win passes secondPrice to each ad. A loss passes firstPrice with a
                            // reason mapped from state.
                            NativeExpressAdHolder.reportBidSuccess((NativeExpressAdHolder) ad, secondPrice);
                        }
                    }
                } else {
                    // The loss reason comes from state once and is shared by every holder in the
                    // list.
                    int reason = BiddingReporter.mapBidResult(state);
                    for (ZJNativeExpressAd ad : ads) {
                        if (ad instanceof NativeExpressAdHolder) {
                            NativeExpressAdHolder.reportBidFail((NativeExpressAdHolder) ad, firstPrice, reason);
                        }
                    }
                }
            } catch (Throwable e) {
                Logger.warn(NATIVE_ERROR_PREFIX, "setBidEcpm error", e);
            }
        }
    }

    /**
     * Picks the largest eCPM across holders, starting at 0; holders at 50, 200 and 80 give 200,
     * and an empty list gives 0.
     */
    @Override
    public int getBidPrice() {
        int maxEcpm = 0;
        if (this.isValid()) {
            for (ZJNativeExpressAd ad : ads) {
                int ecpm = 0;
                // Any item that is not a NativeExpressAdHolder counts as 0 and cannot become the
                // maximum.
                if (ad instanceof NativeExpressAdHolder) {
                    ecpm = NativeExpressAdHolder.getEcpm((NativeExpressAdHolder) ad);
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
        // A missing listener makes the whole load a no-op with no callback.
        if (listener != null) {
            // Fails before any SDK call when SdkManager holds no context.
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
                DspNativeExpressAdRequest request = new DspNativeExpressAdRequest(adConfig.slotId);
                String ipdAppId = adConfig.params.getString("app_id");
                // An app_id from the slot params replaces the request's default only when it is
                // non-empty.
                if (StringUtils.isNotEmpty(ipdAppId)) {
                    request.setAppId(ipdAppId);
                }
                // Asks the SDK for the clamped count, so at most five ads come from one load
                // request.
                request.setAdNum(adNum);
                // download_confirm defaults to 0, so confirmation is requested only when the param
                // is exactly 1.
                request.isDownloadConfirm(adConfig.params.getInt("download_confirm", 0) == 1);
                manager.loadNativeExpressAd(request, this);
            } catch (Throwable e) {
                Logger.error(NATIVE_ERROR_PREFIX, "loadNativeExpressAd error", e);
                // Any throwable becomes a failure whose message is the prefix plus the exception's
                // simple class name, such as --505_IllegalStateException.
                listener.onAdFailed(this, 992002, NATIVE_ERROR_PREFIX + "_" + e.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onLoadError(int code, String msg) {
        if (listener != null) {
            // The SDK's code and message go to the listener unchanged, then the failure is
            // reported through AdReporter with the slot config.
            listener.onAdFailed(this, code, msg);
            AdReporter.report(adConfig, 4, code, msg);
        }
    }

    @Override
    public void onNativeExpressAdLoad(@NonNull List<DspNativeExpressAd> list) {
        if (listener != null) {
            if (!list.isEmpty()) {
                // Each ad is wrapped on its own; a wrapper that throws is logged and skipped so
                // the others still load.
                for (DspNativeExpressAd ad : list) {
                    try {
                        ads.add(new NativeExpressAdHolder(this, ad));
                    } catch (Throwable e) {
                        Logger.error(NATIVE_ERROR_PREFIX, "unknown error", e);
                    }
                }
            }

            // The outcome depends on the whole list after wrapping: no ads, or every wrapper
            // failing on a first load, gives the empty-result failure.
            if (ads == null || ads.isEmpty()) {
                listener.onAdFailed(this, 992008, "渠道返回为空");
            } else {
                listener.onAdLoaded(this);
            }
        }
    }

    /**
     * Wraps one DspNativeExpressAd as a ZJNativeExpressAd; after destroy nulls dspAd, the bid
     * helpers do nothing and render or showAd report the expired-ad error.
     */
    public static final class NativeExpressAdHolder extends BaseExpressAdItem implements DspNativeExpressAd.InteractionListener {
        public DspNativeExpressAd dspAd;


        public NativeExpressAdHolder(NativeExpressAdLoader loader, DspNativeExpressAd ad) {
            super(loader);
            this.dspAd = ad;
            // When the slot bids, the ad's eCPM is passed to notifyEvent at construction time.
            if (loader.adConfig.params.isBidding()) {
                notifyEvent(readEcpm());
            }
        }

        /**
         * Static entry points the outer loader uses to reach the private helpers, each safe to
         * call on a destroyed holder.
         */
        public static int getEcpm(NativeExpressAdHolder holder) {
            return holder.readEcpm();
        }

        public static void reportBidSuccess(NativeExpressAdHolder holder, int winECpm) {
            holder.notifyBiddingSuccess(winECpm);
        }

        public static void reportBidFail(NativeExpressAdHolder holder, int bidECpm, int reason) {
            holder.notifyBiddingFail(bidECpm, reason);
        }

        /**
         * A destroyed holder reports 0, so it never raises the loader's bid price.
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

        /**
         * Releases the reporter, interaction listener and ad so nothing is forwarded after
         * destruction.
         */
        @Override
        public void destroy() {
            this.reporter = null;
            this.interactionListener = null;
            this.dspAd = null;
        }

        @Override
        public void render(@NonNull Activity hostActivity) {
            if (dspAd == null) {
                reportError(993003, "广告过期，请重新请求");
            } else {
                // The interaction listener is set before the view is fetched; the view goes to
                // notifyRendered as returned.
                dspAd.setInteractionListener(this);
                notifyRendered(dspAd.getNativeExpressView(hostActivity));
            }
        }

        @Override
        public void showAd(@NonNull Activity hostActivity, @NonNull ViewGroup container, @Nullable ViewGroup.LayoutParams params) {
            if (dspAd == null) {
                reportError(993003, "广告过期，请重新请求");
                return;
            }
            // Registered before fetching the view so show, click and render-failure events reach
            // this holder.
            dspAd.setInteractionListener(this);

            View view = dspAd.getNativeExpressView(hostActivity);
            if (view == null) {
                reportError(993006, "getNativeExpressView return null");
                return;
            }

            // A view already inside this container is left as is, since adding a child that has a
            // parent would throw.
            if (view.getParent() != null && view.getParent() == container) {
                return;
            }

            // The view is removed from any other parent first; if that throws, showAd returns
            // quietly without adding it.
            if (view.getParent() != null) {
                try {
                    ((ViewGroup) view.getParent()).removeView(view);
                } catch (Throwable e) {
                    return;
                }
            }

            // Default layout fills the container's width and wraps the view's height.
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            container.addView(view, params);
        }

        /**
         * Template-ad callbacks are forwarded to the base item's generic click, close, error and
         * show handlers.
         */
        @Override
        public void onNativeExpressAdClick() {
            onAdClick();
        }

        @Override
        public void onNativeExpressAdClose() {
            onAdClose();
        }

        @Override
        public void onNativeExpressAdRenderFail(int code, String message) {
            reportError(code, message);
        }

        @Override
        public void onNativeExpressAdShow() {
            onAdShow();
        }
    }
}
