/*
 * Loads native ads through Pangle's PAGNativeAd and wraps each result as a ZJNativeAd. loadAd
 * starts PAGNativeAd.loadAd with this loader as the callback. onAdLoaded passes the result to
 * addNativeAd, which wraps it in a PangleNativeAd, appends it to adList and notifies the
 * RequestLoader listener; onError forwards failures and reports them. Each PangleNativeAd holds
 * the PAGNativeAd and its PAGNativeAdData, binds the container and media view through them, and
 * sends Pangle's interaction and video callbacks to the base item's show and click handling and to
 * the stored video listener.
 */
package com.zj.zjsdkplug.internal.nativead;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGImageItem;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGMediaView;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGVideoAdListener;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAd;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAdContainer;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAdVideoListener;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.request.RequestLoader;
import com.zj.zjsdkplug.internal.utils.Logger;
import com.zj.zjsdkplug.internal.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PangleNativeAdLoader extends AbstractAdLoader implements AdLoader<List<ZJNativeAd>>, PAGNativeAdLoadListener {

    /**
     * Used as the log tag and as the prefix of error messages, for example
     * "--708_IllegalStateException".
     */
    public static final String TAG = "--708";

    /**
     * Holds one item per loaded ad; nothing here clears it.
     */
    public final List<ZJNativeAd> adList = new LinkedList<>();

    public PangleNativeAdLoader(RequestLoader.LoadListener<List<ZJNativeAd>> listener, String bidId, AdSlotConfig slotConfig) {
        super(listener, bidId, slotConfig);
    }

    @Override
    public boolean isValid() {
        // True once addNativeAd has added at least one item.
        return adList != null && !adList.isEmpty();
    }

    @Override
    public List<ZJNativeAd> getAds() {
        return adList;
    }

    @Override
    public void onAdLoaded(Object data) {
        // The result is cast to PAGNativeAd and handed to addNativeAd, which wraps it and notifies
        // the listener.
        addNativeAd((PAGNativeAd) data);
    }

    @Override
    public void onError(int code, String message) {
        if (listener != null) {
            listener.onAdFailed(this, code, message);
            // The listener hears first, then AdReporter gets event type 4 with Pangle's code and
            // message.
            AdReporter.report(slotConfig, 4, code, message);
        }
    }

    @Override
    public void loadAd() {
        if (listener == null) {
            return;
        }
        try {
            // Runs on the caller's thread with a fresh default request; only an exception thrown
            // right away is caught here, and later failures arrive through onError.
            PAGNativeAd.loadAd(slotConfig.slotId, new PAGNativeRequest(), PangleNativeAdLoader.this);
        } catch (Throwable e) {
            Logger.error(TAG, "loadNativeAd error", e);
            listener.onAdFailed(this, 992002, TAG + "_" + e.getClass().getSimpleName());
        }
    }

    public void addNativeAd(PAGNativeAd pangleNativeAd) {
        // With no listener the ad is dropped and nothing is added.
        if (listener != null) {
            try {
                adList.add(new PangleNativeAd(this, pangleNativeAd));
                listener.onAdLoaded(PangleNativeAdLoader.this);
            } catch (Throwable e) {
                Logger.error(TAG, "unknown error", e);
                // Also reached when the listener's onAdLoaded throws, in which case the item stays
                // in adList while the failure is reported.
                listener.onAdFailed(PangleNativeAdLoader.this, 992008, "渠道返回为空");
            }
        }
    }

    /**
     * Registers itself for Pangle interaction callbacks in registerViewForInteraction and for
     * video callbacks in bindVideoView.
     */
    public static class PangleNativeAd extends AbstractAdItem implements PAGNativeAdInteractionListener, PAGVideoAdListener {

        public PAGNativeAd nativeAd;
        public PAGNativeAdData nativeAdData;

        public PangleNativeAd(PangleNativeAdLoader adLoader, PAGNativeAd pangleNativeAd) {
            super(adLoader);
            this.nativeAd = pangleNativeAd;
            try {
                // The ad data is read once here; if that throws it stays null, so binding does
                // nothing and the getters return defaults.
                this.nativeAdData = pangleNativeAd.getNativeAdData();
            } catch (Throwable e) {
                nativeAdData = null;
            }
        }

        @Override
        public void onAdDismissed() {
            // A dismissed ad destroys this item.
            this.onDestroy();
        }

        @Override
        public void onAdShowed() {
            // 广告创意展示
            onAdShow();
        }

        @Override
        public void onAdClicked() {
            // 广告创意点击
            onAdClick();
        }

        @Override
        public void onDestroy() {
            // Only the references are dropped; no Pangle destroy call is made here.
            nativeAd = null;
            nativeAdData = null;
            super.onDestroy();
        }

        @Override
        public void registerViewForInteraction(@NonNull Activity activity,
                                               @NonNull ZJNativeAdContainer container,
                                               @Nullable List<View> clickViews,
                                               @Nullable List<View> creativeViews,
                                               @Nullable FrameLayout.LayoutParams logoLayoutParams) {
            if (nativeAd != null && nativeAdData != null) {
                try {
                    // For image ads the media view goes into the container child tagged
                    // "ZJ_NATIVE_IMAGE_CONTAINER", and only when that child is a ViewGroup. Video
                    // media is placed by bindVideoView instead.
                    if (nativeAdData.getMediaType() == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeImage) {
                        View imageContainer = container.findViewWithTag("ZJ_NATIVE_IMAGE_CONTAINER");
                        if (imageContainer instanceof ViewGroup) {
                            ((ViewGroup) imageContainer).addView(nativeAdData.getMediaView());
                        }
                    }
                    // Click views are copied, creativeViews go through as given and may be null,
                    // and the fourth argument is null.
                    List<View> clickableViews = new ArrayList<>();
                    if (clickViews != null) {
                        clickableViews.addAll(clickViews);
                    }
                    nativeAd.registerViewForInteraction(container, clickableViews, creativeViews, null, this);
                } catch (Throwable e) {
                    notifyError(993006, TAG + "_" + e.getClass().getSimpleName());
                }
            }
        }

        @Override
        public void bindVideoView(@NonNull ViewGroup container,
                                  @NonNull ZJNativeAdVideoListener listener, boolean keepControl) {
            if (nativeAdData != null) {
                this.videoListener = listener;
                // The listener is stored even for image ads, but video events arrive only through
                // setVideoAdListener on a video media view.
                if (nativeAdData.getMediaType() == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeVideo) {
                    PAGMediaView mediaView = nativeAdData.getMediaView();
                    if (mediaView != null) {
                        mediaView.setVideoAdListener(this);
                        if (mediaView.getParent() != null) {
                            try {
                                ((ViewGroup) (mediaView.getParent())).removeView(mediaView);
                            } catch (Throwable ignored) {
                            }
                        }
                        // The container is emptied first so the media view becomes its only child.
                        container.removeAllViews();
                        container.addView(mediaView);
                    }
                }
            }
        }

        @Override
        public void onVideoError() {
            if (videoListener != null) {
                // Every Pangle video error maps to code 993006 with an empty detail string.
                videoListener.onVideoError(993006, "onVideoError", "");
            }
        }

        @Override
        public void onVideoAdPlay() {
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
        public void onVideoAdPaused() {
            if (videoListener != null) {
                videoListener.onVideoPause();
            }
        }

        @NonNull
        @Override
        public String getTitle() {
            return StringUtils.nullToEmpty(nativeAdData != null ? nativeAdData.getTitle() : null);
        }

        @NonNull
        @Override
        public String getDesc() {
            return StringUtils.nullToEmpty(nativeAdData != null ? nativeAdData.getDescription() : null);
        }

        @Override
        public boolean isAppAd() {
            return false;
        }

        @Override
        public float getAppScore() {
            return 0;
        }

        @NonNull
        @Override
        public String getDownloadCount() {
            // A fixed text, whatever the ad.
            return "0次下载";
        }

        @NonNull
        @Override
        public String getActionButtonText() {
            return StringUtils.nullToEmpty(nativeAdData != null ? nativeAdData.getButtonText() : null);
        }

        @NonNull
        @Override
        public String getIconUrl() {
            String iconUrl = null;
            if (nativeAdData != null) {
                PAGImageItem iconImage = nativeAdData.getIcon();
                if (iconImage != null) {
                    iconUrl = iconImage.getImageUrl();
                }
            }
            return StringUtils.nullToEmpty(iconUrl);
        }

        @NonNull
        @Override
        public String getImageUrl() {
            return "";
        }

        @NonNull
        @Override
        public List<String> getImageList() {
            return Collections.emptyList();
        }

        @Override
        public int getImageWidth() {
            return 0;
        }

        @Override
        public int getImageHeight() {
            return 0;
        }

        @Override
        public int getMaterialType() {
            // Video media returns 1, any other media type returns 2, and no ad data returns 0.
            if (nativeAdData != null) {
                if (nativeAdData.getMediaType() == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeVideo) {
                    return 1;
                }
                return 2;
            }
            return 0;
        }

        @Override
        public int getVideoDuration() {
            return 0;
        }

        @Nullable
        @Override
        public ComplianceInfo getComplianceInfo() {
            return null;
        }
    }
}
