/*
 * Loads one native express ad through the SDK's NativeAd on the main thread and exposes the
 * returned View as an express ad item. loadAd posts the request with a NativeListener. When the
 * SDK delivers a view, onAdLoaded adds a NativeExpressAdView to adList before reporting success.
 * That item binds itself to the listener to receive shown, click and close events, then clears the
 * loader's listener2. Bidding only reports the eCPM at item creation; onBiddingResult does
 * nothing.
 */
package com.zj.zjsdkplug.internal.express;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.beizi.fusion.NativeAd;
import com.beizi.fusion.NativeAdListener;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.request.RequestLoader;
import com.zj.zjsdkplug.internal.utils.DensityUtils;
import com.zj.zjsdkplug.internal.utils.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class NativeExpressLoader extends BaseExpressLoader implements AdCallback2 {

    public static final String LOG_TAG = "--410";
    public final List<ZJNativeExpressAd> adList;
    public SoftReference<Activity> activityRef;
    public NativeAd nativeAd;
    /**
     * Width and height are in dp and clamp negatives to 0, meaning not given.
     */
    public final int adWidth;
    public final int adHeight;
    /**
     * Set inside loadAd's runnable; nulled by onAdFailed or once an item has bound to it.
     */
    public NativeListener listener2;
    /**
     * Read from the slot param "native_ad_type", defaulting to 1, and passed unchanged to
     * NativeAd.
     */
    public final int adType;

    public NativeExpressLoader(SoftReference<Activity> activity, RequestLoader.LoadListener<List<ZJNativeExpressAd>> listener, String adId, AdSlotConfig adConfig, int width, int height, boolean insideSlot) {
        super(listener, adId, adConfig, insideSlot);
        this.activityRef = activity;
        this.adWidth = Math.max(0, width);
        this.adHeight = Math.max(0, height);
        adList = new ArrayList<>();
        this.adType = adConfig.params.getInt("native_ad_type", 1);
    }

    @Override
    public int getBidPrice() {
        try {
            return nativeAd != null ? nativeAd.getECPM() : 0;
        } catch (Throwable t) {
            // Any SDK exception is swallowed and reported as a zero price.
            return 0;
        }
    }

    @Override
    public void onBiddingResult(boolean win, int firstPrice, int secondPrice, int winnerPlatform, int otherPlatform, int firstBidding, int secondBidding, int state) {

    }

    @Override
    public boolean isValid() {
        // Becomes true once onAdLoaded has added an item; destroying that item does not remove it
        // from the list.
        return adList != null && !adList.isEmpty();
    }

    @Override
    public void loadAd() {
        if (listener == null) {
            return;
        }
        // Everything runs in a posted runnable, so loadAd returns before any failure is reported;
        // listener is re-checked when it runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    Activity activity = activityRef != null ? activityRef.get() : null;
                    if (activity == null || activity.isFinishing()) {
                        listener.onAdFailed(NativeExpressLoader.this, 992012, "Activity为空或Finished");
                    } else {
                        try {
                            nativeAd = new NativeAd(activity, adConfig.slotId, listener2 = new NativeListener(NativeExpressLoader.this), 3500L, adType);
                            // Width 0 falls back to the screen width in dp; height 0 is passed
                            // through unchanged.
                            nativeAd.loadAd(adWidth > 0 ? adWidth : DensityUtils.getScreenWidthDp(activity), adHeight);
                        } catch (Throwable t) {
                            Logger.error(LOG_TAG, "loadAd error", t);
                            listener.onAdFailed(NativeExpressLoader.this, 992002, LOG_TAG + "_" + t.getClass().getSimpleName());
                        }
                        // Cleared only when an activity was present; on the 992012 path the
                        // reference is kept.
                        activityRef = null;
                    }
                }
            }
        });
    }

    @Override
    public List<ZJNativeExpressAd> getAds() {
        // Empty until onAdLoaded succeeds, since items are only added there.
        return adList;
    }
    /*<-----------------------------广告回调--------------------------------->*/

    public static final class NativeListener implements NativeAdListener {

        public NativeExpressLoader owner;
        public NativeExpressAdView entry;

        public NativeListener(NativeExpressLoader loader) {
            owner = loader;
        }

        public final void bindEntry(NativeExpressAdView expressAd) {
            entry = expressAd;
        }

        /**
         * Notifies the load listener before reporting, and drops owner even when no listener was
         * set, so later failures are ignored.
         */
        @Override
        public void onAdFailed(int i) {
            if (owner != null && owner.listener != null) {
                RequestLoader.LoadListener<List<ZJNativeExpressAd>> listener = owner.listener;
                listener.onAdFailed(owner, i, "onAdFailed");
                AdReporter.report(owner.adConfig, 4, i, "onAdFailed");
                owner.listener2 = null;
            }
            owner = null;
        }

        @Override
        public void onAdLoaded(View view) {
            if (owner != null && owner.listener != null) {
                try {
                    // The item constructor binds to listener2 and reads the eCPM in bidding slots;
                    // if either throws, the load fails with 992002 instead.
                    owner.adList.add(new NativeExpressAdView(owner, view));
                } catch (Throwable t) {
                    RequestLoader.LoadListener<List<ZJNativeExpressAd>> loadListener = owner.listener;
                    loadListener.onAdFailed(owner, 992002, LOG_TAG + "_" + t.getClass().getSimpleName());
                    owner = null;
                    return;
                }
                // Success is reported only after the item is in adList, so getAds and isValid
                // already see it inside the callback.
                owner.listener.onAdLoaded(owner);
                owner = null;
            }
        }

        @Override
        public void onAdShown() {
            if (entry != null) {
                entry.onAdShow();
            }
        }

        @Override
        public void onAdClick() {
            if (entry != null) {
                entry.onAdClick();
            }
        }

        @Override
        public void onAdClosed(View view) {
            // Both close overloads share one path; the closed view argument is ignored.
            onAdClosed();
        }

        @Override
        public void onAdClosed() {
            // The entry is dropped after the close is forwarded, so later shown or click events
            // are ignored.
            if (entry != null) {
                entry.onAdClose();
                entry = null;
            }
        }
    }


    public static final class NativeExpressAdView extends BaseExpressAdItem {

        public NativeAd nativeAd;
        public View view;
        public final int width;
        public final int height;

        /**
         * Consumes the loader's listener2 by binding and then nulling it; a second item built from
         * the same loader would fail at bindEntry.
         */
        public NativeExpressAdView(NativeExpressLoader loader, View adView) {
            super(loader);
            nativeAd = loader.nativeAd;
            view = adView;
            width = loader.adWidth;
            height = loader.adHeight;
            if (loader.adConfig.params.isBidding()) {
                notifyEvent(nativeAd.getECPM());
            }
            loader.listener2.bindEntry(this);
            loader.listener2 = null;
        }

        public final ViewGroup.LayoutParams createLayoutParams(ViewGroup container) {
            try {
                // Example: width 0 with a 720 px container gives w = 720; height 0 gives
                // WRAP_CONTENT, so the view sizes itself vertically.
                int w = width > 0 ? DensityUtils.dp2px(SdkManager.getInstance().getContext(), width) : (container != null && container.getWidth() > 0 ? container.getWidth() : DensityUtils.getScreenWidth(SdkManager.getInstance().getContext()));
                int h = height > 0 ? DensityUtils.dp2px(SdkManager.getInstance().getContext(), height) : ViewGroup.LayoutParams.WRAP_CONTENT;
                return new ViewGroup.LayoutParams(w, h);
            } catch (Throwable ignore) {
            }
            return new ViewGroup.LayoutParams(-1, -2);
        }

        @Override
        public void render(@NonNull Activity activity) {
            if (view == null) {
                reportError(993003, "广告过期，请重新请求");
                return;
            }
            notifyRendered(view);
        }

        @Override
        public void showAd(@NonNull Activity activity, @NonNull ViewGroup container, @Nullable ViewGroup.LayoutParams params) {
            if (view == null) {
                reportError(993003, "广告过期，请重新请求");
                return;
            }
            // Same placement rules as the banner: no-op if already in this container, otherwise
            // detach and add with caller params or computed ones.
            try {
                if (view.getParent() != null && view.getParent() == container) {
                    return;
                }
                if (view.getParent() != null) {
                    try {
                        ((ViewGroup) view.getParent()).removeView(view);
                    } catch (Throwable t) {
                        return;
                    }
                }
                container.addView(view, params != null ? params : createLayoutParams(container));
            } catch (Throwable t) {
                reportError(993002, LOG_TAG + "_" + t.getClass().getSimpleName());
            }
        }

        @Override
        public void destroy() {
            // The SDK ad is destroyed and the view detached before super.destroy runs; after this,
            // render and showAd report 993003.
            if (nativeAd != null) {
                try {
                    nativeAd.destroy();
                } catch (Throwable ignore) {
                }
                nativeAd = null;
            }
            if (view != null) {
                try {
                    ViewParent parent = view.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(view);
                    }
                } catch (Throwable ignore) {
                }
                view = null;
            }
            super.destroy();
        }
    }

}
