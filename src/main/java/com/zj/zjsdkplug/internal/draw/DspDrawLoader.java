/*
 * Loads up to three express video draw ads from the channel SDK, wraps each one in a DspDrawAd and
 * hands the batch to the load listener, then relays bidding results and render, click and playback
 * events for those ads. loadAd sends the request with this loader as the SDK listener, and
 * onExpressVideoAdLoad or onLoadError ends it with one onAdLoaded or onAdFailed call. The ads list
 * is shared by the load callback, getBidPrice and onBiddingResult, so prices and bid notices only
 * take effect after a successful load.
 */
package com.zj.zjsdkplug.internal.draw;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.garlaren.dsp.Dsp;
import com.garlaren.dsp.ad.DspExpressVideoAd;
import com.garlaren.dsp.api.DspLoadManager;
import com.garlaren.dsp.request.DspExpressVideoAdRequest;
import com.zj.zjsdk.api.v2.draw.ZJDrawAd;
import com.zj.zjsdkplug.internal.bidding.BiddingReporter;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.utils.Logger;
import com.zj.zjsdkplug.internal.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DspDrawLoader extends BaseDrawLoader implements
        AdCallback2, DspLoadManager.ExpressVideoAdListener {

    public final static String TAG = "--604";

    /**
     * Filled only in onExpressVideoAdLoad; an empty list means nothing loaded, which isValid
     * checks.
     */
    public final List<ZJDrawAd> ads; // 拉取到的广告
    public final int maxAds;

    public DspDrawLoader(LoadListener<List<ZJDrawAd>> callback, String codeId, AdSlotConfig config, int adCount) {
        super(callback, codeId, config);
        // An adCount of 5 becomes 3 and an adCount of 2 stays 2; this is the count sent with the
        // request.
        this.maxAds = Math.min(adCount, 3);
        this.ads = new ArrayList<>();
    }

    /**
     * Every wrapped ad gets the same notice; the platform and bidding index arguments are unused.
     */
    @Override
    public void onBiddingResult(boolean isWin, int firstPrice, int secondPrice, int winnerPlatform, int otherPlatform, int firstBidding, int secondBidding, int state) {
        if (ads == null || ads.isEmpty()) return;
        try {
            if (isWin) {
                // 竞价成功
                for (ZJDrawAd ad : ads) {
                    if (ad instanceof DspDrawAd) {
                        // A win passes only secondPrice. A loss passes firstPrice and the loss type
                        // mapped from state. A throw from one ad ends the loop for the rest.
                        DspDrawAd.setBidSuccess((DspDrawAd) ad, secondPrice);
                    }
                }
            } else { // 竞价失败
                // The state code is mapped once, before the loop, so all ads share one loss type.
                int lossType = BiddingReporter.mapBidResult(state);
                for (ZJDrawAd ad : ads) {
                    if (ad instanceof DspDrawAd) {
                        DspDrawAd.reportBidFail((DspDrawAd) ad, firstPrice, lossType);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.warn(TAG, "setBidEcpm error", e);
        }
    }

    /**
     * Highest eCPM among the loaded ads, or 0 when none are loaded; ads priced 120 and 300 give
     * 300.
     */
    @Override
    public int getBidPrice() {
        int ecpm = 0;
        if (isValid()) {
            for (ZJDrawAd ad : ads) {
                int price = ad instanceof DspDrawAd ? DspDrawAd.getPrice((DspDrawAd) ad) : 0;
                if (price > ecpm) {
                    ecpm = price;
                }
            }
        }
        return ecpm;
    }

    @Override
    public List<ZJDrawAd> getAds() {
        return ads;
    }

    @Override
    public boolean isValid() {
        return ads != null && !ads.isEmpty();
    }

    /**
     * With no callback it returns silently, as no one could be told; a missing application context
     * fails with 992012 before the load manager is checked. The SDK answers through
     * onExpressVideoAdLoad or onLoadError.
     */
    @Override
    public void loadAd() {
        if (callback == null) return;
        Context appCtx = SdkManager.getInstance().getContext(); // 应用Context
        if (appCtx == null) {
            callback.onAdFailed(this, 992012, "Context为空"); // 上下文为空
            return;
        }
        DspLoadManager sdk = Dsp.getLoadManager();
        if (sdk == null) {
            // A missing load manager fails with 992006, separate from the 992008 used for an empty
            // result.
            callback.onAdFailed(this, 992006, "渠道初始化未完成"); // 渠道初始化未完成
            return;
        }
        try {
            DspExpressVideoAdRequest request = new DspExpressVideoAdRequest(config.slotId);
            // 开发者ID
            String appId = config.params.getString("app_id");
            // The app id is optional; an absent or empty value is not set on the request.
            if (StringUtils.isNotEmpty(appId)) {
                request.setAppId(appId);
            }
            // 请求广告数量，最多3条
            request.setAdNum(maxAds);
            // 下载类广告的二次确认对话框，配置为1时开启
            int enableConfirm = config.params.getInt("download_confirm", 0);
            request.isDownloadConfirm(enableConfirm == 1);

            sdk.loadExpressVideoAd(request, this);
        } catch (Throwable e) {
            Logger.info(TAG, "loadExpressVideoAd error", e);
            // Any throw while building or sending the request fails with 992002 and a message such
            // as --604_NullPointerException.
            callback.onAdFailed(this, 992002, TAG + "_" + e.getClass().getSimpleName()); // 渠道_异常名
        }
    }

    /**
     * The parameter shadows the field, so the field is reached through this.ads. A wrapper that
     * throws is logged and skipped, so a batch with one bad ad still succeeds; only an empty
     * result or every wrapper failing gives 992008.
     */
    @Override
    public void onExpressVideoAdLoad(@NonNull List<DspExpressVideoAd> ads) {
        // 拉取信息流视频广告成功
        if (callback == null) return;
        // 检查广告是否有效
        if (!ads.isEmpty()) {
            for (DspExpressVideoAd it : ads) {
                try {
                    this.ads.add(new DspDrawAd(this, it));
                } catch (Throwable e) {
                    Logger.info(TAG, "unknown error", e);
                }
            }
        }
        if (this.ads != null && !this.ads.isEmpty()) {
            callback.onAdLoaded(this); // 拉取成功
        } else {
            callback.onAdFailed(this, 992008, "渠道返回为空"); // 渠道返回为空
        }
    }

    /**
     * The SDK's own code and message go to the callback and then to AdReporter with code 4;
     * without a callback neither happens.
     */
    @Override
    public void onLoadError(int errCode, String errMsg) {
        if (callback != null) {
            callback.onAdFailed(this, errCode, errMsg); // 拉取失败
            AdReporter.report(config, 4, errCode, errMsg);
        }
    }

    /**
     * Wraps one SDK express video ad: it prices itself for bidding, takes win and loss notices,
     * and turns the SDK's interaction callbacks into the base class's events.
     */
    public final static class DspDrawAd extends BaseDrawAd implements DspExpressVideoAd.InteractionListener {

        public DspExpressVideoAd dspAd; // 广告对象

        public DspDrawAd(DspDrawLoader loader, DspExpressVideoAd ad) {
            super(loader);
            this.dspAd = ad;
            // In bidding mode the price is reported once, when the ad is wrapped.
            if (loader.config.params.isBidding()) {
                reportEvent(getEcpm());
            }
        }

        public static int getPrice(DspDrawAd ecpmAd) {
            return ecpmAd.getEcpm();
        }

        /**
         * Gives 0 once onDestroy has cleared the SDK ad, so a destroyed ad cannot raise
         * getBidPrice.
         */
        private int getEcpm() {
            return dspAd != null ? dspAd.getEcpm() : 0;
        }

        @Override
        public void render(@NonNull Activity activity) {
            if (dspAd != null) {
                try {
                    // The listener is set before render so the render result callbacks reach this
                    // wrapper; a throw is only logged and reportFail is not called.
                    dspAd.setInteractionListener(this);
                    dspAd.render(activity);
                } catch (Throwable e) {
                    Logger.error(TAG, "render error", e);
                }
            }
        }

        @Override
        public void onExpressVideoRenderSuccess(@NonNull View adView) {
            // 通知渲染成功
            reportRender(adView);
        }

        @Override
        public void onExpressVideoRenderFail(int errCode, String errMsg) {
            reportFail(errCode, errMsg);
        }

        @Override
        public void onExpressVideoAdShow() {
            // Exposure is reported first, then passed on as the video start.
            onAdShow();
            if (videoListener != null) {
                videoListener.onVideoStart();
            }
        }

        @Override
        public void onExpressVideoAdClick() {
            onAdClick();
        }

        @Override
        public void onExpressVideoPlayError(int errCode, String errMessage) {
            if (videoListener != null) {
                // Play errors use code 993009 with the SDK's code and message joined by a bar:
                // code 5 with message timeout gives 5|timeout.
                videoListener.onVideoError(993009, errCode + "|" + errMessage);
            }
        }

        public static void setBidSuccess(DspDrawAd ad, int win) {
            ad.reportBidSuccess(win);
        }

        public static void reportBidFail(DspDrawAd ad, int win, int type) {
            ad.sendBidFail(win, type);
        }

        public final void reportBidSuccess(int win) {
            if (dspAd != null) {
                dspAd.biddingSuccess(win);
            }
        }

        public final void sendBidFail(int win, int type) {
            if (dspAd != null) {
                dspAd.biddingFail(win, type);
            }
        }

        @Override
        public void onDownloadConfirmDialogShow() {

        }

        @Override
        public void onDownloadConfirmDialogDismiss() {

        }

        @Override
        public void onDestroy() {
            // After this, render and both bid notices do nothing, since each checks dspAd, and the
            // price is 0.
            dspAd = null;
        }
    }
}
