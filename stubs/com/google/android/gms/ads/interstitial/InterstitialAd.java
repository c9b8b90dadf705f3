// Stand-in for a Google interstitial: load answers with one plain ad made from the ad unit.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenStandIn;

public class InterstitialAd extends FullScreenStandIn {

    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Always answers with an ad at once, unlike the real SDK, which loads asynchronously and
        // can fail.
        callback.onAdLoaded(new InterstitialAd(adUnitId));
    }

    public void show(Activity activity) {
        showFullScreen(activity, null);
    }
}
