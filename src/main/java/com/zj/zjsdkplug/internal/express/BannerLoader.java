/*
 * Requests one banner from the banner ad library and sizes it from the configured width and height
 * or from the screen. The loaded banner is wrapped in a BannerAd and the load listener is told of
 * success or failure. The library calls back asynchronously into onAdLoaded or onError on this
 * loader, and the result is then read through getAds. Each BannerAd either adds the banner view to
 * a caller's container in showAd or hands the view out through render. It forwards show, click and
 * dismiss events to the base item, and on destroy it detaches and frees the banner.
 */
package com.zj.zjsdkplug.internal.express;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.request.RequestLoader;
import com.zj.zjsdkplug.internal.utils.DensityUtils;
import com.zj.zjsdkplug.internal.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class BannerLoader extends BaseExpressLoader implements PAGBannerAdLoadListener {
    /**
     * Holds the wrapped results; isValid and getAds both read this list directly, so an empty list
     * means nothing was loaded.
     */
    public final List<ZJNativeExpressAd> ads;
    /**
     * Requested banner size; a value of zero or less means derive it, the width from the screen
     * and the height from the width.
     */
    public final int width, height;
    public static final String EMPTY = "";

    public BannerLoader(RequestLoader.LoadListener<List<ZJNativeExpressAd>> listener, String userID, AdSlotConfig adConfig, int width, int height, boolean requestReport) {
        super(listener, userID, adConfig, requestReport);
        this.width = width;
        this.height = height;
        this.ads = new ArrayList<>();
    }

    /**
     * A positive width is used as is, otherwise the screen width in dp; a missing height follows
     * the 6.4:1 ratio. Example: width 0 on a 360dp screen gives 360 by 56, because the int casts
     * truncate 56.25.
     */
    public final PAGBannerSize createBannerSize() {
        float w = -1;
        if (width > 0) {
            w = width;
        } else {
            // If the screen lookup throws, w stays -1 and the ratio then gives a height that
            // truncates to 0.
            try {
                w = DensityUtils.getScreenWidthDp(SdkManager.getInstance().getContext());
            } catch (Throwable ignored) {
            }
        }
        float h = -1;
        if (height > 0) {
            h = height;
        } else {
            // Without an explicit height, use a 6.4:1 banner ratio
            h = w / 6.4f;
        }
        return new PAGBannerSize((int) w, (int) h);
    }

    @Override
    public boolean isValid() {
        return ads != null && !ads.isEmpty();
    }

    @Override
    public void loadAd() {
        // Without a listener no result could be delivered, so no request is made at all.
        if (null != listener) {
            try {
                // The result arrives later through onAdLoaded or onError on this loader.
                PAGBannerAd.loadAd(adConfig.slotId, new PAGBannerRequest(createBannerSize()), this);
            } catch (Throwable e) {
                Logger.error("--409", "PAGBannerAd.loadAd error", e);
                // A synchronous throw becomes failure 992002, tagged with the exception's simple
                // class name, so the caller still gets a failure callback.
                listener.onAdFailed(this, 992002, "--409_" + e.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onAdLoaded(PAGBannerAd bannerAd) {
        handleBannerAd(bannerAd);
    }

    @Override
    public void onError(int i, String s) {
        if (null != listener) {
            listener.onAdFailed(this, i, s);
            // Library failures also go to AdReporter, after the listener has been told.
            AdReporter.report(adConfig, 4, i, s);
        }
    }

    /**
     * Wraps the single banner; if building the wrapper throws, the list can stay empty and the
     * caller gets 992008 instead of a success.
     */
    public void handleBannerAd(PAGBannerAd item) {
        if (null != listener) {
            try {
                ads.add(new BannerAd(this, item));
            } catch (Throwable e) {
                Logger.error("--409", "unknown error", e);
            }
            if (null == ads || ads.isEmpty()) {
                listener.onAdFailed(this, 992008, "渠道返回为空");
                return;
            }
            listener.onAdLoaded(this);
        }
    }

    @Override
    public List<ZJNativeExpressAd> getAds() {
        return ads;
    }

    /**
     * Owns the library banner until destroy and maps its show, click and dismiss events onto the
     * base item's onAdShow, onAdClick and onAdClose.
     */
    public static final class BannerAd extends BaseExpressLoader.BaseExpressAdItem implements PAGBannerAdInteractionListener {
        public PAGBannerAd bannerAd;

        public BannerAd(BannerLoader adLoader, PAGBannerAd ad) {
            super(adLoader);
            this.bannerAd = ad;
        }

        /**
         * Detaches the banner view from its parent before destroying the banner, then drops the
         * reference so later show or render calls take the 993003 path.
         */
        private void release() {
            if (null != bannerAd) {
                View view = bannerAd.getBannerView();
                if (null != view) {
                    try {
                        ViewParent viewParent = bannerAd.getBannerView().getParent();
                        if (null != viewParent) {
                            ((ViewGroup) viewParent).removeView(view);
                        }
                    } catch (Throwable throwable) {
                        Logger.error(throwable);
                    }
                }
            }
            if (null != bannerAd) {
                try {
                    bannerAd.destroy();
                } catch (Throwable th) {
                    Logger.error("--409", "destroy error", th);
                }
            }
            bannerAd = null;
        }

        private void bindListener() {
            bannerAd.setAdInteractionListener(this);
        }

        @Override
        public void destroy() {
            release();
            // Clearing reporter and interactionListener stops base callbacks from reaching the
            // caller after destruction.
            reporter = null;
            interactionListener = null;
        }

        @Override
        public void showAd(@NonNull Activity activity, @NonNull ViewGroup adContainer, @Nullable ViewGroup.LayoutParams layoutParams) {
            if (null == bannerAd) {
                reportError(993003, "");
                return;
            }
            // Registering here ties show, click and dismiss events to this item before the view is
            // placed.
            bannerAd.setAdInteractionListener(this);
            // Without layout params, addView uses the container's default params.
            if (null != layoutParams) {
                adContainer.addView(bannerAd.getBannerView(), layoutParams);
            } else {
                adContainer.addView(bannerAd.getBannerView());
            }
        }

        @Override
        public void render(@NonNull Activity activity) {
            if (null == bannerAd) {
                reportError(993003, "");
                return;
            }
            bannerAd.setAdInteractionListener(this);
            // render attaches nothing; it only passes the banner view to the base notifyRendered
            // so the caller can place it.
            notifyRendered(bannerAd.getBannerView());
        }

        @Override
        public void onAdShowed() {
            onAdShow();
        }

        @Override
        public void onAdClicked() {
            onAdClick();
        }

        @Override
        public void onAdDismissed() {
            onAdClose();
        }
    }
}
