// Stand-in for one GDT native ad: texts made from the slot; bindAdToView makes the container's
// attachment the exposure and the click views the click; bindMediaView puts the plain ad view in
// the media view, its attachment starting the "video" and its close mark completing it.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmListener;

import java.util.List;
import java.util.Map;

import stubs.ads.StandInAds;

public class NativeUnifiedADData {

    private final String posId;
    private NativeADEventListener eventListener;

    NativeUnifiedADData(String posId) {
        this.posId = posId;
    }

    public String getTitle() {
        return "Ad " + posId;
    }

    public String getDesc() {
        return "Ad " + posId;
    }

    public String getIconUrl() {
        return "";
    }

    public boolean isAppAd() {
        return false;
    }

    public int getAppStatus() {
        return 0;
    }

    public int getECPM() {
        return StandInAds.price(posId);
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * logoParams is ignored and no ad logo is added, whereas GDT places its logo in the container
     * with these params.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews, List<View> customClickViews) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) eventListener.onADClicked();
            }
        };
        if (clickViews != null) {
            for (View view : clickViews) view.setOnClickListener(click);
        }
        if (customClickViews != null) {
            for (View view : customClickViews) view.setOnClickListener(click);
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (eventListener != null) eventListener.onADExposed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, final NativeADMediaListener listener) {
        mediaView.removeAllViews();
        mediaView.addView(StandInAds.plainView(mediaView.getContext(), posId, new Runnable() {
            @Override
            public void run() {
                listener.onVideoStart();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) eventListener.onADClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onVideoCompleted();
            }
        }));
    }

    public void sendWinNotification(Map<String, Object> info) {
        Object price = info.get("expectCostPrice");
        StandInAds.notice(posId, true, price instanceof Number ? ((Number) price).longValue() : 0);
    }

    public void sendWinNotification(int price) {
        StandInAds.notice(posId, true, price);
    }

    public void sendLossNotification(Map<String, Object> info) {
        Object price = info.get("winPrice");
        StandInAds.notice(posId, false, price instanceof Number ? ((Number) price).longValue() : 0);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        StandInAds.notice(posId, false, price);
    }

    public void destroy() {
        eventListener = null;
    }
}
