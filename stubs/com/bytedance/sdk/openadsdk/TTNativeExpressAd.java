// Stand-in for a CSJ express ad: getExpressAdView() is an empty frame until render() puts the
// plain ad view (naming the slot) in it and reports onRenderSuccess. Show, click and the close
// mark (a dislike pick, or the video's end) go to the listeners set.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import stubs.ads.StandInAds;

public class TTNativeExpressAd {

    private final Context context;
    private final String codeId;
    private FrameLayout expressView;
    private ExpressAdInteractionListener interactionListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private ExpressVideoAdListener videoAdListener;

    TTNativeExpressAd(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    public View getExpressAdView() {
        if (expressView == null) {
            expressView = new FrameLayout(context);
        }
        return expressView;
    }

    public void render() {
        getExpressAdView();
        expressView.removeAllViews();
        expressView.addView(StandInAds.plainView(context, codeId, new Runnable() {
            @Override
            public void run() {
                if (interactionListener != null) interactionListener.onAdShow(expressView, 1);
                if (videoAdListener != null) videoAdListener.onVideoAdStartPlay();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (interactionListener != null) interactionListener.onAdClicked(expressView, 1);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (videoAdListener != null) videoAdListener.onVideoAdComplete();
                if (dislikeCallback != null) dislikeCallback.onSelected(0, "close", false);
            }
        }));
        if (interactionListener != null) {
            interactionListener.onRenderSuccess(expressView, 0, 0);
        }
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        this.videoAdListener = listener;
    }

    public void destroy() {
        expressView = null;
        interactionListener = null;
        dislikeCallback = null;
        videoAdListener = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }
}
