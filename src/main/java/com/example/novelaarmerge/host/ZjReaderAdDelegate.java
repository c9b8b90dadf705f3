/*
 * Reads two placement ids from the app's manifest meta-data once, when the delegate is built. On
 * each request it loads one ZJ native express ad sized to the given container, renders it and
 * swaps the rendered view into that container. Every outcome is appended to the shared events list
 * as a short string such as "banner:rendered", "interstitial:error 3" or "banner:none". Outcomes
 * include a missing container or placement, load errors, an empty result, render, show, click,
 * close and show errors.
 */
package com.example.novelaarmerge.host;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAdInteractionListener;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAdLoadListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The host's ad part of the reader: it fills the containers the reader hands over for its bottom
 * banner and its interstitial ad page with the ZJ SDK's native express ad. The placements are the
 * manifest meta-data ZJ_READER_BANNER_ID and ZJ_READER_INTERSTITIAL_ID. What happened is kept in
 * events.
 */
public class ZjReaderAdDelegate {
    public final String bannerAdId;
    public final String interstitialAdId;
    /**
     * Only ever appended to; the synchronized wrapper makes single add calls atomic, while
     * iterating it still needs a lock on the list.
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public ZjReaderAdDelegate(Context context) {
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
            // Without the app's own info there are no placements, so no ad is requested.
        }
        // A missing key or missing meta-data leaves the id null, and request then records
        // "<kind>:none" instead of loading.
        bannerAdId = metaData == null ? null : metaData.getString("ZJ_READER_BANNER_ID");
        interstitialAdId = metaData == null ? null : metaData.getString("ZJ_READER_INTERSTITIAL_ID");
    }

    public void requestBanner(ViewGroup container) {
        request(container, bannerAdId, "banner");
    }

    public void requestInterstitial(ViewGroup container) {
        request(container, interstitialAdId, "interstitial");
    }

    public void onImpression(ViewGroup adView) {
        events.add("impression");
    }

    /**
     * Records for example "countdown:5" when seconds is 5.
     */
    public void onCountdown(ViewGroup adView, int seconds) {
        events.add("countdown:" + seconds);
    }

    /**
     * Loads one ad of the placement, renders it and puts its view into the container, replacing
     * what the container held.
     */
    private void request(final ViewGroup container, String adId, final String kind) {
        // Nothing is loaded without a container, a non-empty placement and an Activity as the
        // container's context, because both loading and rendering are given that Activity.
        if (container == null || TextUtils.isEmpty(adId) || !(container.getContext() instanceof Activity)) {
            events.add(kind + ":none");
            return;
        }
        final Activity activity = (Activity) container.getContext();
        float density = activity.getResources().getDisplayMetrics().density;
        // Uses the container's width, or the screen width while the container is not yet laid out
        // and reports 0. The pixels are then turned into dp by dividing by density, e.g. 1080 px
        // at density 3.0 gives 360; the cast drops any fraction. The height passed is 0.
        int width = container.getWidth() > 0 ? container.getWidth()
                : activity.getResources().getDisplayMetrics().widthPixels;
        ZJNativeExpressAd.loadAd(activity, adId, (int) (width / density), 0, new ZJNativeExpressAdLoadListener() {
            @Override
            public void onError(int code, String msg) {
                events.add(kind + ":error " + code);
            }

            @Override
            public void onNativeExpressAdLoad(List<ZJNativeExpressAd> ads) {
                // Only the first ad of the list is shown; a null or empty list is recorded as
                // "<kind>:empty".
                if (ads == null || ads.isEmpty()) {
                    events.add(kind + ":empty");
                    return;
                }
                ZJNativeExpressAd ad = ads.get(0);
                // The listener is set before render because the rendered view arrives through its
                // onNativeExpressAdRenderSuccess.
                ad.setInteractionListener(new Interaction(container, kind));
                ad.render(activity);
            }
        });
    }

    /**
     * Keeps the target container and kind of one request, so each rendered ad lands in the
     * container it was requested for.
     */
    private final class Interaction implements ZJNativeExpressAdInteractionListener {
        private final ViewGroup container;
        private final String kind;

        Interaction(ViewGroup container, String kind) {
            this.container = container;
            this.kind = kind;
        }

        @Override
        public void onNativeExpressAdRenderSuccess(View view) {
            // A view that still has a parent is detached first, because Android's addView rejects
            // a view that already has a parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Clearing the container first leaves the ad as its only child, at full width and its
            // own height.
            container.removeAllViews();
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            events.add(kind + ":rendered");
        }

        @Override
        public void onNativeExpressAdShow() {
            events.add(kind + ":show");
        }

        @Override
        public void onNativeExpressAdClick() {
            events.add(kind + ":click");
        }

        @Override
        public void onNativeExpressAdClose() {
            // Closing empties the whole container, not only the ad view.
            container.removeAllViews();
            events.add(kind + ":close");
        }

        @Override
        public void onNativeExpressAdShowError(int code, String msg) {
            events.add(kind + ":error " + code);
        }
    }
}
