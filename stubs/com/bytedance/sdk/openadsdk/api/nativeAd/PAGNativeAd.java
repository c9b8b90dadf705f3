// Stand-in for a Pangle native ad: loadAd answers with one ad made from the slot. Once its views
// are registered, the container's first attachment is the show, a click on a click view the
// click, and the media view's close mark the dismissal.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import stubs.ads.StandInAds;

public class PAGNativeAd {

    private final PAGNativeAdData data;
    private PAGNativeAdInteractionListener listener;

    private PAGNativeAd(String slotId) {
        PAGMediaView mediaView = new PAGMediaView(StandInAds.context());
        mediaView.addView(StandInAds.plainView(mediaView.getContext(), slotId, null, null, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdDismissed();
            }
        }));
        this.data = new PAGNativeAdData(slotId, mediaView);
    }

    public static void loadAd(String slotId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        listener.onAdLoaded(new PAGNativeAd(slotId));
    }

    public PAGNativeAdData getNativeAdData() {
        return data;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, PAGNativeAdInteractionListener listener) {
        this.listener = listener;
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PAGNativeAd.this.listener != null) PAGNativeAd.this.listener.onAdClicked();
            }
        };
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(click);
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(click);
            }
        }
        if (container.isAttachedToWindow()) {
            listener.onAdShowed();
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    if (PAGNativeAd.this.listener != null) PAGNativeAd.this.listener.onAdShowed();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }
}
