package com.garlaren.dsp.internal.report;

import android.net.Uri;

import com.garlaren.dsp.internal.device.ErrorLogger;
import com.garlaren.dsp.internal.device.StringUtils;
import com.garlaren.dsp.internal.model.AdInfo;
import com.garlaren.dsp.internal.net.Http;

import java.util.Map;

/**
 * Sends an ad's events (show, click, error) to the report URL the server gave with the ad. A show
 * carries the price the ad won at; a click carries the touch coordinates.
 */
public final class AdEventReporter {
    private AdEventReporter() {
    }

    public static void report(AdInfo ad, String event) {
        report(ad, event, null);
    }

    public static void report(AdInfo ad, String event, Map<String, ?> params) {
        if (ad == null || !StringUtils.isNotEmpty(ad.reportUrl)) {
            return;
        }
        Uri.Builder builder = Uri.parse(ad.reportUrl).buildUpon().appendQueryParameter("event", event);
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        final String url = builder.build().toString();
        Http.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Http.get(url);
                } catch (Throwable t) {
                    ErrorLogger.report(t);
                }
            }
        });
    }
}
