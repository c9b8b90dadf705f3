// Stand-in for a Baidu express ad: render() fills its view with the plain ad naming the
// placement and reports the render; attachment is the exposure, the text the click and the close
// mark a dislike pick.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import stubs.ads.StandInAds;

public class ExpressResponse extends BiddingResult {

    private final Context context;
    private final String placeId;
    private FrameLayout view;
    private ExpressInteractionListener interactionListener;
    private ExpressDislikeListener dislikeListener;

    ExpressResponse(Context context, String placeId) {
        this.context = context;
        this.placeId = placeId;
    }

    @Override
    String placeId() {
        return placeId;
    }

    /**
     * Ignores the size, which the Baidu SDK uses to lay out the rendered ad.
     */
    public void setExpectedSizePixel(int width, int height) {
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setAdDislikeListener(ExpressDislikeListener listener) {
        this.dislikeListener = listener;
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
        view.addView(StandInAds.plainView(context, placeId, new Runnable() {
            @Override
            public void run() {
                if (interactionListener != null) interactionListener.onAdExposed();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (interactionListener != null) interactionListener.onAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (dislikeListener != null) dislikeListener.onDislikeItemClick("close");
            }
        }));
        if (interactionListener != null) {
            // Reports a width and height of 0, where the Baidu SDK reports the rendered size.
            interactionListener.onAdRenderSuccess(view, 0, 0);
        }
    }

    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View view, String msg, int code);

        void onAdRenderSuccess(View view, float width, float height);

        void onAdUnionClick();
    }

    public interface ExpressDislikeListener {
        void onDislikeWindowShow();

        void onDislikeItemClick(String reason);

        void onDislikeWindowClose();
    }
}
