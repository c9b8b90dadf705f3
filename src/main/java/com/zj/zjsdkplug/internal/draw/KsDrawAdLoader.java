/*
 * Requests up to five draw ads through the KsAdSDK load manager, wraps each returned KsDrawAd in a
 * KsDrawAdWrapper, and tells the LoadListener held in callback whether loading worked. loadAd must
 * run first, because it passes this object to the SDK, which then calls back into onDrawAdLoad or
 * onError. The shared ads list collects the wrappers. getBidPrice reads the highest eCPM from that
 * list, and onBiddingResult pushes bid prices or exposure-failure reasons back into every wrapper.
 * Each wrapper forwards SDK click, show and video events to the base-class handlers and to
 * videoListener.
 */
package com.zj.zjsdkplug.internal.draw;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.zj.zjsdk.api.v2.draw.ZJDrawAd;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.bidding.BiddingReporter;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.utils.Logger;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

/**
 * 快手 Draw 广告加载器
 */
public class KsDrawAdLoader extends BaseDrawLoader implements AdCallback2, KsLoadManager.DrawAdListener {

    public static final String TAG = "--601";
    public final int maxAdNum;
    public final int width;
    public final int height;
    public final List<ZJDrawAd> ads;

    public KsDrawAdLoader(LoadListener<List<ZJDrawAd>> loadListener, String posId, AdSlotConfig config, int adNum, int width, int height) {
        super(loadListener, posId, config);
        // Caps the request at five, so adNum 8 becomes 5 and adNum 3 stays 3; zero or negative
        // values pass through unchanged.
        maxAdNum = Math.min(5, adNum);
        // Negative sizes clamp to 0, which loadAd treats as unset and leaves off the scene
        // builder.
        this.width = Math.max(0, width);
        this.height = Math.max(0, height);
        // Filled only by onDrawAdLoad; while it is empty, isValid is false and getBidPrice returns
        // 0.
        ads = new LinkedList<>();
    }


    @Override
    public void onBiddingResult(boolean win, int firstPrice, int secondPrice, int winnerPlatform, int otherPlatform, int firstBidding, int secondBidding, int state) {
        // With no loaded ads there is nothing to notify.
        if (ads != null && !ads.isEmpty()) {
            try {
                // A win hands the first and second price to each wrapper; a loss reports an
                // exposure failure instead.
                if (win) {
                    for (ZJDrawAd ad : ads) {
                        if (ad instanceof KsDrawAdWrapper) {
                            ((KsDrawAdWrapper) ad).setBidEcpm(firstPrice, secondPrice);
                        }
                    }
                } else {
                    // The failure pair is built once from state, winnerPlatform and firstPrice,
                    // then shared by all wrappers.
                    Pair<Integer, AdExposureFailedReason> pair = BiddingReporter.buildExposureFailed(state, winnerPlatform, firstPrice);
                    for (ZJDrawAd ad : ads) {
                        if (ad instanceof KsDrawAdWrapper) {
                            ((KsDrawAdWrapper) ad).reportExposureFailed(pair);
                        }
                    }
                }
            } catch (Throwable th) {
                // Errors from the SDK calls are logged and swallowed, so the bidding result never
                // throws to its caller.
                Logger.warn(TAG, "setBidEcpm error", th);
            }
        }
    }

    @Override
    public int getBidPrice() {
        // Keeps the maximum eCPM seen, for example wrappers reporting 120 and 300 give 300;
        // non-wrapper entries count as 0.
        int ecpm = 0;
        if (isValid()) {
            for (ZJDrawAd ad : ads) {
                final int temp;
                if (ad instanceof KsDrawAdWrapper) {
                    temp = ((KsDrawAdWrapper) ad).queryEcpm();
                } else {
                    temp = 0;
                }
                if (temp > ecpm) {
                    ecpm = temp;
                }
            }
        }
        return ecpm;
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
        // With no callback set, no request is made at all.
        LoadListener<List<ZJDrawAd>> l = callback;
        if (l != null) {
            KsLoadManager loadManager = KsAdSDK.getLoadManager();
            if (loadManager != null) {
                long posId;
                try {
                    // The slot id must parse as a long; a value such as "abc" fails with 992007
                    // before any SDK call.
                    posId = Long.parseLong(config.slotId);
                } catch (NumberFormatException e) {
                    l.onAdFailed(this, 992007, "渠道配置错误");
                    return;
                }
                try {
                    // Width and height are added only when positive, otherwise the scene keeps its
                    // own defaults.
                    final KsScene.Builder builder = new KsScene.Builder(posId).adNum(maxAdNum);
                    if (width > 0) {
                        builder.width(width);
                    }
                    if (height > 0) {
                        builder.height(height);
                    }
                    // Results arrive later on this object through onDrawAdLoad or onError.
                    loadManager.loadDrawAd(builder.build(), this);
                } catch (Throwable th) {
                    Logger.error(TAG, "loadDrawAd error", th);
                    // The failure message joins TAG and the exception class name, for example
                    // "--601_IllegalStateException".
                    l.onAdFailed(this, 992002, TAG + '_' + th.getClass().getSimpleName());
                }
            } else {
                // A null load manager fails with 992006 without requesting anything.
                l.onAdFailed(this, 992006, "渠道初始化未完成");
            }
        }
    }

