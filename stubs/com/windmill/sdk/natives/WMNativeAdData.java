// Stand-in for one WindMill native express ad: render() fills its view with the plain ad naming
// the placement; attachment is the exposure, the text the click, the close mark a dislike pick.
package com.windmill.sdk.natives;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import stubs.ads.StandInAds;

public class WMNativeAdData {

    private final Context context;
    private final String placementId;
    private final AdInfo adInfo;
    private FrameLayout view;
    private NativeAdInteractionListener listener;
    private DislikeInteractionCallback dislikeCallback;

    WMNativeAdData(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        this.adInfo = new AdInfo(placementId);
    }

    public boolean isExpressAd() {
        return true;
    }

    public void setInteractionListener(NativeAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public View getExpressAdView() {
        if (view == null) {
            view = new FrameLayout(context);
        }
        return view;
    }

    public void render() {
        getExpressAdView();
        view.removeAllViews();
        view.addView(StandInAds.plainView(context, placementId, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onADExposed(adInfo);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onADClicked(adInfo);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (dislikeCallback != null) dislikeCallback.onSelected(0, "close", false);
            }
        }));
        if (listener != null) listener.onADRenderSuccess(adInfo, view, 0, 0);
    }

    public void destroy() {
        listener = null;
        dislikeCallback = null;
    }

    public interface NativeAdInteractionListener {
        void onADExposed(AdInfo adInfo);

        void onADClicked(AdInfo adInfo);

        void onADRenderSuccess(AdInfo adInfo, View view, float width, float height);

        void onADError(AdInfo adInfo, WindMillError error);
    }

    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
