/*
 * Loads one banner through the YkBannerAd SDK and hands it to the caller's LoadListener as a
 * single item. loadAd creates the SDK banner with a YkBannerListener. On load, that listener
 * builds a YkBannerAdItem, which takes the banner from the loader and becomes the target for
 * close, show and click events. The item can only be shown into a container; render is
 * unsupported, and destroy just drops its references.
 */
package com.zj.zjsdkplug.internal.express;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.yeahka.ykads.core.YkAdListener;
import com.yeahka.ykads.core.service.YkBannerAd;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.utils.DensityUtils;
import com.zj.zjsdkplug.internal.utils.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class YkBannerExpressAd extends BaseExpressLoader {

    /**
     * Used as the log tag and as the prefix of error messages built from exception class names.
     */
    public static final String TAG = "--512";

    public final List<ZJNativeExpressAd> adList;

    /**
     * Pixel sizes converted at construction. Values of zero or below are kept as given and passed
     * to setSize unchanged.
     */
    public final int width, height;

    public YkBannerAd bannerAd;

    public YkBannerListener ykListener;

    public SoftReference<Activity> activityRef;

    public YkBannerExpressAd(SoftReference<Activity> activityRef, LoadListener<List<ZJNativeExpressAd>> listener, String id, AdSlotConfig adConfig, int width, int height, boolean isTemplate) {
        super(listener, id, adConfig, isTemplate);
        this.activityRef = activityRef;
        // Example: if dp2px turns 320 into 960, width holds 960, while a width of 0 stays 0.
        if (width > 0) {
            this.width = DensityUtils
                    .dp2px(SdkManager.getInstance().getContext(), width);
        } else {
            this.width = width;
        }

        if (height > 0) {
            this.height = DensityUtils
                    .dp2px(SdkManager.getInstance().getContext(), height);
        } else {
            this.height = height;
        }
        this.adList = new ArrayList<>();
    }

    @Override
    public List<ZJNativeExpressAd> getAds() {
        return adList;
    }

    @Override
    public boolean isValid() {
        return adList != null && !adList.isEmpty();
    }

    @Override
    public void loadAd() {
        final LoadListener<List<ZJNativeExpressAd>> listener = this.listener;

        if (listener != null) {
            final SoftReference<Activity> activityRef = this.activityRef;
            if (activityRef != null) {
                final Activity activity = activityRef.get();

                if (activity == null || activity.isFinishing()) {
                    listener.onAdFailed(this,
                            992012,
                            "Activity为空或Finished"
                    );
                    return;
                }

                try {

                    bannerAd = new YkBannerAd(activity, adConfig.slotId, 3500L);
                    // Stored on the loader so the item constructor can bind itself to this
                    // listener.
                    ykListener = new YkBannerListener(this);
                    bannerAd.setYkAdListener(ykListener);
                    bannerAd.setSize(width, height);
                    bannerAd.loadAd();

                } catch (Throwable e) {
                    Logger.error(TAG, "loadAd error", e);
                    listener.onAdFailed(this,
                            992002,
                            TAG + "_" + e.getClass().getSimpleName()
                    );
                }

                // Cleared after both a started request and a caught failure, so the loader does
                // not keep the activity.
                this.activityRef = null;

                return;
            }

            listener.onAdFailed(this,
                    992012,
                    "Activity为空或Finished"
            );
        }
    }

    /**
     * Delivers the load result to the loader once, then forwards close, show and click events to
     * the bound item.
     */
    public static class YkBannerListener implements YkAdListener {

        public YkBannerExpressAd owner;

        public YkBannerListener(YkBannerExpressAd owner) {
            this.owner = owner;
        }

        public YkBannerAdItem item;

        public final void setCallback(YkBannerAdItem item) {
            this.item = item;
        }

        @Override
        public void onAdLoaded() {
            if (owner != null) {
                // The item constructor reads owner.bannerAd and owner.ykListener, so it must run
                // before either is cleared.
                owner.adList.add(new YkBannerAdItem(owner));
                owner.listener.onAdLoaded(owner);
                // Clearing the owner after the first success means repeated load callbacks add no
                // more items.
                owner = null;
            }
        }

        @Override
        public void onAdFailedToLoad(int i) {
            if (owner != null) {
                // The SDK's integer code is passed through, with a fixed message.
                owner.listener.onAdFailed(owner,
                        i,
                        "onAdFailed"
                );
                AdReporter.report(owner.adConfig, 4, i, "onAdFailed");
                // After a failure both links are cut, so no item can be created from this load.
                owner.ykListener = null;
                owner = null;
            }
        }

        @Override
        public void onAdClosed() {
            if (item != null) {
                item.onAdClose();
            }
        }

        @Override
        public void onAdShown() {
            if (item != null) {
                item.onAdShow();
            }
        }

        @Override
        public void onAdClicked() {
            if (item != null) {
                item.onAdClick();
            }
        }
    }

    public static class YkBannerAdItem extends BaseExpressAdItem {

        public YkBannerAd bannerAd;

        /**
         * Takes the banner from the loader and clears it there, then binds itself to the listener
         * kept on the loader.
         */
        public YkBannerAdItem(YkBannerExpressAd owner) {
            super(owner);
            this.bannerAd = owner.bannerAd;
            owner.bannerAd = null;
            owner.ykListener.setCallback(this);
        }

        @Override
        public void render(@NonNull Activity activity) {
            // Always fails with 993011, because the banner can only be shown through showAd.
            reportError(993011, "不支持render方法，请调用用showNativeExpressAd方法展示");
        }

        @Override
        public void showAd(@NonNull Activity activity, @NonNull ViewGroup container, @Nullable ViewGroup.LayoutParams layoutParams) {
            if (bannerAd == null) {
                reportError(993003, "广告过期，请重新请求");
                return;
            }

            try {
                // activity and layoutParams are not used; the size comes from setSize at load
                // time.
                bannerAd.showAD(container);
            } catch (Throwable e) {
                // The banner is kept on failure, so a later showAd can try again.
                reportError(993002, TAG + "_" + e.getClass().getSimpleName());
            }

        }

        /**
         * Only drops references without calling anything on the SDK banner; a later showAd then
         * reports 993003.
         */
        @Override
        public void destroy() {
            this.reporter = null;
            this.interactionListener = null;
            this.bannerAd = null;
        }

    }

}
