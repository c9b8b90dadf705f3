/*
 * Requests a batch of express draw-feed ads from the SDK's TTAdNative, wraps each returned ad and
 * tells the LoadListener held in callback whether any arrived. loadAd builds an AdSlot from
 * config.slotId, the clamped adCount and a size, and passes this loader as the load listener, so
 * the outcome comes back through onNativeExpressAdLoad or onError. Each TtDrawAdWrapper holds one
 * TTNativeExpressAd and forwards its click, show, render and video events to BaseDrawAd's report
 * methods and its videoListener. The shared ads list is appended by load results and read by
 * getAds and isValid.
 */
package com.zj.zjsdkplug.internal.draw;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zj.zjsdk.api.v2.draw.ZJDrawAd;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.utils.DensityUtils;
import com.zj.zjsdkplug.internal.utils.Logger;

import java.util.LinkedList;
import java.util.List;

/**
 * 穿山甲 Draw 广告加载器
 */
public class TtDrawAdLoader extends BaseDrawLoader implements TTAdNative.NativeExpressAdListener {

    /**
     * Also used in loadAd's failure message when setup throws, giving text such as
     * "--603_NullPointerException".
     */
    public static final String TAG = "--603";
    public final int width;
    public final int height;
    /**
     * A zero or negative count passes through Math.min unchanged and reaches setAdCount as is.
     */
    public final int adCount;
    /**
     * Appended to by onNativeExpressAdLoad and never cleared in this class, so a second load adds
     * to the ads of the first.
     */
    public final List<ZJDrawAd> ads;

    public TtDrawAdLoader(LoadListener<List<ZJDrawAd>> loadListener, String posId, AdSlotConfig config, int adCount, int width, int height) {
        super(loadListener, posId, config);
        // At most three ads per request; larger counts are clamped to 3.
        this.adCount = Math.min(3, adCount);
        // Sizes are kept as given, and loadAd treats 0 or a negative value as use the screen size.
        this.width = width;
        this.height = height;
        ads = new LinkedList<>();
    }


    @Override
    public List<ZJDrawAd> getAds() {
        return ads;
    }

    @Override
    public boolean isValid() {
        return ads != null && !ads.isEmpty();
    }

    @Override
    public void loadAd() {
        LoadListener<List<ZJDrawAd>> l = callback;
        // With no listener attached, nothing is requested at all.
        if (l != null) {
            // The context is needed both to create TTAdNative and to measure the screen for the
            // fallback size.
            final Context context = SdkManager.getInstance().getContext();
            if (context != null) {
                // Any throw during setup or the load call is reported as 992002 with TAG and the
                // exception's class name.
                try {
                    TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
                    if (adNative != null) {
                        final AdSlot.Builder builder = new AdSlot.Builder()
                                .setCodeId(config.slotId)
                                .setSupportDeepLink(true)
                                .setAdCount(adCount);
                        // An accepted size is always sent. Each non-positive dimension falls back
                        // to the screen's on its own, so (0, 600) becomes (screen width, 600).
                        float realWidth = width > 0 ? width : DensityUtils.getScreenWidth(context);
                        float realHeight = height > 0 ? height : DensityUtils.getScreenHeight(context);
                        builder.setExpressViewAcceptedSize(realWidth, realHeight);
                        // Results arrive on this loader, in onNativeExpressAdLoad on success or
                        // onError on failure.
                        adNative.loadExpressDrawFeedAd(builder.build(), this);
                    } else {
                        // A null TTAdNative is treated as the channel not being initialised yet.
                        l.onAdFailed(this, 992006, "渠道初始化未完成");
                    }
                } catch (Throwable th) {
                    Logger.error(TAG, "loadExpressDrawFeedAd error", th);
                    l.onAdFailed(this, 992002, TAG + '_' + th.getClass().getSimpleName());
                }
            } else {
                l.onAdFailed(this, 992012, "Context为空");
            }
        }
    }

    @Override
    public void onError(int code, String message) {
        LoadListener<List<ZJDrawAd>> l = callback;
        if (l != null) {
            // The SDK's code and message are passed on unchanged.
            l.onAdFailed(this, code, message);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        LoadListener<List<ZJDrawAd>> l = callback;
        if (l != null) {
            if (list != null && !list.isEmpty()) {
                for (TTNativeExpressAd it : list) {
                    try {
                        // A wrapper that fails to build is skipped without a log, so if three ads
                        // return and one throws, two are kept and the load still succeeds.
                        ads.add(new TtDrawAdWrapper(this, it));
                    } catch (Throwable ignored) {
                    }
                }
            }
            // The check covers the whole list, so a null or empty result fails with 992008 only
            // when no earlier ads remain.
            if (ads != null && !ads.isEmpty()) {
                l.onAdLoaded(this);
            } else {
                l.onAdFailed(this, 992008, "渠道返回为空");
            }
        }
    }

    /**
     * Here render() only starts rendering. The view is handed over later in onRenderSuccess, or a
     * failure arrives in onRenderFail.
     */
    public static final class TtDrawAdWrapper extends BaseDrawAd
            implements TTNativeExpressAd.ExpressAdInteractionListener, TTNativeExpressAd.ExpressVideoAdListener {

        public TTNativeExpressAd nativeAd;

        public TtDrawAdWrapper(TtDrawAdLoader loader, TTNativeExpressAd ad) {
            super(loader);
            this.nativeAd = ad;
        }

        @Override
        public void onAdClicked(View view, int type) {
            onAdClick();
        }

        @Override
        public void onAdShow(View view, int type) {
            // Calls the base class's no-argument onAdShow, not this two-argument override.
            onAdShow();
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            // A render failure is reported twice, through reportFail and reportError, with the
            // same SDK code and message.
            reportFail(code, msg);
            reportError(code, msg);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            // Only the view is handed on; the rendered width and height are ignored.
            reportRender(view);
        }

        @Override
        public void onVideoAdPaused() {
            if (videoListener != null) {
                videoListener.onVideoPause();
            }
        }

        @Override
        public void onVideoAdContinuePlay() {
            if (videoListener != null) {
                videoListener.onVideoResume();
            }
        }

        @Override
        public void onVideoAdStartPlay() {
            if (videoListener != null) {
                videoListener.onVideoStart();
            }
        }

        @Override
        public void onVideoAdComplete() {
            if (videoListener != null) {
                videoListener.onVideoComplete();
            }
        }

        @Override
        public void onVideoError(int code, int extra) {
            if (videoListener != null) {
                // The SDK's code and extra are joined as "code|extra", e.g. "3|-1", under one
                // fixed video error code.
                videoListener.onVideoError(993009, code + "|" + extra);
            }
        }

        /**
         * Retry clicks, video load and progress updates are not forwarded.
         */
        @Override
        public void onClickRetry() {
        }

        @Override
        public void onVideoLoad() {
        }

        @Override
        public void onProgressUpdate(long current, long duration) {
        }


        /**
         * Both listeners are attached before render() so its outcome and the video events reach
         * this wrapper.
         */
        @Override
        public void render(@NonNull Activity activity) {
            if (nativeAd != null) {
                nativeAd.setExpressInteractionListener(this);
                nativeAd.setVideoAdListener(this);
                nativeAd.render();
            }
        }

        @Override
        public void onDestroy() {
            // Errors from destroy are ignored. nativeAd is still cleared, so later render calls do
            // nothing and a second onDestroy is a no-op.
            if (nativeAd != null) {
                try {
                    nativeAd.destroy();
                } catch (Throwable th) {
                }
                nativeAd = null;
            }
        }
    }
}
