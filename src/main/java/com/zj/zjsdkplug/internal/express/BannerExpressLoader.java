/*
 * Loads one banner ad through the SDK's UnifiedBannerView and exposes it as a single express ad
 * item. loadAd builds the view with a BannerListener, which sends the load result to the loader's
 * listener. getAds then lazily wraps the shared view in one BannerEntry. That entry binds itself
 * to the same listener so exposure, click and close events reach it. The loader also answers
 * bidding through the view's eCPM and win/loss notifications. getAds needs loadAd to have run
 * first, because BannerEntry reads the loader's bannerView and listener3.
 */
package com.zj.zjsdkplug.internal.express;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.bidding.BiddingReporter;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.download.DownloadConfirmListeners;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.request.RequestLoader;
import com.zj.zjsdkplug.internal.utils.DensityUtils;
import com.zj.zjsdkplug.internal.utils.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Banner广告
 */
public class BannerExpressLoader extends BaseExpressLoader implements AdCallback2 {

    /**
     * Also used as the prefix of failure messages, e.g. "--402_NullPointerException" when loading
     * throws.
     */
    public static final String LOG_TAG = "--402";
    /**
     * Created by loadAd; BannerEntry copies this reference, so the loader and its entry drive the
     * same view.
     */
    public UnifiedBannerView bannerView;
    /**
     * Holds at most one entry, added on the first getAds call.
     */
    public final List<ZJNativeExpressAd> adList;
    /**
     * Nulled at the end of loadAd, so the loader keeps no handle on the activity after the request
     * starts.
     */
    public SoftReference<Activity> activityRef;
    public final int width;
    /**
     * Set by loadAd and cleared by onNoAD; BannerEntry dereferences it to bind, so it must be
     * non-null when getAds first runs.
     */
    public BannerListener listener3;

    public BannerExpressLoader(SoftReference<Activity> activity, RequestLoader.LoadListener<List<ZJNativeExpressAd>> listener, String adId, AdSlotConfig adConfig, int width, boolean insideSlot) {
        super(listener, adId, adConfig, insideSlot);
        this.activityRef = activity;
        // Negative widths clamp to 0, which createLayoutParams treats as no width given.
        this.width = Math.max(0, width);
        adList = new ArrayList<>();
    }

    @Override
    public int getBidPrice() {
        try {
            // Yields 0 both when no banner exists and when the SDK call throws, so callers cannot
            // tell a zero bid from a failure.
            return bannerView != null ? bannerView.getECPM() : 0;
        } catch (Throwable t) {
            Logger.error(LOG_TAG, "hECPM error", t);
            return 0;
        }
    }

    @Override
    public void onBiddingResult(boolean win, int firstPrice, int secondPrice, int winnerPlatform, int otherPlatform, int firstBidding, int secondBidding, int state) {
        // Ignored if no banner was created. A win first sends the price map; if that form throws,
        // it falls back to sending only secondPrice.
        if (bannerView != null) {
            if (win) {
                try {
                    Map extraInfo = new HashMap();
                    extraInfo.put("expectCostPrice", firstPrice);
                    extraInfo.put("highestLossPrice", secondPrice);
                    bannerView.sendWinNotification(extraInfo);
                } catch (Throwable t) {
                    try {
                        bannerView.sendWinNotification(secondPrice);
                    } catch (Throwable tt) {
                        Logger.warn(LOG_TAG, "sendLossNotification error", tt);
                    }
                }
            } else {
                try {
                    // The loss reason is derived from state, not from winnerPlatform.
                    bannerView.sendLossNotification(firstPrice, BiddingReporter.mapSdkCode(state), "2");
                } catch (Throwable t) {
                    Logger.warn(LOG_TAG, "sendLossNotification error", t);
                }
            }
        }
    }

    @Override
    public boolean isValid() {
        return bannerView != null && bannerView.isValid();
    }

