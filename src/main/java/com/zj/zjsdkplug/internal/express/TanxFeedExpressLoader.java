/*
 * Loads Tanx feed ads for a slot and wraps each returned ad so the shared express-ad base classes
 * can render, show, destroy and bid with it. loadAd builds a TanxAdSlot from the clamped count,
 * the width and the configured slot id, and it registers this object as the load listener.
 * onLoaded, onError or onTimeOut then report the outcome through the RequestLoader listener. The
 * ads list filled in onLoaded is the state that getBidPrice, isValid, getAds and onBiddingResult
 * read, so they only give results after a successful load. onBiddingResult also needs the adLoader
 * field set in loadAd.
 */
package com.zj.zjsdkplug.internal.express;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.template.rendering.feed.ITanxFeedExpressAd;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.TanxSdk;
import com.alimm.tanx.ui.ad.ITanxSdkManager;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.request.RequestLoader;
import com.zj.zjsdkplug.internal.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Description: Tanx信息流广告加载器，渠道标识 --509
 */
public class TanxFeedExpressLoader extends BaseExpressLoader implements
        AdCallback2, ITanxAdLoader.OnAdLoadListener<ITanxFeedExpressAd> {

    /**
     * Tag put on log messages and on failure messages built from exception class names, for
     * example --509_NullPointerException.
     */
    public static final String LOG_TAG = "--509";
    /**
     * 请求广告数量
     */
    public final int adCount;
    /**
     * 广告视图期望尺寸
     */
    public final int expressViewWidth;

    /**
     * Only onLoaded appends to this list, and the other methods only iterate it. It stays empty
     * until a load returns at least one wrappable item, and while it is empty isValid is false.
     */
    public final List<ZJNativeExpressAd> ads;
    /**
     * Tanx广告加载器
     */
    public ITanxAdLoader adLoader;

    public TanxFeedExpressLoader(RequestLoader.LoadListener<List<ZJNativeExpressAd>> listener,
                                 String slotId, AdSlotConfig adConfig,
                                 int adCount, int viewWidth, boolean printLog){
        super(listener,slotId,adConfig,printLog);
        // Clamps the requested count into the range 1 to 5, so 0 becomes 1 and 8 becomes 5.
        this.adCount = Math.min(5, Math.max(1, adCount));
        // Negative widths become 0. The value is passed unchanged to setExpressViewAcceptedSize.
        this.expressViewWidth = Math.max(0, viewWidth);
        this.ads = new LinkedList<>();
    }

    @Override
    public int getBidPrice() {
        // Returns the highest price among the wrapped ads. It is 0 when nothing is loaded or no ad
        // reports a price. For example, wrappers priced 120 and 300 give 300.
        int price = 0;
        if (isValid()) {
            for (ZJNativeExpressAd ad : ads) {
                int newPrice = 0;
                if (ad instanceof TanxFeedAdWrapper) {
                    newPrice = ((TanxFeedAdWrapper) ad).getBidPrice();
                }
                price = Math.max(price, newPrice);
            }
        }
        return price;
    }

    @Override
    public void onBiddingResult(boolean win, int firstPrice, int secondPrice, int winnerPlatform, int otherPlatform, int firstBidding, int secondBidding, int state) {
        // Needs both loaded ads and the loader created in loadAd, because the result goes back
        // through adLoader.biddingResult. Any Throwable inside this block is caught and ignored.
        if (isValid() && adLoader != null) {
            try {
                List<ITanxFeedExpressAd> tanxAds = new ArrayList<>();
                for (ZJNativeExpressAd ad : ads) {
                    if (ad instanceof TanxFeedAdWrapper) {
                        // Each wrapper writes win and firstPrice into its ad's bidding info. A
                        // wrapper whose ad was cleared by destroy or render returns null and is
                        // skipped.
                        ITanxFeedExpressAd tanxFeedAd = ((TanxFeedAdWrapper) ad)
                                .applyBiddingResult(win, firstPrice);
                        if (tanxFeedAd != null) {
                            tanxAds.add(tanxFeedAd);
                        }
                    }
                }
                // The loader is only called when at least one ad remains. Its callback only logs.
                if (!tanxAds.isEmpty()) {
                    adLoader.biddingResult(tanxAds, new ITanxRequestLoader.OnBiddingListener<ITanxFeedExpressAd>() {
                        @Override
                        public void onResult(List<ITanxFeedExpressAd> list) {
                            Logger.debug(LOG_TAG, "onBiddingResult");
                        }
                    });
                }
            } catch (Throwable e) {
            }
        }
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
        // Without a listener nothing could receive the outcome, so no request is made.
        if (listener == null) {
            return;
        }
        Context context = SdkManager.getInstance().getContext();
        if (context == null) {
            listener.onAdFailed(this, 992012, "Context为空");
            return;
        }
        // A null SDK manager is reported with 992006 before any loader is created, so adLoader
        // stays null.
        ITanxSdkManager sdkManager = TanxSdk.getSDKManager();
        if (sdkManager == null) {
            listener.onAdFailed(this, 992006, "渠道初始化未完成");
            return;
        }
        try {
            // Kept in a field because onBiddingResult needs this loader later to send bidding
            // results. It stays null if loading never got this far.
            adLoader = sdkManager.createAdLoader(context);
            // The outcome arrives later in onLoaded, onError or onTimeOut, because this object is
            // passed as the listener.
            adLoader.loadFeedAd(new TanxAdSlot.Builder()
                    .adCount(adCount)
                    .pid(adConfig.slotId)
                    .setExpressViewAcceptedSize(expressViewWidth)
                    .build(), this);
        } catch (Throwable e) {
            Logger.debug(LOG_TAG, "loadFeedAd error",e);
            // Exceptions thrown while creating the loader or starting the request are reported
            // with 992002 and a message made of the log tag and the exception's simple class name.
            listener.onAdFailed(this, 992002,
                    LOG_TAG+ "_" + e.getClass().getSimpleName());
        }
    }

    /**
     * 方法说明:请求错误
     * @param error 错误信息
     */
    @Override
    public void onError(TanxError error) {
        if (listener != null) {
            // Passes the Tanx error code and message straight through to the listener.
            listener.onAdFailed(this, error.getCode(), error.getMessage());
        }
    }

    /**
     * 方法说明: 请求广告成功
     * @param items 广告请求内容
     */
    @Override
    public void onLoaded(List<ITanxFeedExpressAd> items) {
        if (listener == null) {
            return;
        }
        // Items that throw while being wrapped are logged and dropped, so a partial batch still
        // counts as loaded.
        if (items != null && !items.isEmpty()) {
            for (ITanxFeedExpressAd item : items) {
                try {
                    ads.add(new TanxFeedAdWrapper(this, item));
                } catch (Throwable e) {
                    Logger.debug(LOG_TAG, "unknown error", e);
                }
            }
        }
        // Reports an empty result when items was null or empty, or when every item failed to wrap.
        if (ads.isEmpty()) {
            listener.onAdFailed(this, 992008, "渠道返回为空");
        } else {
            listener.onAdLoaded(this);
        }
    }

    /**
     * 方法说明:请求超时
     */
    @Override
    public void onTimeOut() {
        if (listener != null) {
            listener.onAdFailed(this, 992004,"onTimeOut");
        }
    }

    /**
     * @description 信息流广告实例wrapper
     */
    public static final class TanxFeedAdWrapper extends BaseExpressAdItem implements ITanxFeedExpressAd.OnFeedAdListener {

        /**
         * The wrapped Tanx ad. clearAd sets it to null, and after that render and showAd report
         * 993003 and applyBiddingResult returns null.
         */
        public ITanxFeedExpressAd ad;

        public TanxFeedAdWrapper(TanxFeedExpressLoader loader, ITanxFeedExpressAd item) {
            super(loader);
            this.ad = item;
            // Only bidding slots publish the price through notifyEvent at construction.
            // Non-bidding slots return here.
            if (!((BaseExpressLoader) loader).adConfig.params.isBidding()) {
                return;
            }
            notifyEvent(getBidPrice());
        }

        /**
         * 获取竞价的出价，失败时返回0
         */
        private int getBidPrice() {
            if (ad != null) {
                try {
                    // The bid price is cast to int. Any exception, such as getBidInfo returning
                    // null, is logged and gives 0.
                    return (int) ad.getBidInfo().getBidPrice();
                } catch (Throwable e) {
                    Logger.error(LOG_TAG,"getBidPrice error",e);
                }
            }
            return 0;
        }

        /**
         * 方法说明: 提交竞价结果
         */
        public final ITanxFeedExpressAd applyBiddingResult(boolean winZj, int winPrice) {
            if (ad == null) {
                return null;
            }
            // Changes the ad's existing bidding info in place and sets it back on the ad. The
            // returned ad is what onBiddingResult collects for adLoader.biddingResult.
            TanxBiddingInfo biddingInfo = ad.getBiddingInfo();
            biddingInfo.setWinPrice(winPrice);
            biddingInfo.setBidResult(winZj);
            ad.setBiddingResult(biddingInfo);
            return ad;
        }

        private void clearAd() {
            ad = null;
        }

        /**
         * 方法说明: 将当前信息流广告视图渲染成一个view对象
         */
        @Override
        public void render(@NonNull Activity activity) {
            // A cleared ad is reported as expired. clearAd keeps ad null.
            if (ad == null) {
                reportError(993003, "广告过期，请重新请求");
                clearAd();
                return;
            }
            try {
                // Registers this wrapper before the view is fetched, so Tanx show, click, close
                // and error callbacks reach the methods below.
                ad.setOnFeedAdListener(this);
                View adView = ad.getAdView(activity);
                // Hands the view to the base class without attaching it anywhere. showAd is the
                // path that adds the view to a container.
                notifyRendered(adView);
            } catch (Throwable e) {
                // Render and show failures both use 993006 with the exception's simple class name.
                reportError(993006, e.getClass().getSimpleName());
            }
        }

        @Override
        public void showAd(@NonNull Activity activity, @NonNull ViewGroup viewGroup,
                           @Nullable ViewGroup.LayoutParams params) {
            if (ad == null) {
                reportError(993003, "广告过期，请重新请求");
                clearAd();
                return;
            }
            try {
                ad.setOnFeedAdListener(this);
                View adView = ad.getAdView(activity);
                // Without caller params the view fills the parent's width and wraps its height.
                viewGroup.addView(adView, params == null ?
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT) : params);
            } catch (Throwable e) {
                reportError(993006, e.getClass().getSimpleName());
            }
        }

        /**
         * 方法说明: 销毁广告，释放内存
         */
        @Override
        public void destroy() {
            // Reporter and listener are dropped first, so callbacks raised during teardown reach
            // no caller.
            reporter = null;
            interactionListener = null;
            if (ad != null) {
                try {
                    // Each teardown step has its own catch, so a failing destroy still lets the
                    // view be detached from its parent.
                    ad.destroy();
                } catch (Throwable e) {
                }
                try {
                    View adView = ad.getAdView();
                    if (adView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                } catch (Throwable e) {
                }
            }
            // From here on, render and showAd report 993003 instead of touching the ad.
            clearAd();
        }

        /**
         * 方法说明: 广告点击回调
         */
        @Override
        public void onClick(@SuppressWarnings("rawtypes") ITanxAd iTanxAd) {
            // Click, show and close callbacks from Tanx are forwarded to the base-class handlers
            // and ignore the ITanxAd argument.
            onAdClick();
        }

        /**
         * 方法说明: 广告展示回调
         */
        @Override
        public void onAdShow(@SuppressWarnings("rawtypes") ITanxAd iTanxAd) {
            onAdShow();
        }

        /**
         * 方法说明: 广告错误的回调
         */
        @Override
        public void onError(String s) {
            // Tanx ad errors are reported with 993006 and Tanx's own message.
            reportError(993006, s);
        }

        @Override
        public void onAdClose(@SuppressWarnings("rawtypes") ITanxAd iTanxAd) {
            onAdClose();
        }
    }

}
