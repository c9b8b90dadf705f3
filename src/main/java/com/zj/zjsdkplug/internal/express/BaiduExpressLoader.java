/*
 * Loads Baidu express (template) ads through BaiduNativeManager and wraps each returned
 * ExpressResponse in a BaiduExpressAdItem for the shared load listener. loadAd builds the manager
 * and request parameters and passes this object as the callback. onNativeLoad then fills the ads
 * list and reports loaded or failed, while onNoAd and onNativeFail report failure. Each item
 * binds, renders and attaches its response view on demand, and forwards click, exposure, dislike
 * and render-failure callbacks to the reporter held by BaseExpressAdItem. For bidding, each item's
 * ECPM is parsed from the response's ECPM level, getBidPrice takes the highest, and
 * onBiddingResult sends win or loss info back through every item.
 */
package com.zj.zjsdkplug.internal.express;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.bidding.BiddingReporter;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.request.RequestLoader;
import com.zj.zjsdkplug.internal.ecpm.EcpmReporter;
import com.zj.zjsdkplug.internal.utils.Logger;
import com.zj.zjsdkplug.internal.utils.StringUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class BaiduExpressLoader extends BaseExpressLoader implements AdCallback2, BaiduNativeManager.ExpressAdListener {

    public static final String EMPTY = "";

    /**
     * Filled by onNativeLoad and returned as-is by getAds; getBidPrice and onBiddingResult iterate
     * over the same list.
     */
    public final List<ZJNativeExpressAd> ads;
    /**
     * Requested size in pixels, copied into each item; if either value is zero or below,
     * bindAndRender skips setExpectedSizePixel.
     */
    public final int width;
    public final int height;

    /**
     * Wraps one ExpressResponse and registers itself as its interaction and dislike listener,
     * turning those callbacks into calls on the base item's reporter.
     */
    public static final class BaiduExpressAdItem extends BaseExpressAdItem implements ExpressResponse.ExpressInteractionListener, ExpressResponse.ExpressDislikeListener {
        public ExpressResponse response;
        public final int width;
        public final int height;
        /**
         * Set only by onAdRenderSuccess; once true, render and showAd reuse the existing view
         * instead of binding and rendering again.
         */
        public boolean rendered;

        public BaiduExpressAdItem(BaiduExpressLoader loader, ExpressResponse response) {
            super(loader);
            this.response = response;
            this.width = loader.width;
            this.height = loader.height;
//          需要时计算ecpm并传入上报器
            if (loader.adConfig.params.isBidding()) {
                // Bidding slots store the parsed ECPM in the reporter at construction, before any
                // render; parseEcpm yields 0 when the level is not an integer.
                super.notifyEvent(parseEcpm());
            }
        }

        /**
         * The expected size must be set before render(), and a failure to set it is ignored so the
         * ad still renders. Listeners are registered before render() so that render callbacks
         * reach this item.
         */
        public final void bindAndRender() {
            if (width > 0 && height > 0) {
                try {
                    response.setExpectedSizePixel(width, height);
                } catch (Throwable ignored1) {
                }
            }
            response.setInteractionListener(this);
            response.setAdDislikeListener(this);
            response.render();
        }

        @Override
        public void destroy() {
            // Detaches the view and drops the response before the base class clears the reporter
            // and the interaction listener.
            releaseView();
            super.destroy();
        }

        @Override
        public void render(@NonNull Activity activity) {
            // The response is null after releaseView, so a destroyed or failed item reports 993003
            // instead of rendering.
            if (response == null) {
                super.reportError(993003, "");
                return;
            }
            // Already rendered: report the existing view again without binding a second time.
            if (rendered) {
                super.notifyRendered(response.getExpressAdView());
                return;
            }
            try {
                bindAndRender();
                // notifyRendered runs as soon as render() returns, without waiting for
                // onAdRenderSuccess.
                super.notifyRendered(response.getExpressAdView());
            } catch (Throwable t) {
                Logger.error(t);
                super.reportError(993006, "--504_" + t.getClass().getSimpleName());
                releaseView();
            }
        }

        @Override
        public void showAd(@NonNull Activity activity, @NonNull ViewGroup container, @Nullable ViewGroup.LayoutParams params) {
            if (response == null) {
                super.reportError(993003, "");
                return;
            }
            try {
                // Renders lazily when showAd is called without an earlier successful render.
                if (!rendered) {
                    bindAndRender();
                }
                View view = response.getExpressAdView();
                if (view == null) {
                    super.reportError(993006, "getExpressAdView return null");
                    return;
                }
                // The view is already in this container, so nothing is added and a duplicate
                // addView is avoided.
                if (view.getParent() != null && view.getParent() == container) {
                    return;
                }
                // A view can have only one parent, so it is first detached from any other
                // container; if that fails, showAd returns quietly instead of letting addView
                // throw.
                if (view.getParent() != null) {
                    try {
                        ((ViewGroup) view.getParent()).removeView(view);
                    } catch (Throwable ignored) {
                        return;
                    }
                }
                // The caller's layout params are used when given; otherwise the container's
                // defaults apply.
                if (params != null) {
                    container.addView(view, params);
                } else {
                    container.addView(view);
                }
            } catch (Throwable t) {
                Logger.error(t);
                super.reportError(993006, "--504_" + t.getClass().getSimpleName());
                releaseView();
            }
        }

        @Override
        public void onAdClick() {
            super.onAdClick();
        }

        @Override
        public void onAdUnionClick() {

        }

        @Override
        public void onAdRenderSuccess(View view, float width, float height) {
            // Only records success; the rendered notification is sent by render or showAd.
            rendered = true;
        }

        @Override
        public void onAdRenderFail(View view, String errMsg, int errCode) {
            // Render failures go through reportError with Baidu's own code and message.
            super.reportError(errCode, errMsg);
        }

        @Override
        public void onAdExposed() {
            // Exposure is reported as a show.
            super.onAdShow();
        }

        @Override
        public void onDislikeItemClick(String reason) {
            // Choosing any dislike reason closes the ad through the reporter.
            super.onAdClose();
        }

        /**
         * Only the dislike choice matters; opening or closing the dislike window does nothing.
         */
        @Override
        public void onDislikeWindowShow() {
        }

        @Override
        public void onDislikeWindowClose() {

        }

        /**
         * The response null check makes repeat calls no-ops; errors while removing the view are
         * logged only.
         */
        private void releaseView() {
            if (response != null) {
                try {
                    View view = response.getExpressAdView();
                    if (view != null) {
                        ViewParent viewParent = view.getParent();
                        if (viewParent != null) {
                            ((ViewGroup) viewParent).removeView(view);
                        }
                    }
                } catch (Throwable t) {
                    Logger.debug("--504", "destroy error", t);
                }
                // Cleared even when removing the view threw, so the item can never render or show
                // again.
                response = null;
            }
        }

        /**
         * The ECPM level comes back as a string, e.g. "120" gives 120; a null or non-numeric level
         * makes parseInt throw, and the swallowed exception gives 0.
         */
        private int parseEcpm() {
            if (response != null) {
                try {
                    return Integer.parseInt(response.getECPMLevel());
                } catch (Throwable ignored) {
                }
            }
            return 0;
        }

        /**
         * EcpmReporter returns a Throwable instead of throwing; a non-null one is only logged.
         */
        private void sendAction(int action, LinkedHashMap<String, Object> pairs) {
            if (response != null) {
                Throwable t = EcpmReporter.reportWin(response, action, pairs);
                if (t != null) {
                    Logger.warn("--504", "report error", t);
                }
            }
        }

        /**
         * Sends both the loss info and the bidding-fail info for this item's response; errors are
         * returned and logged, as in sendAction.
         */
        private void sendPairs(Pair<Integer, LinkedHashMap<String, Object>> action, Pair<Integer, HashMap<String, Object>> bidding) {
            if (response != null) {
                Throwable t = EcpmReporter.reportLoss(response, action, bidding);
                if (t != null) {
                    Logger.warn("--504", "report error", t);
                }
            }
        }
    }

    /**
     * The bidding flag is kept by the base class, where it selects the reporter type for each
     * item.
     */
    public BaiduExpressLoader(RequestLoader.LoadListener<List<ZJNativeExpressAd>> listener, String slotId, AdSlotConfig adConfig, int width, int height, boolean bidding) {
        super(listener, slotId, adConfig, bidding);
        this.width = width;
        this.height = height;
        this.ads = new LinkedList<>();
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
    public int getBidPrice() {
        // Highest ECPM across items, 0 when nothing loaded; e.g. levels "80", "150" and "abc" give
        // 80, 150 and 0, so 150.
        int result = 0;
        if (isValid()) {
            int temp;
            for (ZJNativeExpressAd item : ads) {
                if (item instanceof BaiduExpressAdItem) {
                    temp = ((BaiduExpressAdItem) item).parseEcpm();
                } else {
                    temp = 0;
                }
                if (temp > result) {
                    result = temp;
                }
            }
        }
        return result;
    }

    @Override
    public void loadAd() {
        if (super.listener != null) {
            // Without an application context the load fails at once with 992012.
            Context context = SdkManager.getInstance().getContext();
            if (context == null) {
                super.listener.onAdFailed(BaiduExpressLoader.this, 992012, "");
                return;
            }
            try {
                BaiduNativeManager nativeManager = new BaiduNativeManager(context, super.adConfig.slotId);
                // The app id is set on the manager only when the slot config supplies a non-empty
                // one.
                String k = super.adConfig.params.getString("app_id");
                if (StringUtils.isNotEmpty(k)) {
                    nativeManager.setAppSid(k);
                }
                final RequestParameters.Builder builder = new RequestParameters.Builder()
                        .downloadAppConfirmPolicy(super.adConfig.params.needDownloadConfirm() ? 2 : 3);
                // A failure to set the bid floor is ignored so the request still goes out.
                try {
                    builder.setBidFloor(super.adConfig.params.getBidFloor());
                } catch (Throwable ignored) {
                }
                // This loader receives the result through onNativeLoad, onNoAd or onNativeFail.
                nativeManager.loadExpressAd(builder.build(), this);
            } catch (Throwable t) {
                Logger.debug("--504", "loadExpressAd error", t);
                super.listener.onAdFailed(BaiduExpressLoader.this, 992002, "--504_" + t.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onNoAd(int errorCode, String message) {
        // Delegates with a null response; both overloads report the same way.
        onNoAd(errorCode, message, null);
    }

    @Override
    public void onNoAd(int errorCode, String message, ExpressResponse response) {
        // Failure goes to the listener and is also reported through AdReporter with type 4.
        if (super.listener != null) {
            super.listener.onAdFailed(this, errorCode, message);
            AdReporter.report(super.adConfig, 4, errorCode, message);
        }
    }

    @Override
    public void onBiddingResult(boolean isWin, int firstPrice, int secondPrice, int winnerPlatform, int otherPlatform, int firstBidding, int secondBidding, int state) {
        // Nothing loaded, so there is nothing to report for.
        if (ads == null || ads.isEmpty()) {
            return;
        }
        try {
            // A win reports the second price to every item; a loss builds both info pairs once and
            // shares them across all items.
            if (isWin) {
                for (ZJNativeExpressAd ad : ads) {
                    if (ad instanceof BaiduExpressAdItem) {
                        LinkedHashMap<String, Object> pairs = EcpmReporter.buildWinInfo(secondPrice, otherPlatform, secondBidding);
                        ((BaiduExpressAdItem) ad).sendAction(secondPrice, pairs);
                    }
                }
            } else {
                Pair<Integer, HashMap<String, Object>> bidding = BiddingReporter.buildBiddingFailInfo(state, winnerPlatform, firstPrice);
                Pair<Integer, LinkedHashMap<String, Object>> pairs = EcpmReporter.buildLossInfo(firstPrice, winnerPlatform, firstBidding, state);
                for (ZJNativeExpressAd ad : ads) {
                    if (ad instanceof BaiduExpressAdItem) {
                        ((BaiduExpressAdItem) ad).sendPairs(pairs, bidding);
                    }
                }
            }
        } catch (Throwable t) {
            // Exceptions are logged so a bidding result never breaks the caller.
            Logger.warn("--504", EMPTY, t);
        }
    }

    @Override
    public void onNativeFail(int errorCode, String msg) {
        onNativeFail(errorCode, msg, null);
    }

    @Override
    public void onNativeFail(int errorCode, String msg, ExpressResponse response) {
        if (super.listener != null) {
            super.listener.onAdFailed(BaiduExpressLoader.this, errorCode, msg);
            AdReporter.report(super.adConfig, 4, errorCode, msg);
        }
    }

    @Override
    public void onNativeLoad(List<ExpressResponse> responses) {
        if (super.listener != null) {
            // Each response is wrapped on its own, so a constructor failure drops only that
            // response.
            if (responses != null && !responses.isEmpty()) {
                for (ExpressResponse response : responses) {
                    try {
                        ads.add(new BaiduExpressAdItem(this, response));
                    } catch (Throwable t) {
                        Logger.debug("--504", "unknown error", t);
                    }
                }
            }
            // When no item could be built (null, empty or all failed) the load fails with 992008;
            // otherwise onAdLoaded is called once for the whole batch.
            if (ads == null || ads.isEmpty()) {
                super.listener.onAdFailed(BaiduExpressLoader.this, 992008, "渠道返回为空");
            } else {
                super.listener.onAdLoaded(BaiduExpressLoader.this);
            }
        }
    }

    @Override
    public void onLpClosed() {

    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    @Override
    public void onVideoDownloadFailed() {

    }
}
