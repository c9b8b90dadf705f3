/*
 * Starts RewardVideoActivity for an ad. The intent carries the ad's JSON text, the winning price,
 * the volume choice and the id of a RewardLoadCallback created earlier, and the activity takes the
 * callback back by that id. showVideo and showStatic both go through open; showStatic always
 * passes volumeOn false. With a null context, open removes the callback itself, reports
 * EVENT_ERROR and calls onRewardVideoError with code 40001, because no page will ever report for
 * it. openLanding is separate and opens the ad's landing URL.
 */
package com.garlaren.dsp.internal.reward;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garlaren.dsp.internal.device.ErrorLogger;
import com.garlaren.dsp.internal.device.StringUtils;
import com.garlaren.dsp.internal.error.AdError;
import com.garlaren.dsp.internal.model.AdInfo;
import com.garlaren.dsp.internal.report.AdEventReporter;

/**
 * Shows a full-screen ad in RewardVideoActivity: a video creative plays, a static one stays up for
 * its duration. Without a context the listener gets the error instead.
 */
public final class AdLoader {
    public static final String EXTRA_AD = "dsp_ad";
    public static final String EXTRA_WIN_PRICE = "dsp_win_price";
    public static final String EXTRA_VOLUME_ON = "dsp_volume_on";
    public static final String EXTRA_CALLBACK = "dsp_callback";

    private AdLoader() {
    }

    public static void showVideo(Context context, int winPrice, AdInfo ad, boolean volumeOn, RewardLoadCallback callback) {
        open(context, winPrice, ad, volumeOn, callback);
    }

    public static void showStatic(Context context, int winPrice, AdInfo ad, RewardLoadCallback callback) {
        open(context, winPrice, ad, false, callback);
    }

    private static void open(Context context, int winPrice, AdInfo ad, boolean volumeOn, RewardLoadCallback callback) {
        if (context == null) {
            // No activity will take this id, so it is removed here to keep it from staying in the
            // pending map.
            RewardLoadCallback.take(callback.id);
            AdEventReporter.report(ad, "EVENT_ERROR");
            AdError error = AdError.noContext();
            callback.listener.onRewardVideoError(error.code, error.message);
            return;
        }
        Intent intent = new Intent(context, RewardVideoActivity.class);
        // Only the JSON text travels; the activity parses it again with AdInfo.parse.
        intent.putExtra(EXTRA_AD, ad.json);
        intent.putExtra(EXTRA_WIN_PRICE, winPrice);
        intent.putExtra(EXTRA_VOLUME_ON, volumeOn);
        intent.putExtra(EXTRA_CALLBACK, callback.id);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the ad's landing page in whatever app views the URL. An ad without one opens nothing.
     */
    public static void openLanding(Context context, AdInfo ad) {
        if (!StringUtils.isNotEmpty(ad.landingUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.landingUrl));
        // Always a new task, because the caller's context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the URL, the error is logged and the caller goes on.
            ErrorLogger.report(e);
        }
    }
}
