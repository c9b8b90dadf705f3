/*
 * Loads between one and three native express ads from the ad library for an activity held through
 * a SoftReference, wraps each as an ExpressAd and reports the batch to the load listener. Each
 * ExpressAd renders lazily: showAd stores the target container and starts render. onRenderSuccess
 * then either attaches the rendered view to that container or, when render was called on its own,
 * hands the view to notifyRendered. Once rendered, the view is kept, so later show or render calls
 * reuse it without rendering again. The activity reference is dropped once the library answers,
 * whether with ads or with an error.
 */
package com.zj.zjsdkplug.internal.express;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.request.RequestLoader;
import com.zj.zjsdkplug.internal.utils.DensityUtils;
import com.zj.zjsdkplug.internal.utils.Logger;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.List;

public class NativeExpressLoader2 extends BaseExpressLoader implements TTAdNative.NativeExpressAdListener {
    public final int count;
    public final int width;
    public final List<ZJNativeExpressAd> ads;
    /**
     * Cleared in onError and onNativeExpressAdLoad, so calling loadAd again after either one fails
     * with 992012.
     */
    public SoftReference<Activity> activityRef;
    public static final String ERROR_TAG = "--503";

    public NativeExpressLoader2(SoftReference<Activity> activity, RequestLoader.LoadListener<List<ZJNativeExpressAd>> listener, String userID, AdSlotConfig adConfig, int count, int width, boolean requestReport) {
        super(listener, userID, adConfig, requestReport);
        this.activityRef = activity;
        // Clamps the count into 1..3: 0 becomes 1 and 5 becomes 3.
        this.count = Math.min(3, Math.max(1, count));
        this.width = width;
        this.ads = new LinkedList<>();
    }

    @Override
    public List<ZJNativeExpressAd> getAds() {
        return ads;
    }

    @Override
    public boolean isValid() {
        return ads != null && ! ads.isEmpty();
    }

