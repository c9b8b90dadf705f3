// Stand-in for the GDT banner view: loadAD() fills it with one plain ad naming the slot and
// reports onADReceive; being attached is the exposure, the text the click, the close mark the
// close.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;

import java.util.Map;

import stubs.ads.StandInAds;

public class UnifiedBannerView extends FrameLayout {

    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean loaded;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The refresh interval is ignored, so this banner never reloads on its own; a GDT banner
     * reloads at the interval set here.
     */
    public void setRefresh(int seconds) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void loadAD() {
        removeAllViews();
        addView(StandInAds.plainView(getContext(), posId, new Runnable() {
            @Override
            public void run() {
                listener.onADExposure();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADClosed();
            }
        }));
        loaded = true;
        // onADReceive fires synchronously, before loadAD returns, and the ad is local; the GDT
        // banner fetches its ad over the network and reports it later.
        listener.onADReceive();
    }

    public boolean isValid() {
        return loaded;
    }

    public int getECPM() {
        return StandInAds.price(posId);
    }

    public void sendWinNotification(Map<String, Object> info) {
        Object price = info.get("expectCostPrice");
        StandInAds.notice(posId, true, price instanceof Number ? ((Number) price).longValue() : 0);
    }

    public void sendWinNotification(int price) {
        StandInAds.notice(posId, true, price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        StandInAds.notice(posId, false, price);
    }

    public void destroy() {
        removeAllViews();
        loaded = false;
    }
}