    @Override
    public void onDrawAdLoad(@Nullable List<KsDrawAd> list) {
        final LoadListener<List<ZJDrawAd>> l = callback;
        if (l != null) {
            if (list != null && !list.isEmpty()) {
                // A wrapper that throws while being built is logged and skipped, and the remaining
                // ads are still added.
                for (KsDrawAd ksDrawAd : list) {
                    try {
                        ads.add(new KsDrawAdWrapper(this, ksDrawAd));
                    } catch (Throwable th) {
                        Logger.error(TAG, "unknown error", th);
                    }
                }
                // Loaded is reported only if at least one wrapper was built; a null or empty list,
                // or every wrapper failing, ends in 992008.
                if (ads != null && !ads.isEmpty()) {
                    l.onAdLoaded(this);
                    return;
                }
            }
            l.onAdFailed(this, 992008, "渠道返回为空");
        }
    }

    @Override
    public void onError(int code, String msg) {
        final LoadListener<List<ZJDrawAd>> l = callback;
        if (l != null) {
            // The SDK code and message are passed on unchanged, then reported with event type 4.
            l.onAdFailed(this, code, msg);
            AdReporter.report(config, 4, code, msg);
        }
    }

    public static class KsDrawAdWrapper extends BaseDrawAd implements KsDrawAd.AdInteractionListener {

        /**
         * Cleared by onDestroy; every method that uses it checks for null first.
         */
        public KsDrawAd drawAd;

        public KsDrawAdWrapper(KsDrawAdLoader loader, KsDrawAd drawAd) {
            super(loader);
            this.drawAd = drawAd;
            // In bidding mode the eCPM is reported once, when the wrapper is created.
            if (loader.config.params.isBidding()) {
                reportEvent(queryEcpm());
            }
        }

        private int queryEcpm() {
            return drawAd != null ? drawAd.getECPM() : 0;
        }

        @Override
        public void onAdClicked() {
            onAdClick();
        }

        @Override
        public void onAdShow() {
            super.onAdShow();
        }

        @Override
        public void onDestroy() {
            // After this, render, setBidEcpm and reportExposureFailed do nothing and queryEcpm
            // returns 0.
            drawAd = null;
        }

        @Override
        public void onVideoPlayEnd() {
            if (videoListener != null) {
                videoListener.onVideoComplete();
            }
        }

        @Override
        public void onVideoPlayError() {
            if (videoListener != null) {
                // Playback errors reach the video listener with the fixed code 993009.
                videoListener.onVideoError(993009, "视频播放出错");
            }
        }

        @Override
        public void onVideoPlayPause() {
            if (videoListener != null) {
                videoListener.onVideoPause();
            }
        }

        @Override
        public void onVideoPlayResume() {
            if (videoListener != null) {
                videoListener.onVideoResume();
            }
        }

        @Override
        public void onVideoPlayStart() {
            if (videoListener != null) {
                videoListener.onVideoStart();
            }
        }

        @Override
        public void render(@NonNull Activity activity) {
            if (drawAd != null) {
                // The listener is registered before the view is built, so interaction callbacks
                // reach this wrapper.
                drawAd.setAdInteractionListener(this);
                reportRender(drawAd.getDrawView(activity));
            }
        }

        public final void setBidEcpm(int ecpm, int secPrice) {
            if (drawAd != null) {
                try {
                    // Tries the two-argument call first; if it throws, it looks up a one-int
                    // setBidEcpm by reflection and passes secPrice, and any failure there is
                    // ignored.
                    drawAd.setBidEcpm(ecpm, secPrice);
                } catch (Throwable ignored) {
                    // 兼容只提供 setBidEcpm(int) 的 SDK 版本
                    try {
                        Method method = drawAd.getClass().getDeclaredMethod("setBidEcpm", int.class);
                        method.invoke(drawAd, secPrice);
                    } catch (Throwable ignored2) {
                    }
                }
            }
        }

        public final void reportExposureFailed(Pair<Integer, AdExposureFailedReason> pair) {
            if (drawAd != null) {
                // Both parts of the pair are forwarded exactly as BiddingReporter built them.
                drawAd.reportAdExposureFailed(pair.first, pair.second);
            }
        }
    }
}
