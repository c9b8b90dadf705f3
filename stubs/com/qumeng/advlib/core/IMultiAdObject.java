// Stand-in for a Qumeng ad: bindView puts the plain ad naming the slot in the container;
// attachment is the exposure, the text the click, the close mark the close event (2).
package com.qumeng.advlib.core;

import android.os.Bundle;
import android.view.ViewGroup;

import stubs.ads.StandInAds;

public class IMultiAdObject {

    private final String slotId;
    private ADStateListener stateListener;

    IMultiAdObject(String slotId) {
        this.slotId = slotId;
    }

    public int getECPM() {
        return StandInAds.price(slotId);
    }

    public void winNotice(int price) {
        StandInAds.notice(slotId, true, price);
    }

    public void lossNotice(int price, String reason, String adnId) {
        StandInAds.notice(slotId, false, price);
    }

    public void setADStateListener(ADStateListener listener) {
        this.stateListener = listener;
    }

    public void bindView(ViewGroup container, final ADEventListener listener) {
        container.addView(StandInAds.plainView(container.getContext(), slotId, new Runnable() {
            @Override
            public void run() {
                listener.onADExposed();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) stateListener.onAdEvent(2, new Bundle());
            }
        }));
    }

    public void destroy() {
        stateListener = null;
    }

    public interface ADStateListener {
        void onAdEvent(int event, Bundle bundle);
    }

    public interface ADEventListener {
        void onADExposed();

        void onAdClick();

        void onAdFailed(String msg);
    }
}
