/*
 * Loads native feed ads through the Tanx SDK and wraps each returned ad as a ZJNativeAd. loadAd
 * checks the shared context and SDK manager, creates a request loader, builds a slot from the
 * clamped ad count and the slot config, and waits for onSuccess, onError or onTimeOut, each of
 * which reports to the LoadListener. onSuccess fills the shared ads list, which later drives
 * isValid, getBidPrice and onBiddingResult, so those act only after a successful load. Each
 * TanxFeedAd item reads its display fields from the creative in its bid info, forwards show, click
 * and video events to the plugin callbacks, and writes bidding results back into its own ad.
 */
package com.zj.zjsdkplug.internal.nativead;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedInteractionListener;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedVideoAdListener;
import com.alimm.tanx.core.ad.ad.feed.ITanxVideoView;
import com.alimm.tanx.core.ad.ad.reward.model.VideoParam;
import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.bean.CreativeItem;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.request.TanxPlayerError;
import com.alimm.tanx.ui.TanxSdk;
import com.alimm.tanx.ui.ad.ITanxSdkManager;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAd;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAdContainer;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAdVideoListener;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.utils.Logger;
import com.zj.zjsdkplug.internal.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 信息流广告
 */
public class TanxFeedAdLoader extends AbstractAdLoader implements AdCallback2,
        ITanxRequestLoader.ITanxRequestListener<ITanxFeedAd> {

    /**
     * Used both as the log tag and as the prefix of failure messages, so a load exception is
     * reported as "--712_" plus the exception's simple class name.
     */
    public static final String TAG = "--712";

    /**
     * Set anew by every loadAd call and kept so bidding results can be sent back through the same
     * SDK loader that produced the ads.
     */
    public ITanxAdLoader adLoader;
    /**
     * Requested ad count, held to the range 1 to 5 by the constructor.
     */
    public final int adCount;
    /**
     * getAds hands out this list itself, so callers see later additions and can change it.
     */
    public final List<ZJNativeAd> ads;

    public TanxFeedAdLoader(LoadListener<List<ZJNativeAd>> listener, String slotId,
                     AdSlotConfig slotConfig, int adCount) {
        super(listener, slotId, slotConfig);
        // Clamps the requested count: 0 or a negative value becomes 1, 8 becomes 5, and 3 stays 3.
        this.adCount = Math.min(5, Math.max(1, adCount));
        // Filled only in onSuccess. isValid, getBidPrice and onBiddingResult all depend on it
        // being non-empty.
        this.ads = new LinkedList<>();
    }

    @Override
    public void onBiddingResult(boolean isWin, int firstPrice, int secondPrice, int winnerPlatform, int otherPlatform, int firstBidding, int secondBidding, int state) {
        // Before a successful load there are no ads and no loader, so nothing is reported.
        if (isValid() && adLoader != null) {
            try {
                List<ITanxFeedAd> winAds = new ArrayList<>();
                for (final ZJNativeAd item : ads) {
                    if (item instanceof TanxFeedAd) {
                        // Every wrapped ad gets the same outcome, and firstPrice is passed on as
                        // the charged price.
                        ITanxFeedAd winAd = TanxFeedAd.applyBiddingResultOf((TanxFeedAd) item, isWin, firstPrice);
                        if (winAd != null) {
                            winAds.add(winAd);
                        }
                    }
                }
                // An empty list means every wrapper had lost its ad, for example after onDestroy,
                // so no report is sent.
                if (!winAds.isEmpty()) {
                    adLoader.biddingResult(winAds, new ITanxRequestLoader.OnBiddingListener<ITanxFeedAd>() {
                        @Override
                        public void onResult(List<ITanxFeedAd> list) {
                            Logger.debug(TAG, "onBiddingResult");
                        }
                    });
                }
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public int getBidPrice() {
        // Starts at 0, so an empty or invalid loader bids 0.
        int price = 0;
        boolean valid = isValid();
        if (valid) {
            // Takes the highest price across all wrapped ads; prices 120 and 300 give 300.
            for (final ZJNativeAd item : ads) {
                int bidPrice = 0;
                if (item instanceof TanxFeedAd) {
                    bidPrice = TanxFeedAd.bidPriceOf((TanxFeedAd) item);
                }
                if (bidPrice > price) {
                    price = bidPrice;
                }
            }
        }
        return price;
    }

    @Override
    public List<ZJNativeAd> getAds() {
        return ads;
    }

    @Override
    public boolean isValid() {
        return ads != null && !ads.isEmpty();
    }

    @Override
    public void loadAd() {
        // Without a listener nothing is requested, because every outcome is reported through it.
        if (null != listener) {
            // The checks run in a fixed order: a missing context fails first, then a missing SDK
            // manager, and each case reports once and makes no request.
            Context context = SdkManager.getInstance().getContext();
            if (null == context) {
                listener.onAdFailed(this, 992012, "Context为空");
            } else {
                ITanxSdkManager sdkManager = TanxSdk.getSDKManager();
                if (null == sdkManager) {
                    listener.onAdFailed(this, 992006, "渠道初始化未完成");
                } else {
                    try {
                        // Each call creates a new loader and replaces the previous one.
                        // onBiddingResult reports through the latest loader.
                        adLoader = sdkManager.createAdLoader(context);
                        // The slot uses the clamped count and the configured slot id; the
                        // remaining flags are fixed here, not read from config.
                        TanxAdSlot.Builder builder = new TanxAdSlot.Builder()
                                .adCount(adCount)
                                .pid(slotConfig.slotId)
                                .setCacheUnderWifi(false)
                                .setPlayUnderWifi(false)
                                .setNotAutoPlay(false)
                                .setFeedBackDialog(true);
                        try {
                            // Muted only when is_mute equals 1. If the key is absent or reading it
                            // throws, no video parameter is set and the request still goes out.
                            boolean mute = slotConfig.params.getInt("is_mute") == 1;
                            builder.setVideoParam(new VideoParam(mute));
                        } catch (Throwable ignored) {
                        }
                        // The outcome comes back asynchronously through onSuccess, onError or
                        // onTimeOut on this object.
                        adLoader.request(builder.build(), this);
                    } catch (Throwable e) {
                        Logger.debug(TAG, "loadFeedAd error", e);
                        // Any exception while creating the loader or building the request becomes
                        // one failure report, for example "--712_NullPointerException".
                        listener.onAdFailed(this, 992002, TAG + "_" + e.getClass().getSimpleName());
                    }
                }
            }
        }
    }

    @Override
    public void onError(TanxError tanxError) {
        if (null != listener) {
            // The SDK's own error code and message are passed through unchanged.
            listener.onAdFailed(this, tanxError.getCode(), tanxError.getMessage());
        }
    }

    @Override
    public void onSuccess(List<ITanxFeedAd> feedAds) {
        if (null != listener) {
            // A null or empty result skips the loop and falls through to the empty-list failure
            // below.
            if (null != feedAds && !feedAds.isEmpty()) {
                for (ITanxFeedAd item : feedAds) {
                    try {
                        // A wrapper that throws during construction is logged and skipped, so the
                        // others can still load.
                        ads.add(new TanxFeedAd(this, item));
                    } catch (Throwable e) {
                        Logger.debug(TAG, "unknown error", e);
                    }
                }
            }
            // Failure is reported only when no wrapper at all could be added to the list.
            if (ads.isEmpty()) {
                listener.onAdFailed(this, 992008, "渠道返回为空");
            } else {
                listener.onAdLoaded(this);
            }
        }
    }

    @Override
    public void onTimeOut() {
        if (null != listener) {
            listener.onAdFailed(this, 992004, "onTimeOut");
        }
    }

    /**
     * Adapts one SDK feed ad to the ZJNativeAd API and also acts as its interaction and video
     * listener, so SDK callbacks land directly on this item.
     */
    public static final class TanxFeedAd extends AbstractAdItem implements ITanxFeedInteractionListener, ITanxFeedVideoAdListener<ITanxFeedAd> {

        /**
         * Source of all text, image and video metadata; stays null when the ad has no bid info,
         * and then those getters return empty strings or 0.
         */
        public CreativeItem creative;
        public ITanxFeedAd feedAd;

        public TanxFeedAd(TanxFeedAdLoader loader, ITanxFeedAd ad) {
            super(loader);
            this.feedAd = ad;
            if (null != ad) {
                BidInfo bidInfo = ad.getBidInfo();
                if (null != bidInfo) {
                    this.creative = bidInfo.getCreativeItem();
                }
            }
            // The price is stored only for bidding slots; otherwise the item keeps whatever price
            // the base class holds.
            if (loader.slotConfig.params.isBidding()) {
                super.setPrice(computeBidPrice());
            }
        }

        @Override
        public void bindVideoView(@NonNull ViewGroup parent, @NonNull ZJNativeAdVideoListener listener, boolean isMute) {
            if (null != feedAd) {
                // Stored before playback so video callbacks triggered by play() can already reach
                // the listener.
                this.videoListener = listener;
                // only video material gets a player view
                if (getMaterialType() == 1) {
                    ITanxVideoView iTanxVideoView = feedAd.getITanxVideoView(parent.getContext());
                    // Passing this registers the item as the SDK's video listener, which routes
                    // player events to the onVideo methods below.
                    View videoView = iTanxVideoView.getVideoAdView(this);
                    if (isMute) {
                        // Muting is applied before play() so the video never starts with sound
                        // when a mute was asked for.
                        iTanxVideoView.mute();
                    }
                    iTanxVideoView.play();
                    if (null != videoView) {
                        // Android throws if a child that already has a parent is added, so the
                        // view is first detached from its current parent.
                        if (null != videoView.getParent()) {
                            try {
                                ((ViewGroup) videoView.getParent()).removeView(videoView);
                            } catch (Throwable e) {
                                Logger.error(e);
                            }
                        }
                        parent.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }
            }
        }

        @NonNull
        @Override
        public String getActionButtonText() {
            // Each text getter maps a missing creative or a null SDK value to an empty string,
            // matching the NonNull contract.
            return StringUtils.nullToEmpty(null != creative ? creative.getActionText() : null);
        }

        @Override
        public float getAppScore() {
            return 0;
        }

        @Nullable
        @Override
        public ComplianceInfo getComplianceInfo() {
            return null;
        }

        @NonNull
        @Override
        public String getDesc() {
            return StringUtils.nullToEmpty(null != creative ? creative.getDescription() : null);
        }

        @NonNull
        @Override
        public String getDownloadCount() {
            return "";
        }

        @NonNull
        @Override
        public String getIconUrl() {
            return StringUtils.nullToEmpty(null != creative ? creative.getImgSm() : null);
        }

        @Override
        public int getImageHeight() {
            int h = 0;
            if (null != creative) {
                try {
                    // Integer.parseInt throws on null or non-numeric text, so "720" gives 720
                    // while "abc" or null gives 0; the other size and duration getters work the
                    // same way.
                    h = Integer.parseInt(creative.getImgHeight());
                } catch (Throwable ignored) {
                }
            }
            return h;
        }

        @NonNull
        @Override
        public List<String> getImageList() {
            List<String> list;
            // At most one image is exposed: a non-empty URL gives a one-element list, otherwise an
            // immutable empty list.
            final String url = getImageUrl();
            if (StringUtils.isNotEmpty(url)) {
                list = new ArrayList<>();
                list.add(url);
            } else {
                list = Collections.emptyList();
            }
            return list;
        }

        @NonNull
        @Override
        public String getImageUrl() {
            return StringUtils.nullToEmpty(null != creative ? creative.getImageUrl() : null);
        }

        @Override
        public int getImageWidth() {
            int w = 0;
            if (null != creative) {
                try {
                    w = Integer.parseInt(creative.getImageWidth());
                } catch (Throwable ignored) {
                }
            }
            return w;
        }

        @Override
        public int getMaterialType() {
            int imageMode = 0;
            if (null != feedAd) {
                // SDK ad types 10 and 12 map to 2, types 11 and 13 map to 1, and any other type or
                // a missing ad maps to 0. bindVideoView and onDestroy act only on 1.
                switch (feedAd.getAdType()) {
                    case 10:
                    case 12:
                        imageMode = 2;
                        break;
                    case 11:
                    case 13:
                        imageMode = 1;
                        break;
                }
            }
            return imageMode;
        }

        @NonNull
        @Override
        public SourceInfo getSourceInfo() {
            SourceInfo info = null;
            if (null != feedAd) {
                try {
                    // A missing bid info throws here and is caught, so callers always get at least
                    // a default SourceInfo.
                    info = new SourceInfo(feedAd.getBidInfo().getAdSource(),
                            "", feedAd.getBidInfo().getAdvLogo());
                } catch (Throwable e) {
                    Logger.error(e);
                }
            }
            if (null == info) {
                info = new SourceInfo();
            }
            return info;
        }

        @NonNull
        @Override
        public String getTitle() {
            return StringUtils.nullToEmpty(null != creative ? creative.getTitle() : null);
        }

        @Override
        public int getVideoDuration() {
            int d = 0;
            if (null != creative) {
                try {
                    d = Integer.parseInt(creative.getVideoDuration());
                } catch (Throwable ignored) {
                }
            }
            return d;
        }

        @Override
        public int getVideoHeight() {
            int h = 0;
            if (null != creative) {
                try {
                    h = Integer.parseInt(creative.getVideoHeight());
                } catch (Throwable ignored) {
                }
            }
            return h;
        }

        @Override
        public int getVideoWidth() {
            int w = 0;
            if (null != creative) {
                try {
                    w = Integer.parseInt(creative.getVideoWidth());
                } catch (Throwable ignored) {
                }
            }
            return w;
        }

        @Override
        public boolean isAppAd() {
            return false;
        }

        @Override
        public void onAdClicked(TanxAdView view, ITanxAd ad) {
            // The SDK ad is cast to the feed type; handleAdClick then ignores both arguments and
            // fires the base click callback.
            handleAdClick(view, (ITanxFeedAd) ad);
        }

        @Override
        public void onAdClose() {

        }

        @Override
        public void onAdDislike() {

        }

        @Override
        public void onAdShow(ITanxAd ad) {
            handleAdShow((ITanxFeedAd) ad);
        }

        @Override
        public View onCustomLoadingIcon() {
            return null;
        }

        @Override
        public View onCustomPlayIcon() {
            return null;
        }

        @Override
        public void onDestroy() {
            if (null != feedAd) {
                try {
                    // The material type must be read before feedAd is cleared, because
                    // getMaterialType returns 0 once feedAd is null. Only the type 1 ad is
                    // destroyed.
                    if (getMaterialType() == 1) {
                        feedAd.destroy();
                    }
                } catch (Throwable ignored) {
                }
                // Clearing the ad turns every later bind, register and bidding call into a no-op,
                // and applyBiddingResult then returns null.
                feedAd = null;
            }
            super.onDestroy();
        }

        @Override
        public void onError(TanxError tanxError) {
            if (null != videoListener) {
                // Errors the SDK reports for this ad are forwarded as video errors, using the SDK
                // code and message.
                videoListener.onVideoError(tanxError.getCode(), "onError", tanxError.getMessage());
            }
        }

        @Override
        public void onProgressUpdate(long l, long l1) {

        }

        @Override
        public void onVideoAdPaused(ITanxFeedAd ad) {
            if (null != videoListener) {
                videoListener.onVideoPause();
            }
        }

        @Override
        public void onVideoAdStartPlay(ITanxFeedAd ad) {
            if (null != videoListener) {
                videoListener.onVideoStart();
            }
        }

        @Override
        public void onVideoComplete() {
            if (null != videoListener) {
                videoListener.onVideoComplete();
            }
        }

        @Override
        public void onVideoError(TanxPlayerError tanxPlayerError) {
            if (null != videoListener) {
                // The player error's what and extra values are read by reflection and default to
                // 0, so a missing extra field is sent as the text "0".
                videoListener.onVideoError(readIntField(tanxPlayerError, "what"), "onVideoError", String.valueOf(readIntField(tanxPlayerError, "extra")));
            }
        }

        @Override
        public void onVideoLoad(ITanxFeedAd ad) {
            if (null != videoListener) {
                videoListener.onVideoReady();
            }
        }

        @Override
        public void registerViewForInteraction(@NonNull Activity activity,
                                               @NonNull ZJNativeAdContainer container,
                                               @Nullable List<View> clickViews,
                                               @Nullable List<View> creativeViews,
                                               @Nullable FrameLayout.LayoutParams layoutParams) {
            if (null != feedAd) {
                try {
                    // Click and creative views are merged into one list, and the SDK binds both
                    // kinds as clickable views.
                    List<View> allView = new LinkedList<>();
                    if (null != clickViews) {
                        allView.addAll(clickViews);
                    }
                    if (null != creativeViews) {
                        allView.addAll(creativeViews);
                    }
                    // The container must be a TanxAdView; any other type throws
                    // ClassCastException, which is reported below as "--712_ClassCastException".
                    feedAd.bindFeedAdView((TanxAdView) container.getContainer(),
                            allView, null, this);
                } catch (Throwable e) {
                    super.notifyError(993006, TAG + "_" + e.getClass().getSimpleName());
                }
            }
        }

        private int computeBidPrice() {
            int price = 0;
            if (null != feedAd) {
                try {
                    // The cast to int truncates the SDK price, and a missing bid info is logged
                    // and yields 0.
                    price = (int) feedAd.getBidInfo().getBidPrice();
                } catch (Throwable e) {
                    Logger.error(TAG, "getBidPrice error", e);
                }
            }
            return price;
        }

        /**
         * Reads a public int field of the given object via reflection, 0 if absent.
         */
        public final int readIntField(Object obj, String fieldName) {
            int v = 0;
            if (null != obj) {
                try {
                    // getField finds only public fields, including inherited ones; a missing
                    // field, a failed read or a non-Integer value all leave the result at 0.
                    Field field = obj.getClass().getField(fieldName);
                    field.setAccessible(true);
                    Object value = field.get(obj);
                    if (value instanceof Integer) {
                        v = (Integer) value;
                    }
                } catch (Throwable ignored) {
                }
            }
            return v;
        }

        public void handleAdClick(TanxAdView tanxAdView, ITanxFeedAd ad) {
            onAdClick();
        }

        public void handleAdShow(ITanxFeedAd ad) {
            onAdShow();
        }

        public final ITanxFeedAd applyBiddingResult(boolean isWin, int adCharge) {
            ITanxFeedAd ad = null;
            // A cleared ad returns null, which makes the outer loop leave this item out of the
            // report.
            if (null != feedAd) {
                // The bidding info is used without a null check. An exception here reaches the
                // catch in onBiddingResult and drops the whole report.
                TanxBiddingInfo info = feedAd.getBiddingInfo();
                info.setWinPrice(adCharge);
                info.setBidResult(isWin);
                feedAd.setBiddingResult(info);
                ad = feedAd;
            }
            return ad;
        }

        /**
         * Static entry point the outer loader uses to read each item's price.
         */
        public static int bidPriceOf(TanxFeedAd item) {
            return item.computeBidPrice();
        }

        /**
         * Static entry point the outer loader uses to apply one bidding outcome to an item and get
         * back the SDK ad to report.
         */
        public static ITanxFeedAd applyBiddingResultOf(TanxFeedAd item, boolean isWin, int adCharge) {
            return item.applyBiddingResult(isWin, adCharge);
        }
    }
}