    @Override
    public void loadAd() {
        if (null != listener) {
            final Activity activity = (null == activityRef ? null : activityRef.get());
            // A missing or finishing activity is rejected with 992012 before any library call.
            if (null == activity || activity.isFinishing()) {
                listener.onAdFailed(this, 992012,"Activity为空或Finished");
                return;
            }
            try {
                TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
                if (null == adNative) {
                    listener.onAdFailed(this, 992006, "渠道初始化未完成");
                } else {
                    // Accepted width in dp: a non-positive width falls back to the screen width,
                    // so width 0 on a 360dp screen requests 360.
                    int size = width <= 0 ? DensityUtils.getScreenWidthDp(activity) : width;
                    adNative.loadNativeExpressAd(new AdSlot.Builder()
                            .setCodeId(adConfig.slotId)
                            .setSupportDeepLink(true)
                            .setAdCount(count)
                            .setExpressViewAcceptedSize(size, 0)
                            .build(), this);
                }
            } catch (Throwable e) {
                Logger.error(ERROR_TAG, "loadNativeExpressAd error", e);
                listener.onAdFailed(this, 992002, ERROR_TAG + "_" + e.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onError(int i, String s) {
        if (null != listener) {
            listener.onAdFailed(this, i, s);
        }
        activityRef = null;
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        if (null != listener) {
            if (null != list && ! list.isEmpty()) {
                // Each returned ad is wrapped separately; one whose wrapper throws is skipped and
                // the rest still count.
                for (TTNativeExpressAd item : list) {
                    try {
                        ads.add(new ExpressAd(this, item));
                    } catch (Throwable e) {
                        Logger.error(ERROR_TAG, "unknown error", e);
                    }
                }
            }
            // An empty batch, or one where every wrapper failed, is reported as 992008.
            if (null == ads || ads.isEmpty()) {
                listener.onAdFailed(this, 992008, "渠道返回为空");
            } else {
                listener.onAdLoaded(this);
            }
        }
        activityRef = null;
    }

    /**
     * Keeps the rendered view, the pending target container and the layout params across showAd,
     * render and the library's render callbacks.
     */
    public static final class ExpressAd extends BaseExpressAdItem implements TTNativeExpressAd.ExpressAdInteractionListener, TTAdDislike.DislikeInteractionCallback {
        public TTNativeExpressAd expressAd;
        public View expressView;
        public ViewGroup container;
        public ViewGroup.LayoutParams layoutParams;

        public ExpressAd(NativeExpressLoader2 adLoader, TTNativeExpressAd ad) {
            super(adLoader);
            this.expressAd = ad;
        }

        @Override
        public void destroy() {
            // Detaches the rendered view before destroying the library ad; expressView is kept,
            // but with expressAd null every later show or render stops at 993003.
            if (null != expressView) {
                try {
                    ViewParent viewParent = expressView.getParent();
                    if (null != viewParent) {
                        ((ViewGroup) viewParent).removeView(expressView);
                    }
                } catch (Throwable throwable) {
                    Logger.error(throwable);
                }
            }
            if (null != expressAd) {
                try {
                    expressAd.destroy();
                } catch (Throwable th) {
                    Logger.error(ERROR_TAG, "destroy error", th);
                }
                expressAd = null;
            }
            container = null;
            reporter = null;
            interactionListener = null;
        }

        @Override
        public void showAd(@NonNull Activity activity, @NonNull ViewGroup adContainer, @Nullable ViewGroup.LayoutParams layoutParams) {
            if (null == expressAd) {
                reportError(993003, "");
                return;
            }
            // Defaults to full width and content height; attachView reuses the stored params even
            // when the attach happens later in onRenderSuccess.
            this.layoutParams = layoutParams == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT) : layoutParams;
            // If the ad is not rendered yet, the container is remembered so onRenderSuccess
            // attaches there; if it is already rendered, the container is cleared and the view is
            // attached now.
            if (null == expressView) {
                this.container = adContainer;
                render(activity);
            } else {
                this.container = null;
                attachView(adContainer, expressView);
            }
        }

        @Override
        public void render(@NonNull Activity activity) {
            if (null == expressAd) {
                reportError(993003, "");
                return;
            }
            // A view from an earlier successful render is handed out again without a second
            // render.
            if (null != expressView) {
                notifyRendered(expressView);
                return;
            }
            try {
                // Listeners are set before render so that onRenderSuccess, onRenderFail and the
                // dislike callbacks reach this item.
                expressAd.setExpressInteractionListener(this);
                expressAd.setDislikeCallback(activity, this);
                expressAd.render();
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        /**
         * Moves the view into adContainer unless it is already there; if removing it from another
         * parent throws, the view is left where it is and is not added.
         */
        public final void attachView(@NonNull ViewGroup adContainer, @NonNull View view) {
            if (null == view.getParent() || view.getParent() != adContainer) {
                if (null != view.getParent()) {
                    try {
                        ((ViewGroup) view.getParent()).removeView(view);
                    } catch (Throwable e) {
                        return;
                    }
                }
                adContainer.addView(view, layoutParams);
            }
        }

        @Override
        public void onAdShow(View view, int i) {
            onAdShow();
        }

        @Override
        public void onAdClicked(View view, int i) {
            onAdClick();
        }

        @Override
        public void onRenderFail(View view, String s, int i) {
            // Render failures go to reportError with the library's code and message.
            reportError(i, s);
        }

        @Override
        public void onRenderSuccess(View view, float v, float v1) {
            expressView = view;
            // Only showAd sets container before rendering, so a bare render call ends in
            // notifyRendered.
            if (null == container) {
                notifyRendered(view);
            } else {
                attachView(container, view);
            }
        }

        @Override
        public void onSelected(int position, String value, boolean enforce) {
            // Choosing a dislike option closes the ad through onAdClose, while onCancel and onShow
            // do nothing.
            onAdClose();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onShow() {
        }
    }
}
