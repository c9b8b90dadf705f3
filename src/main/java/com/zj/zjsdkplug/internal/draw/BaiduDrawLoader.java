/*
 * Loads template draw ads through BaiduNativeManager and wraps each returned ExpressResponse as a
 * ZJDrawAd. loadAd builds the request from the slot config and passes this loader as the listener.
 * onNativeLoad fills the shared ads list and tells the LoadListener whether anything arrived,
 * while the fail and no-ad callbacks report failure. After loading, getBidPrice exposes the
 * highest parsed ECPM, and onBiddingResult sends the win or loss outcome to every wrapped
 * response. Each ExpressAdWrapper renders its own response and forwards exposure, click and render
 * results to the controller held by its base class.
 */
package com.zj.zjsdkplug.internal.draw;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.View;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.zj.zjsdk.api.v2.draw.ZJDrawAd;
import com.zj.zjsdkplug.internal.bidding.BiddingReporter;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.ecpm.EcpmReporter;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.utils.Logger;
import com.zj.zjsdkplug.internal.utils.StringUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 模板信息流加载器
 */
public class BaiduDrawLoader extends BaseDrawLoader implements AdCallback2,
        BaiduNativeManager.ExpressAdListener {

    public static final String LOG_TAG = "--605";

    /**
     * Filled only by onNativeLoad; getAds, isValid, getBidPrice and onBiddingResult all read this
     * same list, so its contents are the load result.
     */
    public final List<ZJDrawAd> ads = new LinkedList<>();

    /**
     * Target render size in pixels, copied into each wrapper; render applies it only when both
     * values are positive.
     */
    public final int width, height;

    public BaiduDrawLoader(LoadListener<List<ZJDrawAd>> callback, String posId,
                           AdSlotConfig config, int width, int height) {
        super(callback, posId, config);
        this.width = width;
        this.height = height;
    }

    @Override
    public List<ZJDrawAd> getAds() {
        return ads;
    }

    @Override
    public boolean isValid() {
        return ads != null && !ads.isEmpty();
    }

    @Override
    public void loadAd() {
        // Without a listener there is nobody to report to, so the load is skipped silently rather
        // than failing.
        if (callback == null) {
            return;
        }
        Context context = SdkManager.getInstance().getContext();
        if (context == null) {
            callback.onAdFailed(this, 992012, "Context为空");
            return;
        }
        try {
            // Any exception from building or starting the request, including a missing config or
            // params, is caught below and reported as a failure carrying the exception's simple
            // class name.
            BaiduNativeManager manager = new BaiduNativeManager(context, config.slotId);
            String appSid = config.params.getString("app_id");
            // The app id is set only when present; otherwise the manager keeps its own default.
            if (StringUtils.isNotEmpty(appSid)) {
                manager.setAppSid(appSid);
            }
            RequestParameters.Builder builder = new RequestParameters.Builder()
                    .downloadAppConfirmPolicy(config.params.needDownloadConfirm() ? 2 : 3);
            // Setting the floor is wrapped separately, so a failure here drops the floor but still
            // sends the request.
            try {
                builder.setBidFloor(config.params.getBidFloor());
            } catch (Throwable ig) {
            }
            RequestParameters parameters = builder.build();
            // Results arrive later through onNativeLoad, onNativeFail or onNoAd on this loader.
            manager.loadExpressAd(parameters, this);
        } catch (Throwable e) {
            Logger.error(LOG_TAG, "loadExpressAd error", e);
            callback.onAdFailed(this, 992002,
                    "--605_" + e.getClass().getSimpleName());
        }
    }

    @Override
    public void onLpClosed() {

    }

    @Override
    public void onNativeFail(int code, String msg) {
        onNativeFail(code, msg, null);
    }

    @Override
    public void onNativeLoad(List<ExpressResponse> list) {
        if (callback == null) {
            return;
        }
        // Each response is wrapped on its own, so a wrapper that throws while being built is
        // logged and skipped without losing the others.
        if (list != null && !list.isEmpty()) {
            for (ExpressResponse expressResponse : list) {
                try {
                    ads.add(new ExpressAdWrapper(this, expressResponse));
                } catch (Throwable e) {
                    Logger.error(LOG_TAG, "unknown error", e);
                }
            }
        }
        // Success is judged on the list after wrapping, so a non-empty response list in which
        // every wrapper failed still ends as an empty-channel failure.
        if (ads != null && !ads.isEmpty()) {
            callback.onAdLoaded(this);
        } else {
            callback.onAdFailed(this, 992008, "渠道返回为空");
        }
    }

    @Override
    public void onNoAd(int code, String msg) {
        onNoAd(code, msg, null);
    }

    @Override
    public void onVideoDownloadFailed() {

    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    @Override
    public void onBiddingResult(boolean win, int firstPrice, int secondPrice, int winnerPlatform,
                              int otherPlatform, int firstBidding, int secondBidding, int state) {
        // With nothing loaded there is no response to notify, so the bidding result is dropped.
        if (ads == null || ads.isEmpty()) {
            return;
        }
        try {
            if (win) {
                for (ZJDrawAd drawAd : ads) {
                    if (!(drawAd instanceof ExpressAdWrapper)) {
                        continue;
                    }
                    // On a win, every wrapper reports the second price with the same win details;
                    // the map is rebuilt for each wrapper.
                    LinkedHashMap<String, Object> kv = EcpmReporter.buildWinInfo(secondPrice, otherPlatform, secondBidding);
                    ((ExpressAdWrapper) drawAd).reportLevel(secondPrice, kv);
                }
            } else {
                // On a loss, both info pairs are built once and shared by every wrapper.
                Pair<Integer, HashMap<String, Object>> bidFailInfo = BiddingReporter
                        .buildBiddingFailInfo(state, winnerPlatform, firstPrice);
                Pair<Integer, LinkedHashMap<String, Object>> pair = EcpmReporter
                        .buildLossInfo(firstPrice, winnerPlatform, firstBidding, state);
                for (ZJDrawAd drawAd : ads) {
                    if (!(drawAd instanceof ExpressAdWrapper)) {
                        continue;
                    }
                    ((ExpressAdWrapper) drawAd).reportPairs(pair, bidFailInfo);
                }
            }
        } catch (Throwable e) {
            Logger.warn(LOG_TAG, "setBidEcpm error", e);
        }
    }

    @Override
    public int getBidPrice() {
        // Returns the highest ECPM across the wrappers, or 0 when none parse. For levels "120",
        // "abc" and "300", the unparsable one counts as 0 and the result is 300.
        int ecpm = 0;
        if (isValid()) {
            for (ZJDrawAd xpDrawAd : ads) {
                int eCPM = (xpDrawAd instanceof ExpressAdWrapper) ?
                        ((ExpressAdWrapper) xpDrawAd).parseEcpm() : 0;
                if (eCPM > ecpm) {
                    ecpm = eCPM;
                }
            }
        }
        return ecpm;
    }

    /**
     * The listener is called and the report is sent only while a listener is set; the response
     * argument is not used.
     */
    public void onNativeFail(int code, String msg, ExpressResponse response) {
        if (callback != null) {
            callback.onAdFailed(this, code, msg);
            AdReporter.report(config, 4, code, msg);
        }
    }

    public void onNoAd(int code, String msg, ExpressResponse response) {
        if (callback != null) {
            callback.onAdFailed(this, code, msg);
            AdReporter.report(config, 4, code, msg);
        }
    }

    public static class ExpressAdWrapper extends BaseDrawAd
            implements ExpressResponse.ExpressInteractionListener {

        /**
         * Cleared by reset after onDestroy or a render exception. After that, render,
         * render-success and win/loss reporting all do nothing for this wrapper.
         */
        public ExpressResponse expressResponse;
        public final int width, height;

        public ExpressAdWrapper(BaiduDrawLoader loader, ExpressResponse expressResponse) {
            super(loader);
            this.expressResponse = expressResponse;
            this.width = loader.width;
            this.height = loader.height;
            // In bidding mode the parsed ECPM is stored on the controller at once, so getECPM
            // reflects it before rendering.
            if (loader.config.params.isBidding()) {
                reportEvent(parseEcpm());
            }
        }

        public final int parseEcpm() {
            if (expressResponse != null) {
                try {
                    // The ECPM level arrives as a string; null, empty or non-numeric values fall
                    // through to 0.
                    return Integer.parseInt(expressResponse.getECPMLevel());
                } catch (Throwable ignore) {
                }
            }
            return 0;
        }

        @Override
        public void onDestroy() {
            reset();
        }

        @Override
        public void render(@NonNull Activity owner) {
            if (expressResponse != null) {
                try {
                    if (width > 0 && height > 0) {
                        try {
                            // A failure to set the size is ignored, so rendering still goes ahead
                            // without the expected size.
                            expressResponse.setExpectedSizePixel(width, height);
                        } catch (Throwable throwable) {
                        }
                    }
                    // The listener is registered before render, so the render success or failure
                    // callbacks reach this wrapper.
                    expressResponse.setInteractionListener(this);
                    expressResponse.render();
                } catch (Throwable e) {
                    Logger.error(e);
                    // A render that throws is reported through the controller, and the response is
                    // dropped so it cannot be rendered or reported again.
                    reportFail(993006, "--605_" + e.getClass().getSimpleName());
                    reset();
                }
            }
        }

        /**
         * This clears only the response; the base class's private reset of the controller and
         * listeners is separate and is not reached from here.
         */
        private void reset() {
            expressResponse = null;
        }

        @Override
        public void onAdClick() {
            super.onAdClick();
        }

        @Override
        public void onAdExposed() {
            onAdShow();
        }

        @Override
        public void onAdRenderFail(View view, String msg, int code) {
            reportFail(code, msg);
        }

        @Override
        public void onAdRenderSuccess(View view, float width, float height) {
            if (expressResponse != null) {
                View expressAdView = expressResponse.getExpressAdView();
                // Reports the view taken from the response itself, not the view passed to this
                // callback.
                reportRender(expressAdView);
            }
        }

        @Override
        public void onAdUnionClick() {

        }

        public final void reportPairs(Pair<Integer, LinkedHashMap<String, Object>> pair,
                                      Pair<Integer, HashMap<String, Object>> bidFailInfo) {
            if (expressResponse != null) {
                // Errors from reporting are returned rather than thrown, and are only logged.
                Throwable error = EcpmReporter.reportLoss(expressResponse, pair, bidFailInfo);
                if (error != null) {
                    Logger.warn(LOG_TAG, "report error", error);
                }
            }
        }

        public final void reportLevel(int ecpm, LinkedHashMap<String, Object> kv) {
            if (expressResponse != null) {
                Throwable error = EcpmReporter.reportWin(expressResponse, ecpm, kv);
                if (error != null) {
                    Logger.warn(LOG_TAG, "report error", error);
                }
            }
        }
    }
}
