// Stand-in for a Tanx self-rendered feed ad (image material, type 10): bindFeedAdView makes the
// container's attachment the show and the given views its clicks.
package com.alimm.tanx.core.ad.ad.feed;

import android.content.Context;
import android.view.View;

import com.alimm.tanx.core.ad.TanxBaseAd;
import com.alimm.tanx.core.ad.view.TanxAdView;

import java.util.List;

public class ITanxFeedAd extends TanxBaseAd {

    private ITanxFeedInteractionListener listener;

    public ITanxFeedAd(String pid) {
        super(pid);
    }

    public int getAdType() {
        return 10;
    }

    public ITanxVideoView getITanxVideoView(Context context) {
        return new ITanxVideoView(context, this);
    }

    /**
     * The close view gets no listener here, so onAdClose and onAdDislike are never called, unlike
     * the Tanx SDK, where tapping it closes the ad.
     */
    public void bindFeedAdView(final TanxAdView adView, List<View> clickViews, View closeView,
                               ITanxFeedInteractionListener listener) {
        this.listener = listener;
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ITanxFeedAd.this.listener != null) ITanxFeedAd.this.listener.onAdClicked(adView, ITanxFeedAd.this);
                }
            });
        }
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (ITanxFeedAd.this.listener != null) ITanxFeedAd.this.listener.onAdShow(ITanxFeedAd.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
