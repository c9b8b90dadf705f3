/*
 * Loads up to five unified native ads through the native ad SDK, wraps each in a GdtDrawAd and
 * reports the batch to the load listener, then sends bidding results to the SDK and builds each
 * ad's views when it is rendered. loadAd starts the request with this loader as listener, and
 * onADLoaded or onNoAD ends it with one onAdLoaded or onAdFailed call. The ads list is shared by
 * the load callback, getBidPrice and onBiddingResult. render builds a container holding a media
 * view and a bottom bar, binds the SDK ad to them, and only then reports success.
 */
package com.zj.zjsdkplug.internal.draw;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.zj.zjsdk.api.v2.draw.ZJDrawAd;
import com.zj.zjsdkplug.internal.bidding.BiddingReporter;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.download.DownloadConfirmListeners;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.utils.DensityUtils;
import com.zj.zjsdkplug.internal.utils.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class GdtDrawLoader extends BaseDrawLoader implements
        AdCallback2, NativeADUnifiedListener {

    public final static String TAG = "--602";

    /**
     * Filled only in onADLoaded; an empty list means nothing loaded.
     */
    public final List<ZJDrawAd> ads; // 拉取到的广告
    public final int maxAds;

    public GdtDrawLoader(LoadListener<List<ZJDrawAd>> callback, String codeId, AdSlotConfig config, int adCount) {
        super(callback, codeId, config);
        // An adCount of 8 becomes 5 and an adCount of 3 stays 3.
        this.maxAds = Math.min(5, adCount); // 最多5条
        this.ads = new LinkedList<>();
    }

    @Override
    public void onBiddingResult(boolean isWin, int firstPrice, int secondPrice, int winnerPlatform, int otherPlatform, int firstBidding, int secondBidding, int state) {
        if (ads == null || ads.isEmpty()) return;
        try {
            if (isWin) {
                // 竞价成功
                HashMap<String, Object> biddingData = new HashMap<>();
                // The map form sends both prices. The fallback in sendWin sends only secondPrice.
                biddingData.put("expectCostPrice", firstPrice);
                biddingData.put("highestLossPrice", secondPrice);
                for (ZJDrawAd ad : ads) {
                    if (ad instanceof GdtDrawAd) {
                        GdtDrawAd.notifyWin((GdtDrawAd) ad, biddingData, secondPrice);
                    }
                }
            } else { // 竞价失败
                // The state code is mapped to the SDK's loss reason once, for all ads.
                int lossReason = BiddingReporter.mapSdkCode(state);
                // The same value goes into the map as adnId and is the lossInfo for the positional
                // fallback in sendLoss. It is "1" only when winnerPlatform is 2.
                String nurl = winnerPlatform == 2 ? "1" : "2";

                // The loss map carries the winning price, the mapped reason and the value chosen
                // above; the same three values also go to the positional fallback.
                HashMap<String, Object> biddingData = new HashMap<>();
                biddingData.put("winPrice", firstPrice);
                biddingData.put("lossReason", lossReason);
                biddingData.put("adnId", nurl);
                for (ZJDrawAd ad : ads) {
                    if (ad instanceof GdtDrawAd) {
                        GdtDrawAd.notifyLoss((GdtDrawAd) ad, biddingData, firstPrice, lossReason, nurl);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.warn(TAG, "sendWinNotification error", e);
        }
    }

    @Override
    public int getBidPrice() {
        int ecpm = 0;
        if (isValid()) {
            for (ZJDrawAd ad : ads) {
                int price = ad instanceof GdtDrawAd ? GdtDrawAd.getPrice((GdtDrawAd) ad) : 0;
                if (price > ecpm) {
                    ecpm = price;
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
        if (callback == null) return;
        Context appCtx = SdkManager.getInstance().getContext(); // 应用Context
        if (appCtx == null) {
            callback.onAdFailed(this, 992012, "Context为空"); // 上下文为空
            return;
        }
        try {
            NativeUnifiedAD sdk = new NativeUnifiedAD(appCtx, config.slotId, this);
            sdk.setMaxVideoDuration(60);
            sdk.loadData(maxAds);
        } catch (Throwable e) {
            Logger.info(TAG, "loadData error", e);
            callback.onAdFailed(this, 992002, TAG + "_" + e.getClass().getSimpleName()); // 广点通_异常名
        }
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        if (callback == null) return;
        // 检查广告是否有效
        if (list != null && !list.isEmpty()) {
            for (NativeUnifiedADData it : list) {
                try {
                    ads.add(new GdtDrawAd(this, it));
                } catch (Throwable e) {
                    Logger.info(TAG, "unknown error", e);
                }
            }
            if (ads != null && !ads.isEmpty()) {
                callback.onAdLoaded(this); // 拉取成功
                return;
            }
        }
        callback.onAdFailed(this, 992008, "渠道返回为空"); // 渠道返回为空
    }

    @Override
    public void onNoAD(AdError adError) {
        if (callback != null) {
            int errCode = adError.getErrorCode();
            String errMsg = adError.getErrorMsg();
            callback.onAdFailed(this, errCode, errMsg); // 拉取失败
            AdReporter.report(config, 4, errCode, errMsg);
        }
    }

    /**
     * Wraps one SDK native ad together with the views it is drawn in, and passes the ad's click,
     * exposure, error, status and video events on to the base class, the bottom bar and the video
     * listener. The three view fields are null until render and again after onDestroy.
     */
    public final static class GdtDrawAd extends BaseDrawAd implements NativeADEventListener, NativeADMediaListener {

        public NativeUnifiedADData nativeAd; // 广告对象

        public NativeAdContainer nativeContainer;
        public MediaView mediaView;
        public AdBottomBar bottomBar;


        public GdtDrawAd(GdtDrawLoader loader, NativeUnifiedADData nativeAd) {
            super(loader);
            this.nativeAd = nativeAd;
            // 对接下载类广告的二次确认弹窗
            if (needDownloadConfirm()) {
                // The shared listener is attached at construction, before any view is bound; the
                // same check later decides which clickable list the bottom bar's views go into.
                this.nativeAd.setDownloadConfirmListener(DownloadConfirmListeners.LISTENER);
            }
            // In bidding mode the price is reported once, when the ad is wrapped.
            if (loader.config.params.isBidding()) {
                reportEvent(getEcpm());
            }
        }

        public static int getPrice(GdtDrawAd ecpmAd) {
            return ecpmAd.getEcpm();
        }

        /**
         * Gives 0 once onDestroy has cleared the ad, so a destroyed ad cannot raise getBidPrice.
         */
        private int getEcpm() {
            return nativeAd != null ? nativeAd.getECPM() : 0;
        }

        /**
         * Builds the view tree without attaching it anywhere: a container filling its parent, a
         * media view filling the container, and a bottom bar as wide as the container, as tall as
         * its content and pinned to the bottom. Each call replaces the three fields with new
         * views.
         */
        public final void addAdViews(Activity activity) {
            Context ctx = activity;
            // 根容器main
            ViewGroup.LayoutParams mainParam = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            nativeContainer = new NativeAdContainer(ctx);
            nativeContainer.setLayoutParams(mainParam);

            // 视频
            ViewGroup.LayoutParams mediaParam = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mediaView = new MediaView(ctx);
            mediaView.setLayoutParams(mediaParam);

            // 底部栏bottomBar
            bottomBar = new AdBottomBar(activity);
            FrameLayout.LayoutParams bottomParam = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomParam.gravity = Gravity.BOTTOM;
            bottomBar.setLayoutParams(bottomParam);

            // The bottom bar is added after the media view so it is drawn above the video.
            nativeContainer.addView(mediaView);
            nativeContainer.addView(bottomBar);
        }

        @Override
        public void render(@NonNull Activity activity) {
            // Order matters: bindAdAndMedia needs the views from addAdViews, and reportRender is
            // reached only if binding did not throw. Any throw is reported as 993006 with the
            // exception's simple name, such as NullPointerException.
            try {
                // 添加广告相应视图
                addAdViews(activity);
                // 绑定并渲染广点通广告
                bindAdAndMedia(activity);
                // 通知渲染成功
                reportRender(nativeContainer);
            } catch (Throwable e) {
                Logger.error(TAG, "render error", e);
                reportFail(993006, e.getClass().getSimpleName()); // 渲染异常
            }
        }

        public final void bindAdAndMedia(Activity activity) {
            // Without a bottom bar or an SDK ad, binding is skipped with no error.
            if (bottomBar != null) {
                // 绑定广告到应用信息面板
                if (nativeAd != null) {
                    bottomBar.bindData(nativeAd);
                    // The dislike area is 46 by 14 dp in the bottom end corner with 10 dp right
                    // and bottom margins; these params go to the SDK along with the container.
                    FrameLayout.LayoutParams dislikeParam = new FrameLayout.LayoutParams(
                            DensityUtils.dp2px(activity, 46f), DensityUtils.dp2px(activity, 14f));
                    dislikeParam.gravity = Gravity.BOTTOM | Gravity.END;
                    dislikeParam.rightMargin = dislikeParam.bottomMargin = DensityUtils.dp2px(activity, 10f);

                    // The bottom bar's clickable views go into the first list when a download must
                    // be confirmed and into the second otherwise. The other list is null.
                    nativeAd.bindAdToView(activity, nativeContainer, dislikeParam,
                            needDownloadConfirm() ? bottomBar.getClickableViews() : null,
                            needDownloadConfirm() ? null : bottomBar.getClickableViews()
                    );
                    // The event listener is set after binding so clicks, exposure and status
                    // changes come back to this wrapper. The media view then autoplays in every
                    // case, muted unless volumeOn is set, and its detail page is not muted.
                    nativeAd.setNativeAdEventListener(this);
                    // 绑定MediaView和MediaListener
                    nativeAd.bindMediaView(mediaView,
                            new VideoOption.Builder()
                                    .setAutoPlayMuted(!volumeOn)
                                    .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                                    .setDetailPageMuted(false)
                                    .setNeedCoverImage(true)
                                    .setNeedProgressBar(true)
                                    .setEnableDetailPage(true)
                                    .setEnableUserControl(true)
                                    .build(),
                            this);
                    // The bar's status is filled right after binding; later changes arrive through
                    // onADStatusChanged.
                    bottomBar.updateStatus(nativeAd);
                }
            }
        }

        @Override
        public void onADClicked() {
            onAdClick();
        }

        @Override
        public void onADError(AdError adError) {
            reportFail(adError.getErrorCode(), adError.getErrorMsg());
        }

        @Override
        public void onADExposed() {
            onAdShow();
        }

        @Override
        public void onADStatusChanged() {
            // Both fields are null before render and after onDestroy, so the update is skipped
            // then.
            if (bottomBar != null && nativeAd != null) {
                bottomBar.updateStatus(nativeAd);
            }
        }

        @Override
        public void onVideoInit() {
        }

        @Override
        public void onVideoLoading() {
        }

        @Override
        public void onVideoReady() {
        }

        @Override
        public void onVideoLoaded(int i) {

        }

        @Override
        public void onVideoStart() {
            if (bottomBar != null) {
                bottomBar.onVideoStart();
            }
            if (videoListener != null) {
                videoListener.onVideoStart();
            }
        }

        @Override
        public void onVideoPause() {
            if (videoListener != null) {
                videoListener.onVideoPause();
            }
        }

        @Override
        public void onVideoResume() {
            if (videoListener != null) {
                videoListener.onVideoResume();
            }
        }

        @Override
        public void onVideoStop() {
        }

        @Override
        public void onVideoCompleted() {
            if (videoListener != null) {
                videoListener.onVideoComplete();
            }
        }

        @Override
        public void onVideoError(AdError error) {
            if (videoListener != null) {
                videoListener.onVideoError(error.getErrorCode(), error.getErrorMsg());
            }
        }

        @Override
        public void onVideoClicked() {

        }

        /**
         * Static entry used by onBiddingResult; rawCode is the second price, sent alone only if
         * the map form throws.
         */
        public static void notifyWin(GdtDrawAd ad, HashMap<String, Object> biddingData, int rawCode) {
            ad.sendWin(biddingData, rawCode);
        }

        /**
         * rawCode is the winning price, and lossType and lossInfo are the mapped reason and the
         * platform flag; all three are used only by the positional fallback.
         */
        public static void notifyLoss(GdtDrawAd ad, HashMap<String, Object> biddingData, int rawCode, int lossType, String lossInfo) {
            ad.sendLoss(biddingData, rawCode, lossType, lossInfo);
        }

        /**
         * 发送竞价失败
         */
        public final void sendLoss(HashMap<String, Object> biddingData, int rawCode, int lossType, String lossInfo) {
            // Tries the map form first; if it throws, the positional form is called inside the
            // catch, so a throw from it reaches onBiddingResult, which logs it and skips the
            // remaining ads.
            if (nativeAd != null) {
                try {
                    nativeAd.sendLossNotification(biddingData);
                } catch (Throwable t) {
                    // 降级
                    nativeAd.sendLossNotification(rawCode, lossType, lossInfo);
                }
            }
        }

        /**
         * 发送竞价获胜，并且告诉sdk参竞其他广告的最高出价
         */
        public final void sendWin(HashMap<String, Object> biddingData, int rawCode) {
            // Same fallback pattern as sendLoss: with a second price of 300, a failing map call
            // leads to 300 being sent on its own.
            if (nativeAd != null) {
                try {
                    nativeAd.sendWinNotification(biddingData);
                } catch (Throwable t) {
                    // 降级
                    nativeAd.sendWinNotification(rawCode);
                }
            }
        }

        @Override
        public void onDestroy() {
            // Releases the SDK ad and empties the container, ignoring errors from either, then
            // drops every reference; afterwards getEcpm returns 0, bid notices are skipped and a
            // later bind step binds nothing.
            if (nativeAd != null) {
                try {
                    nativeAd.destroy();
                } catch (Throwable ignore) {
                }
                nativeAd = null;
            }
            if (nativeContainer != null) {
                try {
                    nativeContainer.removeAllViews();
                } catch (Throwable ignore) {
                }
                nativeContainer = null;
            }
            this.mediaView = null;
            this.bottomBar = null;
        }
    }
}
