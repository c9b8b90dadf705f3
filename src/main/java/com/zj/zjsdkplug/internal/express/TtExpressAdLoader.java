/*
 * Requests one banner-style express ad from TTAdSdk for a live Activity and wraps each returned
 * TTNativeExpressAd in a TtExpressAd. loadAd fills in missing sizes from the screen width and a
 * configured ratio and passes this loader as the listener, so onNativeExpressAdLoad or onError
 * reports to the LoadListener and then drops the Activity reference. A wrapped ad sets its
 * interaction and dislike callbacks and renders, then either hands the view to notifyRendered or
 * attaches it to a container. SDK clicks, exposures, dislike selections and render failures go to
 * the base item's handlers.
 */
package com.zj.zjsdkplug.internal.express;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.utils.DensityUtils;
import com.zj.zjsdkplug.internal.utils.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class TtExpressAdLoader extends BaseExpressLoader
        implements TTAdNative.NativeExpressAdListener {
    public static final String TAG = "--403";
    public final List<ZJNativeExpressAd> ads;
    /**
     * Sizes are in dp; a value of 0 or less means loadAd derives it.
     */
    public final int height;
    public final int width;
    public SoftReference<Activity> activityRef;

    public TtExpressAdLoader(SoftReference<Activity> activity, LoadListener<List<ZJNativeExpressAd>> listener, String uuid, AdSlotConfig adConfig, int width, int height, boolean isOutlined) {
        super(listener, uuid, adConfig, isOutlined);
        this.activityRef = activity;
        this.width = width;
        this.height = height;
        this.ads = new ArrayList();
    }

    @Override
    public boolean isValid() {
        return this.ads != null && !this.ads.isEmpty();
    }

    @Override
    public List<ZJNativeExpressAd> getAds() {
        return this.ads;
    }

    @Override
    public void loadAd() {
        if (this.listener != null) {
            if (this.activityRef == null) {
                this.listener.onAdFailed(this, 992012, "Activity为空或Finished");
                return;
            }
            Activity activity = (Activity) this.activityRef.get();
            // A collected or finishing Activity fails before any SDK call. The reference is
            // cleared only by the callbacks below, not on these early returns.
            if (activity == null || activity.isFinishing()) {
                this.listener.onAdFailed(this, 992012, "Activity为空或Finished");
                return;
            }
            try {
                TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
                if (adNative == null) {
                    this.listener.onAdFailed(this, 992006, "渠道初始化未完成");
                    return;
                }
                // Width defaults to the screen width in dp. Height defaults to the width divided
                // by the slot's banner_size value, or 6.4 if none is set, so a 360 dp width gives
                // 360 / 6.4 = 56.25, truncated to 56.
                int width = this.width <= 0 ? (int) DensityUtils.getScreenWidthDp(activity) : this.width;
                int height = this.height <= 0 ? (int) (((float) width) / this.adConfig.params.getFloat("banner_size", 6.4f)) : this.height;
                // The express view size is given in dp and the image size in px through dp2px;
                // exactly one ad is requested, with the PRELOAD load type.
                adNative.loadBannerExpressAd(new AdSlot.Builder().setCodeId(this.adConfig.slotId).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize((float) width, (float) height).setImageAcceptedSize(DensityUtils.dp2px(activity, (float) width), DensityUtils.dp2px(activity, (float) height)).setAdLoadType(TTAdLoadType.PRELOAD).build(), this);
            } catch (Throwable e3) {
                Logger.error(TAG, "loadBannerExpressAd error", e3);
                // Any exception during setup or submission fails with the exception's class name.
                this.listener.onAdFailed(this, 992002, TAG + "_" + e3.getClass().getSimpleName());
            }
        }
    }

    public void onError(int code, String message) {
        if (this.listener != null) {
            this.listener.onAdFailed(this, code, message);
        }
        // Cleared whether or not a listener exists, so the loader stops holding the Activity once
        // the request has finished.
        this.activityRef = null;
    }

    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (this.listener != null) {
            if (ads != null && !ads.isEmpty()) {
                for (TTNativeExpressAd expressAd : ads) {
                    try {
                        // An ad that throws while being wrapped is logged and skipped.
                        this.ads.add(new TtExpressAd(this, expressAd));
                    } catch (Throwable th) {
                        Logger.error(TAG, "unknown error", th);
                    }
                }
            }
            // Fails both for a null or empty result and when no ad could be wrapped.
            if (this.ads == null || this.ads.isEmpty()) {
                this.listener.onAdFailed(this, 992008, "渠道返回为空");
            } else {
                this.listener.onAdLoaded(this);
            }
        }
        this.activityRef = null;
    }

    /** @noinspection unused*/
    public static final class TtExpressAd extends BaseExpressAdItem implements TTNativeExpressAd.ExpressAdInteractionListener,
            TTAdDislike.DislikeInteractionCallback {
        public TTNativeExpressAd expressAd;

        public TtExpressAd(TtExpressAdLoader loader, TTNativeExpressAd expressAd) {
            super(loader);
            this.expressAd = expressAd;
        }

        /**
         * Destroys the SDK ad once and nulls it, so a later render or showAd reports the
         * expired-ad error.
         */
        @Override
        public void destroy() {
            if (this.expressAd != null) {
                try {
                    this.expressAd.destroy();
                } catch (Throwable e) {
                    Logger.error(TAG, "destroy error", e);
                }
                this.expressAd = null;
            }
            this.reporter = null;
            this.interactionListener = null;
        }

        @Override
        public void render(@NonNull Activity activity) {
            if (this.expressAd == null) {
                reportError(993003, "广告过期，请重新请求");
                return;
            }
            try {
                // Both callbacks are set before render, so the SDK reports show, click, dislike
                // and render failure to this object.
                this.expressAd.setExpressInteractionListener(this);
                this.expressAd.setDislikeCallback(activity, this);
                this.expressAd.render();
                // The view is read right after render() and passed to notifyRendered;
                // onRenderSuccess does nothing, so success is not awaited here.
                notifyRendered(this.expressAd.getExpressAdView());
            } catch (Throwable th) {
                Logger.error(th);
                reportError(993006, TAG + "_" + th.getClass().getSimpleName());
            }
        }

        @Override
        public void showAd(@NonNull Activity activity, @NonNull ViewGroup container, @Nullable ViewGroup.LayoutParams layoutParams) {
            if (this.expressAd == null) {
                reportError(993003, "广告过期，请重新请求");
                return;
            }
            try {
                this.expressAd.setExpressInteractionListener(this);
                this.expressAd.setDislikeCallback(activity, this);
                this.expressAd.render();
                // Uses the same setup as render, but attaches the view to the caller's container
                // instead.
                attachView(container, this.expressAd.getExpressAdView(), layoutParams);
            } catch (Throwable th) {
                Logger.error(th);
                reportError(993006, TAG + "_" + th.getClass().getSimpleName());
            }
        }

        public final void attachView(ViewGroup container, View item, ViewGroup.LayoutParams layoutParam) {
            // Nothing happens if the view is already in this container. A view with another parent
            // is removed from it first, because a ViewGroup rejects a child that already has a
            // parent.
            if (item.getParent() == null || item.getParent() != container) {
                if (item.getParent() != null) {
                    try {
                        ((ViewGroup) item.getParent()).removeView(item);
                    } catch (Throwable th) {
                        // If removal from the old parent fails, the view is not added.
                        return;
                    }
                }
                // Default layout params fill the container's width and wrap the content height.
                container.addView(item, layoutParam == null ? new ViewGroup.LayoutParams(-1, -2) : layoutParam);
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onSelected(int i, String str, boolean z) {
            // Choosing a dislike option closes the ad, while onCancel leaves it shown.
            onAdClose();
        }

        @Override
        public void onAdClicked(View view, int i) {
            onAdClick();
        }

        @Override
        public void onAdShow(View view, int i) {
            onAdShow();
        }

        @Override
        public void onRenderFail(View view, String errorMsg, int errorCode) {
            // Render failures pass the SDK's own code and message through.
            reportError(errorCode, errorMsg);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
        }

        @Override
        public void onShow() {
        }
    }
}
