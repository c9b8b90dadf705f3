/*
 * Loads one TapTap banner ad for a slot and wraps it so the shared express-ad base classes can
 * render, show, destroy and bid with it. loadAd checks the SDK manager and the held Activity, and
 * it parses the configured slot id as a numeric space id. It then creates a TapAdNative and
 * registers this object as the listener. onBannerAdLoad or onError reports the outcome through the
 * RequestLoader listener. The ads list filled by onBannerAdLoad drives getBidPrice, isValid,
 * getAds and onBiddingResult.
 */
package com.zj.zjsdkplug.internal.express;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapBannerAd;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.bidding.BiddingReporter;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.request.RequestLoader;
import com.zj.zjsdkplug.internal.utils.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: TapTap Banner广告加载器，渠道标识 --510
 */
public class TapBannerExpressLoader extends BaseExpressLoader implements
        AdCallback2, TapAdNative.BannerAdListener{

    /**
     * Tag put on log messages and on failure messages built from exception class names, for
     * example --510_IllegalStateException.
     */
    public static final String LOG_TAG = "--510";

    /**
     * Only onBannerAdLoad appends to this list. It stays empty until a banner arrives, and while
     * it is empty isValid is false and onBiddingResult does nothing.
     */
    public final List<ZJNativeExpressAd> ads;
    /**
     * 持有Activity的软引用，加载后释放
     */
    public SoftReference<Activity> activityRef;

    public TapBannerExpressLoader(SoftReference<Activity> activityRef,
                                  RequestLoader.LoadListener<List<ZJNativeExpressAd>> listener,
                                  String slotId, AdSlotConfig adConfig, boolean printLog) {
        super(listener,slotId,adConfig,printLog);
        // A SoftReference lets the Activity be reclaimed under memory pressure. It is read only in
        // loadAd.
        this.activityRef = activityRef;
        this.ads = new ArrayList<>();
    }


    @Override
    public void loadAd() {
        if (listener == null) {
            return;
        }
        // The manager is checked before the Activity, so an uninitialized channel reports 992006
        // even when the Activity is also gone.
        TapAdManager adManager = TapAdManager.get();
        if (adManager == null) {
            listener.onAdFailed(this, 992006, "渠道初始化未完成");
            return;
        }
        Activity activity = activityRef.get();
        // A finishing or destroyed Activity is treated like a reclaimed one and reported with
        // 992012.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            listener.onAdFailed(this, 992012, "Context为空");
            return;
        }
        int spaceId;
        try {
            // TapTap takes a numeric space id. For example "1000" parses to 1000, while a
            // non-numeric or empty id fails with 992007.
            spaceId = Integer.parseInt(adConfig.slotId);
        } catch (NumberFormatException e) {
            listener.onAdFailed(this, 992007, "渠道配置错误");
            return;
        }
        try {
            TapAdNative adNative = adManager.createAdNative(activity);
            // One banner is requested per load. The result arrives in onBannerAdLoad or onError.
            adNative.loadBannerAd(new AdRequest.Builder().withSpaceId(spaceId).build(), this);
        } catch (Throwable e) {
            Logger.debug(LOG_TAG, "loadBannerAd error",e);
            listener.onAdFailed(this, 992002,
                    LOG_TAG + "_" + e.getClass().getSimpleName());
        }
        // Reached only after a load was attempted, whether it succeeded or threw. It releases the
        // Activity, so activityRef is null afterwards.
        activityRef = null;
    }

    @Override
    public void onBiddingResult(boolean win, int firstPrice, int secondPrice, int winnerPlatform, int otherPlatform, int firstBidding, int secondBidding, int state) {
        if (ads == null || ads.isEmpty()) {
            return;
        }
        try {
            if (win) {
                Map<String, Object> ext = new HashMap<>();
                // A win sends firstPrice as the expected cost and secondPrice as the highest
                // losing price.
                ext.put("expect_cost_price",firstPrice);
                ext.put("highest_loss_price",secondPrice);
                // Every banner wrapper receives the same map.
                for (ZJNativeExpressAd ad : ads) {
                    if (ad instanceof TapBannerExpressAd) {
                        ((TapBannerExpressAd) ad).sendWinNotification(ext);
                    }
                }
            } else {
                // A loss sends parameters built from firstPrice, winnerPlatform and the loss reason.
                // secondPrice is not used on this path.
                Map<String, Object> ext = BiddingReporter.buildWinParams(firstPrice, winnerPlatform, state);
                for (ZJNativeExpressAd ad : ads) {
                    if (ad instanceof TapBannerExpressAd) {
                        ((TapBannerExpressAd) ad).sendLossNotification(ext);
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure while notifying is logged as a warning and not rethrown.
            Logger.warn(LOG_TAG, "setBidEcpm error", e);
        }
    }

    @Override
    public int getBidPrice() {
        // Returns the highest price among the wrapped banners, or 0 when none is loaded or priced.
        // For example, one banner priced 200 gives 200.
        int price = 0;
        if (isValid()) {
            for (ZJNativeExpressAd ad : ads) {
                int newPrice = 0;
                if (ad instanceof TapBannerExpressAd) {
                    newPrice = ((TapBannerExpressAd) ad).getBidPrice();
                }
                price = Math.max(price, newPrice);
            }
        }
        return price;
    }

    @Override
    public List<ZJNativeExpressAd> getAds() {
        return ads;
    }

    @Override
    public boolean isValid() {
        return ads != null && !ads.isEmpty();
    }

    /**
     * 方法说明：请求广告成功的回调
     */
    @Override
    public void onBannerAdLoad(TapBannerAd tapBannerAd) {
        if (listener != null) {
            try {
                // If wrapping the banner or the onAdLoaded call throws, the same catch reports the
                // load as an empty return with 992008.
                ads.add(new TapBannerExpressAd(this, tapBannerAd));
                listener.onAdLoaded(this);
            } catch (Throwable e) {
                Logger.debug(LOG_TAG, e);
                listener.onAdFailed(this, 992008,"渠道返回为空");
            }
        }
    }


    /**
     * 方法说明：请求广告失败的回调
     */
    @Override
    public void onError(int i, String s) {
        if (listener != null) {
            // After the listener is told, the error code and message are also passed to AdReporter
            // with the slot config and type 4.
            listener.onAdFailed(this, i, s);
            AdReporter.report(adConfig, 4, i, s);
        }
    }


    /**
     * @description Banner 实例
     */
    public static final class TapBannerExpressAd extends BaseExpressAdItem implements
            TapBannerAd.BannerInteractionListener {

        /**
         * The wrapped banner. destroy sets it to null, and after that render and showAd report
         * 993003 and the bidding notifications do nothing.
         */
        public TapBannerAd bannerAd;

        public TapBannerExpressAd(TapBannerExpressLoader loader,
                           TapBannerAd tapBannerAd) {
            super(loader);
            this.bannerAd = tapBannerAd;
            // Only bidding slots publish the price through notifyEvent at construction.
            if (!((BaseExpressLoader)loader).adConfig.params.isBidding()) {
                return;
            }
            notifyEvent(getBidPrice());
        }

        /**
         * 获取竞价的出价，失败时返回0
         *
         * @return 竞价出价
         */
        private int getBidPrice() {
            if (bannerAd != null) {
                try {
                    // The price is read from the media extra map under "bid_price" and is only
                    // accepted if it is a Number. For example 150.7 becomes 150. A String value or
                    // a missing key gives 0.
                    if (bannerAd.getMediaExtraInfo() != null
                            && bannerAd.getMediaExtraInfo().containsKey("bid_price")) {
                        Object o = bannerAd.getMediaExtraInfo().get("bid_price");
                        if (o instanceof Number) {
                            return ((Number) o).intValue();
                        }
                    }
                } catch (Throwable e) {
                    Logger.debug(LOG_TAG, "hECPM error", e);
                }
            }
            return 0;
        }


        /**
         * 竞胜
         */
        public final void sendWinNotification(Map<String, Object> ext) {
            if (bannerAd != null) {
                bannerAd.sendWinNotification(ext);
            }
        }

        /**
         * 竞败
         */
        public final void sendLossNotification(Map<String, Object> ext) {
            if (bannerAd != null) {
                bannerAd.sendLossNotification(ext);
            }
        }


        /**
         * 方法说明: 将当前Banner广告渲染成一个view对象
         */
        @Override
        public void render(@NonNull Activity activity) {
            if (bannerAd == null) {
                reportError(993003, "广告过期，请重新请求");
                return;
            }
            try {
                // Registers this wrapper before the view is fetched, so TapTap interaction
                // callbacks reach the overrides below.
                bannerAd.setBannerInteractionListener(this);
                View bannerView = bannerAd.getBannerView();
                notifyRendered(bannerView);
            } catch (Throwable e) {
                reportError(993002,
                        LOG_TAG + "_" + e.getClass().getSimpleName());
            }
        }

        @Override
        public void showAd(@NonNull Activity activity, @NonNull ViewGroup viewGroup,
                           @Nullable ViewGroup.LayoutParams params) {
            if (bannerAd == null) {
                reportError(993003, "广告过期，请重新请求");
                return;
            }
            try {
                bannerAd.setBannerInteractionListener(this);
                View bannerView = bannerAd.getBannerView();
                // A null view is reported with 993006 instead of being passed to addView.
                if (bannerView == null) {
                    reportError(993006, "getBannerView return null");
                    return;
                }
                // If the view is already in this container nothing happens, so repeated showAd
                // calls never add it twice.
                if (bannerView.getParent() != null && bannerView.getParent() == viewGroup) {
                    return;
                }
                // Since a View can have only one parent, it is first removed from any other
                // container. If that removal throws, showAd returns without reporting.
                if (bannerView.getParent() != null) {
                    try {
                        ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                    } catch (Throwable e) {
                        return;
                    }
                }
                // Without caller params the banner fills the parent's width and wraps its height.
                viewGroup.addView(bannerView, params == null ?
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT) : params);
            } catch (Throwable e) {
                reportError(993002,
                        LOG_TAG + "_" + e.getClass().getSimpleName());
            }
        }

        /**
         * 方法说明: 销毁广告，释放内存
         */
        @Override
        public void destroy() {
            // Reporter and listener are dropped first, so callbacks raised during dispose reach no
            // caller.
            reporter = null;
            interactionListener = null;
            if (bannerAd != null) {
                try {
                    // A dispose failure is only logged, and the banner is cleared either way.
                    bannerAd.dispose();
                } catch (Throwable e) {
                    Logger.debug(LOG_TAG, e);
                }
                bannerAd = null;
            }
        }


        /**
         * Download clicks are ignored.
         */
        @Override
        public void onDownloadClick() {
        }


        @Override
        public void onAdClick() {
            // Click, show and close only delegate to the base-class handlers.
            super.onAdClick();
        }

        @Override
        public void onAdShow() {
            super.onAdShow();
        }

        @Override
        public void onAdClose() {
            super.onAdClose();
        }
    }
}
