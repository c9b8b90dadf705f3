/*
 * Loads native ads from the Octopus SDK and wraps each result as a ZJNativeAd. loadAd posts work
 * to the main looper, which sets global Octopus options, creates a NativeAd with this loader as
 * its listener and starts the load. The SDK then calls onAdLoaded or onAdFailed, which add an
 * OctopusNativeAd to adList or report the failure to the RequestLoader listener. Bidding code
 * reads getBidPrice and later calls onBiddingResult; both go through the nativeAd field, which
 * stays null until the posted task has run. Each OctopusNativeAd reads its creative fields from
 * its NativeAdResponse and binds views through it.
 */
package com.zj.zjsdkplug.internal.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.octopus.ad.NativeAd;
import com.octopus.ad.NativeAdListener;
import com.octopus.ad.NativeAdResponse;
import com.octopus.ad.Octopus;
import com.octopus.ad.internal.nativead.NativeAdEventListener;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAd;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAdContainer;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAdVideoListener;
import com.zj.zjsdkplug.internal.bidding.BiddingReporter;
import com.zj.zjsdkplug.internal.compliance.OctopusComplianceInfo;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.request.RequestLoader;
import com.zj.zjsdkplug.internal.utils.Logger;
import com.zj.zjsdkplug.internal.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Listens to the Octopus SDK itself and takes the bidding callbacks, so one instance serves a
 * single load from start to bid result.
 */
public class OctopusNativeAdLoader extends AbstractAdLoader implements AdCallback2, NativeAdListener {

    /**
     * Used as the log tag and as the prefix of error messages, for example
     * "--711_NullPointerException".
     */
    public static final String TAG = "--711";

    /**
     * Grows by one item for each onAdLoaded callback and is never cleared here, so a second
     * callback adds a second item and notifies the listener again.
     */
    public final List<ZJNativeAd> adList = new ArrayList<>();
    /**
     * Created lazily on the main looper and dropped once the NativeAd creation attempt is done, so
     * each loadAd call gets a fresh Handler.
     */
    public Handler handler;
    /**
     * Assigned on the main thread inside the posted task, and read by getBidPrice, onBiddingResult
     * and every item built after it.
     */
    public NativeAd nativeAd;

    public OctopusNativeAdLoader(RequestLoader.LoadListener<List<ZJNativeAd>> listener, String bidId, AdSlotConfig slotConfig) {
        super(listener, bidId, slotConfig);
    }

    @Override
    public boolean isValid() {
        // True once at least one onAdLoaded call has added an item.
        return adList != null && !adList.isEmpty();
    }

    @Override
    public List<ZJNativeAd> getAds() {
        // Returns the live list, so later callbacks change what the caller holds.
        return adList;
    }

    @Override
    public void onAdLoaded(NativeAdResponse nativeAdResponse) {
        // With no listener the callback is dropped and no item is added.
        if (listener != null) {
            try {
                // Each callback wraps the loader's current NativeAd, which the items share.
                adList.add(new OctopusNativeAd(this, nativeAdResponse));
                listener.onAdLoaded(OctopusNativeAdLoader.this);
            } catch (Throwable e) {
                Logger.error(TAG, e);
                // Reached when building the item or the listener's onAdLoaded throws; in the
                // second case the item stays in adList while the failure is also reported.
                listener.onAdFailed(OctopusNativeAdLoader.this, 992008, "渠道返回为空");
            }
        }
    }

    @Override
    public void onAdFailed(int errorCode) {
        if (listener != null) {
            listener.onAdFailed(this, errorCode, "onADFailed");
            // The listener hears first, then AdReporter gets event type 4 with the SDK's error
            // code.
            AdReporter.report(slotConfig, 4, errorCode, "onADFailed");
        }
    }

