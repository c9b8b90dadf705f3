/*
 * Ties one ad to its reports and to its wrapper. show and showError first send a report through
 * AdReporter: kind 2 for a show, and kind 4 with the code and message for an error. Every method
 * then forwards an event number to the AdControllerListener. With a null listener only the reports
 * go out, and that is how AbstractAdItem uses it.
 */
package com.zj.zjsdkplug.internal.loader;

import android.view.View;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.report.AdReporter;

/**
 * Reporter of one loaded ad: sends its show and errors to the report server and hands each event
 * to the ad object that wraps it (2 show error with a ZjAdError, 3 rendered with the View, 4 shown,
 * 5 clicked, 6 reward, 9 closed).
 */
public class AdCallback {

    public interface AdControllerListener {
        void dispatchEvent(int event, Object args);
    }

    public final long startTime;
    /** Ad type of the report (0 splash, 4 bidding express, 5 express, 10 news, 16 search ...). */
    public final int adType;
    public final String adId;
    public final String userId;
    public final AdSlotConfig config;
    /** Price in cents the ad was won at. */
    public int ecpm;
    private final AdControllerListener listener;

    public AdCallback(long startTime, int adType, String adId, String userId, AdSlotConfig config,
                      AdControllerListener listener, int ecpm) {
        this.startTime = startTime;
        this.adType = adType;
        this.adId = adId;
        this.userId = userId;
        this.config = config;
        this.listener = listener;
        this.ecpm = ecpm;
    }

    /**
     * Every event passes through here, so a null listener drops them instead of throwing.
     */
    private void dispatch(int event, Object args) {
        if (listener != null) {
            listener.dispatchEvent(event, args);
        }
    }

    public void show() {
        AdReporter.report(config, 2, 0, null);
        dispatch(4, null);
    }

    public void click() {
        dispatch(5, null);
    }

    public void close() {
        dispatch(9, null);
    }

    /**
     * extra is passed on unchanged as the argument of event 6.
     */
    public void reward(Object extra) {
        dispatch(6, extra);
    }

    public void rendered(View view) {
        dispatch(3, view);
    }

    public void showError(int code, String message) {
        AdReporter.report(config, 4, code, message);
        dispatch(2, new ZjAdError(code, message));
    }
}
