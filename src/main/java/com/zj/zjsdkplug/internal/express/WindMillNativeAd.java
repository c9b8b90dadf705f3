/*
 * Loads one to three native express ads from the WindMill SDK and wraps each one as an item for
 * the caller's LoadListener. The loader is itself the SDK load listener. loadAd builds a
 * WMNativeAd request, and onFeedAdLoad turns each returned WMNativeAdData into a NativeAdItem
 * before reporting success, or reports 992008 when none could be wrapped. Each item renders its
 * data once and hands its express view to notifyRendered or to a container. It also forwards the
 * SDK's click, exposure, error and dislike callbacks. The activity reference is dropped after
 * loadAd has run.
 */
package com.zj.zjsdkplug.internal.express;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.natives.WMNativeAd;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdRequest;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.utils.Logger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WindMillNativeAd extends BaseExpressLoader implements WMNativeAd.NativeAdLoadListener {

    /**
     * Used as the log tag and as the prefix of error messages built from exception class names.
     */
    public static final String TAG = "--506";

    /**
     * Kept so onFeedAdLoad can read the returned data list from the same object that performed the
     * load.
     */
    public WMNativeAd nativeAd;

    public final List<ZJNativeExpressAd> adList;

    /**
     * minCount is the requested count clamped by the constructor. width is sent to the SDK as
     * ad_key_width only when it is above zero.
     */
    public final int width, minCount;

    /**
     * Cleared at the end of loadAd whether the request started or failed.
     */
    public SoftReference<Activity> activityRef;

    public WindMillNativeAd(SoftReference<Activity> activityRef, LoadListener<List<ZJNativeExpressAd>> listener, String id, AdSlotConfig adConfig, int count, int width, boolean isTemplate) {
        super(listener, id, adConfig, isTemplate);
        this.activityRef = activityRef;
        // Example: a count of 0 becomes 1, 2 stays 2, and 5 becomes 3.
        this.minCount = Math.min(3, Math.max(1, count));
        this.width = width;
        this.adList = new LinkedList<>();
    }

    @Override
    public List<ZJNativeExpressAd> getAds() {
        return this.adList;
    }

    @Override
    public boolean isValid() {
        return this.adList != null && !this.adList.isEmpty();
    }

    @Override
    public void loadAd() {
        final LoadListener<List<ZJNativeExpressAd>> listener = this.listener;

        // Without a listener nothing is loaded, because no result could be delivered.
        if (listener != null) {

            final SoftReference<Activity> activityRef = this.activityRef;
            if (activityRef != null) {
                final Activity activity = activityRef.get();

                // A collected soft reference or a finishing activity fails with 992012 before any
                // SDK object is created.
                if (activity == null || activity.isFinishing()) {
                    listener.onAdFailed(this,
                            992012,
                            "Activity为空或Finished"
                    );
                    return;
                }

                try {
                    Map<String, Object> localExtra = new HashMap<>();
                    // Without a positive width the extras map is sent empty. With one, the height
                    // is sent as 0 alongside it.
                    if (this.width > 0) {
                        localExtra.put("ad_key_width", this.width);
                        localExtra.put("ad_key_height", 0);
                    }

                    final WMNativeAdRequest wmNativeAdRequest = new WMNativeAdRequest(adConfig.slotId, "", minCount, localExtra);

                    nativeAd = new WMNativeAd(activity, wmNativeAdRequest);
                    // This loader receives the results through onFeedAdLoad or onError.
                    this.nativeAd.loadAd(this);

                } catch (Throwable e) {
                    Logger.error(TAG, "loadAd error", e);
                    listener.onAdFailed(this,
                            992002,
                            TAG + "_" + e.getClass().getSimpleName()
                    );
                }

                // Reached after both a started request and a caught failure.
                this.activityRef = null;

                return;
            }

            // A null reference fails with the same code as a missing or finishing activity.
            listener.onAdFailed(this,
                    992012,
                    "Activity为空或Finished"
            );
        }
    }

    /**
     * Wraps every returned data object. One that fails to wrap is logged and skipped, so success
     * needs at least one item. A missing ad object, a null or empty list, or no wrapped item all
     * end in 992008.
     */
    @Override
    public void onFeedAdLoad(String placementId) {
        if (listener != null) {
            if (nativeAd != null) {
                final List<WMNativeAdData> nativeADDataList = nativeAd.getNativeADDataList();

                if (nativeADDataList != null && !nativeADDataList.isEmpty()) {
                    for (WMNativeAdData ad : nativeADDataList) {
                        try {
                            adList.add(new NativeAdItem(this, ad));
                        } catch (Throwable e) {
                            Logger.error(TAG, "unknown error", e);
                        }
                    }

                    if (isValid()) {
                        listener.onAdLoaded(this);
                        return;
                    }
                }
            }

            listener.onAdFailed(this,
                    992008,
                    "渠道返回为空"
            );
        }
    }

    /**
     * Passes the SDK error code and message to the listener and then to AdReporter with the same
     * values.
     */
    @Override
    public void onError(WindMillError windMillError, String placementId) {
        if (listener != null) {
            listener.onAdFailed(this,
                    windMillError.getErrorCode(),
                    windMillError.getMessage()
            );

            AdReporter.report(adConfig, 4, windMillError.getErrorCode(), windMillError.getMessage());
        }
    }

    /**
     * Express ad item backed by one WMNativeAdData. It also serves as that data's interaction and
     * dislike callback, so SDK events reach the base item's click, show, close and error hooks.
     */
    public static final class NativeAdItem extends BaseExpressAdItem implements WMNativeAdData.NativeAdInteractionListener, WMNativeAdData.DislikeInteractionCallback {

        /**
         * Guards renderAd, so render and showAd may both be called while the SDK data renders only
         * once.
         */
        public boolean rendered;

        /**
         * Set to null by releaseView, after which render and showAd report 993003.
         */
        public WMNativeAdData nativeData;

        public NativeAdItem(WindMillNativeAd owner, WMNativeAdData nativeData) {
            super(owner);
            this.nativeData = nativeData;
        }

        /**
         * Detaches the express view from any parent and then destroys the data. Each step has its
         * own try, and the field is nulled either way.
         */
        private void releaseView() {
            if (this.nativeData != null) {

                try {
                    View nativeAdView = this.nativeData.getExpressAdView();
                    if (nativeAdView != null) {
                        ViewParent parent = nativeAdView.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(nativeAdView);
                        }
                    }
                } catch (Throwable throwable) {
                    Logger.error(TAG, "destroy error", throwable);
                }

                try {
                    this.nativeData.destroy();
                } catch (Throwable ignore) {}

                this.nativeData = null;
            }
        }

        /**
         * The interaction listener is set before render, so callbacks raised from that point have
         * a target.
         */
        private void renderAd() {

            nativeData.setInteractionListener(this);

            nativeData.render();

            this.rendered = true;
        }

        @Override
        public void render(@NonNull Activity activity) {
            if (nativeData == null) {
                reportError(993003, "广告过期，请重新请求");
                return;
            }

            try {
                // Only express data is supported. Any other kind reports 993006 and keeps the
                // data.
                if (nativeData.isExpressAd()) {

                    if (!this.rendered) {
                        renderAd();
                    }

                    // Rebound on every call so the dislike callback is tied to the activity passed
                    // in this time.
                    nativeData.setDislikeInteractionCallback(activity, this);

                    notifyRendered(nativeData.getExpressAdView());

                } else {
                    reportError(993006, "response is not a express ad");
                }

            } catch (Throwable e) {
                Logger.error(e);
                reportError(993006, TAG + "_" + e.getClass().getSimpleName());
                // An exception releases the data, so later calls report 993003.
                releaseView();
            }

        }

        @Override
        public void showAd(@NonNull Activity activity, @NonNull ViewGroup container, @Nullable ViewGroup.LayoutParams layoutParams) {

            if (nativeData == null) {
                reportError(993003, "广告过期，请重新请求");
                return;
            }

            try {
                if (nativeData.isExpressAd()) {

                    if (!this.rendered) {
                        renderAd();
                    }

                    nativeData.setDislikeInteractionCallback(activity, this);

                    View nativeAdView = nativeData.getExpressAdView();

                    // A null view is reported as 993006, but the data is kept.
                    if (nativeAdView == null) {
                        reportError(993006, "getExpressAdView return null");
                        return;
                    }

                    if (nativeAdView.getParent() != null) {
                        // already shown in this container
                        if (nativeAdView.getParent() == container) {
                            return;
                        }
                        // If the view cannot be detached from its old parent, showing stops
                        // without an error report.
                        try {
                            ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
                        } catch (Throwable ignore) {
                            return;
                        }
                    }

                    if (layoutParams != null) {
                        container.addView(nativeAdView,
                                layoutParams
                        );
                    } else {
                        // Without layout params the container's default params apply; no size is
                        // computed here, unlike the banner item.
                        container.addView(nativeAdView);
                    }

                } else {
                    reportError(993006, "response is not a express ad");
                }

            } catch (Throwable e) {
                Logger.error(e);
                reportError(993006, TAG + "_" + e.getClass().getSimpleName());
                releaseView();
            }

        }

        /**
         * Releases the data and drops the reporter and interaction listener references held by the
         * base item.
         */
        @Override
        public void destroy() {
            releaseView();
            this.reporter = null;
            this.interactionListener = null;
        }

        @Override
        public void onADClicked(AdInfo adInfo) {
            onAdClick();
        }

        @Override
        public void onADError(AdInfo adInfo, WindMillError error) {
            // The error text joins the code and message, so code 300 with "timeout" gives
            // "300|timeout".
            reportError(993006, error.getErrorCode() + "|" + error.getMessage());
        }

        @Override
        public void onADExposed(AdInfo adInfo) {
            onAdShow();
        }

        /**
         * Render success is not forwarded, because render and showAd fetch the view again from
         * getExpressAdView.
         */
        @Override
        public void onADRenderSuccess(AdInfo adInfo, View view, float w, float h) {

        }

        @Override
        public void onCancel() {

        }

        /**
         * Choosing a dislike option closes the ad; onCancel does nothing.
         */
        @Override
        public void onSelected(int i, String s, boolean b) {
            onAdClose();
        }

        @Override
        public void onShow() {

        }

    }

}