    @Override
    public void loadAd() {
        // Without a listener nothing would hear the result, so the load is not started.
        if (listener == null) {
            return;
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The SDK work runs later on the main thread, so loadAd returns before nativeAd exists and
        // an immediate getBidPrice gives 0.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Direct download is on when the slot does not need download confirmation.
                    // Both setters change global Octopus settings, and a failure in either is
                    // ignored so the load still goes ahead.
                    Octopus.setIsDownloadDirect(!slotConfig.params.needDownloadConfirm());
                } catch (Throwable ignored) {
                }
                try {
                    Octopus.setTimeout(3500);
                } catch (Throwable ignored) {
                }
                // Without a context no NativeAd is created, and getBidPrice stays 0.
                if (SdkManager.getInstance().getContext() == null) {
                    listener.onAdFailed(OctopusNativeAdLoader.this, 992012, "Context为空");
                } else {
                    try {
                        nativeAd = new NativeAd(SdkManager.getInstance().getContext(), slotConfig.slotId,
                                OctopusNativeAdLoader.this);
                        // Set before loadAd so the option applies to this load.
                        nativeAd.openAdInNativeBrowser(true);
                        nativeAd.loadAd();
                    } catch (Throwable e) {
                        Logger.error(TAG, "loadAd error", e);
                        listener.onAdFailed(OctopusNativeAdLoader.this, 992002, TAG + "_" + e.getClass().getSimpleName());
                    }
                    // Clearing the handler also drops any other runnable still queued on it.
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                    }
                }
            }
        });
    }

    @Override
    public int getBidPrice() {
        // Returns the SDK's price for the loaded ad, or 0 while nativeAd is null.
        return nativeAd != null ? nativeAd.getPrice() : 0;
    }

    @Override
    public void onBiddingResult(boolean bidWin, int firstPrice, int secondPrice, int winnerPlatform, int otherPlatform, int firstBidding, int secondBidding, int state) {
        if (nativeAd != null) {
            try {
                // A win notice carries secondPrice, while a loss notice carries firstPrice. Errors
                // from either call are only logged.
                if (bidWin) {
                    nativeAd.sendWinNotice(secondPrice);
                } else {
                    // The pair's two strings go unchanged to the loss notice as its extra
                    // arguments.
                    Pair<String, String> pair = BiddingReporter.mapAdnSource(state, winnerPlatform);
                    nativeAd.sendLossNotice(firstPrice, pair.first, pair.second);
                }
            } catch (Throwable err) {
                Logger.error(TAG, "sendWinNotice error", err);
            }
        }
    }

    /**
     * Wraps one NativeAdResponse. It also passes itself as the event listener when binding views,
     * so exposure, click and render-failure callbacks come to this item.
     */
    public static final class OctopusNativeAd extends AbstractAdItem implements NativeAdEventListener {

        public NativeAd nativeAd;
        public NativeAdResponse response;

        public OctopusNativeAd(OctopusNativeAdLoader adLoader, NativeAdResponse adResponse) {
            super(adLoader);
            // The item shares the loader's NativeAd, so the loader can still give its price and
            // send the bid notices. Destroying the NativeAd is this item's job.
            this.nativeAd = adLoader.nativeAd;
            this.response = adResponse;
            // The price is set only for bidding slots and comes from the same NativeAd the loader
            // reports.
            if (adLoader.slotConfig.params.isBidding()) {
                int price = this.nativeAd != null ? this.nativeAd.getPrice() : 0;
                setPrice(price);
            }
        }

        @Override
        public void onDestroy() {
            // The SDK objects are freed before the base cleanup; afterwards both fields are null,
            // so the getters return empty strings, 0 or null.
            releaseResources();
            super.onDestroy();
        }

        @Override
        public void onAdClose() {
        }

        @Override
        public void onAdRenderFailed(int type) {
            // The render failure type becomes the message, for example type 3 gives "3", under
            // code 993006.
            notifyError(993006, String.valueOf(type));
        }

        @Override
        public void onADExposed() {
            // Exposure is counted through the base item's show handling.
            onAdShow();
        }

        @Override
        public void onAdClick() {
            super.onAdClick();
        }

        @Override
        public void registerViewForInteraction(@NonNull Activity activity,
                                               @NonNull ZJNativeAdContainer container,
                                               @Nullable List<View> clickViews,
                                               @Nullable List<View> creativeViews,
                                               @Nullable FrameLayout.LayoutParams logoLayoutParams) {
            // After onDestroy the response is null and binding does nothing.
            if (response != null) {
                try {
                    // Click and creative views are merged into one list, so the SDK gets no
                    // distinction between them; a view in both lists appears twice.
                    List<View> views = new LinkedList<>();
                    if (clickViews != null) {
                        views.addAll(clickViews);
                    }
                    if (creativeViews != null) {
                        views.addAll(creativeViews);
                    }
                    // This item is passed as the event listener that receives the exposure and
                    // click callbacks above.
                    response.bindUnifiedView(container, views, this);
                } catch (Throwable e) {
                    notifyError(993006, TAG + "_" + e.getClass().getSimpleName());
                }
            }
        }

        @Override
        public void bindVideoView(@NonNull ViewGroup container,
                                  @NonNull ZJNativeAdVideoListener listener, boolean keepControl) {
            if (response != null) {
                // The listener is stored whenever a response exists, even if the ad is not a
                // video; keepControl is not used.
                this.videoListener = listener;
                if (response.isVideo()) {
                    View videoView = response.getVideoView(container.getContext());
                    // A view already in this container is left alone, so repeated calls do not
                    // re-add it. Otherwise it is first detached from its old parent, because a
                    // View can have only one parent and addView would throw.
                    if (videoView != null && videoView.getParent() != container) {
                        if (videoView.getParent() != null) {
                            try {
                                ((ViewGroup) videoView.getParent()).removeView(videoView);
                            } catch (Throwable e) {
                                Logger.error(e);
                            }
                        }
                        // The video view fills the container through MATCH_PARENT FrameLayout
                        // params.
                        container.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                }
            }
        }

        @Override
        public boolean addShakeView(@NonNull ViewGroup shakeControlView, int shakeViewWidth,
                                    int shakeViewHeight, @Nullable ShakeViewListener shakeViewListener) {
            if (response != null) {
                try {
                    // shakeViewListener is not handed to the SDK; true means only that this call
                    // did not throw.
                    response.addShakeView(shakeControlView, shakeViewWidth, shakeViewHeight);
                    return true;
                } catch (Throwable e) {
                    Logger.error(e);
                }
            }
            return false;
        }

        @NonNull
        @Override
        public String getTitle() {
            return StringUtils.nullToEmpty(response != null ? response.getTitle() : null);
        }

        @NonNull
        @Override
        public String getDesc() {
            return StringUtils.nullToEmpty(response != null ? response.getDescription() : null);
        }

        @Override
        public boolean isAppAd() {
            // Only interaction type 2 counts as an app ad.
            return response != null && response.getInteractionType() == 2;
        }

        @Override
        public float getAppScore() {
            return 0;
        }

        @NonNull
        @Override
        public String getDownloadCount() {
            return "";
        }

        @NonNull
        @Override
        public String getActionButtonText() {
            return StringUtils.nullToEmpty(response != null ? response.getButtonText() : null);
        }

        @NonNull
        @Override
        public String getIconUrl() {
            return StringUtils.nullToEmpty(response != null ? response.getIconUrl() : null);
        }

        @NonNull
        @Override
        public String getImageUrl() {
            return StringUtils.nullToEmpty(response != null ? response.getImageUrl() : null);
        }

        @NonNull
        @Override
        public List<String> getImageList() {
            // A new list on every call; null or empty URLs are skipped, and it is empty when there
            // is no response.
            List<String> images = new ArrayList<>();
            if (response != null) {
                List<String> imageUrls = response.getImageUrls();
                if (imageUrls != null && !imageUrls.isEmpty()) {
                    for (String imageUrl : imageUrls) {
                        if (StringUtils.isNotEmpty(imageUrl)) {
                            images.add(imageUrl);
                        }
                    }
                }
            }
            return images;
        }

        @Override
        public int getImageWidth() {
            return response != null ? response.getPictureWidth() : 0;
        }

        @Override
        public int getImageHeight() {
            return response != null ? response.getPictureHeight() : 0;
        }

        @Override
        public int getMaterialType() {
            // The Octopus codes 1 and 2 are swapped: SDK type 1 returns 2 and type 2 returns 1.
            // Any other value, or no response, gives 0.
            if (response != null) {
                int type = response.getMaterialType();
                if (type == 1) {
                    return 2;
                } else if (type == 2) {
                    return 1;
                }
            }
            return 0;
        }

        @Override
        public int getVideoDuration() {
            return 0;
        }

        @NonNull
        @Override
        public SourceInfo getSourceInfo() {
            if (response != null) {
                SourceInfo sourceInfo = null;
                try {
                    // The first field is left empty and the two logo URLs fill the others; if a
                    // getter throws, the default SourceInfo below is returned.
                    sourceInfo = new SourceInfo("", response.getTextLogoUrl(), response.getLogoUrl());
                } catch (Throwable ignored) {
                }
                if (sourceInfo != null) {
                    return sourceInfo;
                }
            }
            return new SourceInfo();
        }

        @Nullable
        @Override
        public ComplianceInfo getComplianceInfo() {
            // A new wrapper on each call, and null once the item is destroyed.
            return response != null ? new OctopusComplianceInfo(response) : null;
        }

        /**
         * Each destroy is guarded so one failure does not stop the other, and the fields are
         * nulled even when destroy throws, so a second call does nothing.
         */
        private void releaseResources() {
            if (nativeAd != null) {
                try {
                    nativeAd.destroy();
                } catch (Throwable e) {
                    Logger.error(e);
                }
                nativeAd = null;
            }
            if (response != null) {
                try {
                    response.destroy();
                } catch (Throwable ignored) {
                }
                response = null;
            }
        }
    }

}