    @Override
    public void loadAd() {
        if (listener == null) {
            return;
        }
        // A cleared soft reference gives null here and ends in the same 992012 failure as a
        // finishing activity.
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null || activity.isFinishing()) {
            listener.onAdFailed(this, 992012, "Activity为空或Finished");
            return;
        }
        try {
            listener3 = new BannerListener(this);
            bannerView = new UnifiedBannerView(activity, adConfig.slotId, listener3);
            bannerView.setRefresh(0);
            // The download confirm listener is attached only when the slot params ask for it.
            if (adConfig.params.needDownloadConfirm()) {
                bannerView.setDownloadConfirmListener(DownloadConfirmListeners.LISTENER);
            }
            // The result arrives later through BannerListener's onNoAD or onADReceive, not from
            // this call.
            bannerView.loadAD();
        } catch (Throwable t) {
            Logger.error(LOG_TAG, "loadAD error", t);
            listener.onAdFailed(BannerExpressLoader.this, 992002, LOG_TAG + "_" + t.getClass().getSimpleName());
        }
        // Runs on both the success and the exception path, since the activity is only needed to
        // construct the view.
        activityRef = null;
    }

    @Override
    public List<ZJNativeExpressAd> getAds() {
        // Only the first call creates an entry; later calls return the same list, so repeated
        // calls never add duplicates.
        if (adList != null && adList.isEmpty()) {
            adList.add(new BannerEntry(this));
        }
        return adList;
    }

    /**
     * Forwards SDK callbacks. owner is used only for the one load result and is then dropped, so a
     * second result is ignored. entry receives display events once bound.
     */
    public static final class BannerListener implements UnifiedBannerADListener {

        public BannerExpressLoader owner;
        public BannerEntry entry;
        /**
         * Makes onAdShow fire once per binding; clear resets it.
         */
        public boolean exposed;

        public BannerListener(BannerExpressLoader owner) {
            this.owner = owner;
        }

        @Override
        public void onNoAD(AdError adError) {
            if (owner != null && owner.listener != null) {
                AdReporter.report(owner.adConfig, 4, adError.getErrorCode(), adError.getErrorMsg());
                owner.listener.onAdFailed(owner, adError.getErrorCode(), adError.getErrorMsg());
                // Only the failure path clears listener3; onADReceive keeps it so a later getAds
                // can still bind the entry.
                owner.listener3 = null;
                owner = null;
            }
        }

        @Override
        public void onADReceive() {
            if (owner != null && owner.listener != null) {
                owner.listener.onAdLoaded(owner);
                owner = null;
            }
        }

        @Override
        public void onADExposure() {
            if (!exposed) {
                exposed = true;
                if (entry != null) {
                    entry.onAdShow();
                }
            }
        }

        @Override
        public void onADClosed() {
            if (entry != null) {
                entry.onAdClose();
            }
            clear();
        }

        @Override
        public void onADClicked() {
            if (entry != null) {
                entry.onAdClick();
            }
        }

        @Override
        public void onADLeftApplication() {
        }

        public final void bindExpressAd(BannerEntry banner) {
            entry = banner;
        }

        public final void clear() {
            owner = null;
            entry = null;
            exposed = false;
        }
    }

    /**
     * The single displayable item for a loaded banner, wrapping the loader's view.
     */
    public static final class BannerEntry extends BaseExpressAdItem {
        public final int width;
        public UnifiedBannerView bannerView;

        /**
         * Width and view are copied from the loader at construction, so later changes to the
         * loader's fields do not reach this entry.
         */
        public BannerEntry(BannerExpressLoader loader) {
            super(loader);
            width = loader.width;
            this.bannerView = loader.bannerView;
            // In bidding slots, the banner's eCPM is reported as soon as the entry exists.
            if (loader.adConfig.params.isBidding()) {
                notifyEvent(loader.getBidPrice());
            }
            loader.listener3.bindExpressAd(this);
        }

        @Override
        public void render(@NonNull Activity activity) {
            // A null view means destroy already ran or no banner was created.
            if (bannerView == null) {
                reportError(993003, "广告过期，请重新请求");
                return;
            }
            notifyRendered(bannerView);
        }

        private ViewGroup.LayoutParams createLayoutParams(ViewGroup container) {
            try {
                int w;
                // Example: width 0 with a 1080 px wide container gives w = 1080 and h = round(1080
                // / 6.4) = round(168.75) = 169.
                if (width > 0) {
                    w = DensityUtils.dp2px(SdkManager.getInstance().getContext(), width);
                } else if (container != null && container.getWidth() > 0) {
                    w = container.getWidth();
                } else {
                    w = DensityUtils.getScreenWidth(SdkManager.getInstance().getContext());
                }
                int h = Math.round(w / 6.4f); // 高度按宽高比 6.4:1 计算
                return new ViewGroup.LayoutParams(w, h);
            } catch (Throwable ignore) {
            }
            // Fallback if the context or density lookup throws: full parent width, height wrapping
            // the content.
            return new ViewGroup.LayoutParams(-1, -2);
        }

        @Override
        public void showAd(@NonNull Activity activity, @NonNull ViewGroup container, @Nullable ViewGroup.LayoutParams params) {
            if (bannerView == null) {
                reportError(993003, "广告过期，请重新请求");
                return;
            }
            try {
                // Already inside the target container, so nothing is re-added.
                if (bannerView.getParent() != null && bannerView.getParent() == container) {
                    return;
                }
                // A view can have only one parent, so it is detached first; if detaching throws,
                // showAd returns without adding or reporting.
                if (bannerView.getParent() != null) {
                    try {
                        ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                    } catch (Throwable t) {
                        return;
                    }
                }
                // Caller-supplied params take precedence over the computed banner size.
                container.addView(bannerView, params != null ? params : createLayoutParams(container));
            } catch (Throwable t) {
                reportError(993002, LOG_TAG + "_" + t.getClass().getSimpleName());
            }
        }

        @Override
        public void destroy() {
            // The reporter and listener are released first, so nothing is reported after this.
            super.destroy();
            // The view is detached before it is destroyed, so the container does not keep a
            // destroyed view.
            if (bannerView != null) {
                try {
                    ViewParent parent = bannerView.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(bannerView);
                    }
                } catch (Throwable t) {
                    Logger.error(t);
                }
                try {
                    bannerView.destroy();
                } catch (Throwable t) {
                    Logger.error(LOG_TAG, "destroy error", t);
                }
                // After this, render and showAd report 993003.
                bannerView = null;
            }
        }
    }
}
