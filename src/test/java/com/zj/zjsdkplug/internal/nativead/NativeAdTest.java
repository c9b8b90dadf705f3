/*
 * Each test starts the server with three native placements and inits in setUp, then loads through
 * the load helper, which waits for either a list or an error. n1 and n3 bind the app's own views
 * and wait for a type-2 report for their slot to reach the server. n2 has two hb tiers on the same
 * platform with prices set in StandInAds beforehand, so the winner and the notice each tier gets
 * can be checked.
 */
package com.zj.zjsdkplug.internal.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.zj.server.ZjServer;
import com.zj.zjsdk.ZJConfig;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.ZjTestAccess;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAd;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAdContainer;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAdLoadListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import stubs.ads.StandInAds;

/**
 * Native self-rendered placements served by Octopus and Tanx, from ZJNativeAd.loadAd to
 * the app's own views bound to the ad; with two header-bidding tiers, the higher bid wins and each
 * network is told the outcome.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeAdTest {
    /**
     * n1 and n3 each have one pd tier; n2 has only hb tiers and no pd fallback, so one of its two
     * bidders must serve.
     */
    private static final String CONFIG = "{\"app_list\":[],\"ad_list\":["
            + "{\"zj_adID\":\"n1\",\"type\":\"nativead\",\"items_pd\":[{\"show_genre\":1,\"tiers\":[{\"adId\":\"oct-1\",\"platform\":\"octopus\"}]}]},"
            + "{\"zj_adID\":\"n2\",\"type\":\"nativead\",\"items_hb\":[{\"adId\":\"oct-a\",\"platform\":\"octopus\"},"
            + "{\"adId\":\"oct-b\",\"platform\":\"octopus\"}]},"
            + "{\"zj_adID\":\"n3\",\"type\":\"nativead\",\"items_pd\":[{\"show_genre\":1,\"tiers\":[{\"adId\":\"tanx-1\",\"platform\":\"tanx\"}]}]}]}";
    private ZjServer server;
    private Activity activity;
    private List<ZJNativeAd> loaded;
    /**
     * Holds "code message" when the load fails; the helper's await stops on it.
     */
    private String error;

    @Before
    public void setUp() throws Exception {
        server = ZjTestAccess.startServer("app1", CONFIG);
        ZjSdk.init(RuntimeEnvironment.getApplication(), new ZJConfig.Builder("app1").build());
        ZjTestAccess.await(ZjSdk::isReady);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first ad of the list. A load error leaves loaded null, so get(0) then throws
     * instead of returning.
     */
    private ZJNativeAd load(String placement) throws Exception {
        ZJNativeAd.loadAd(placement, 1, new ZJNativeAdLoadListener() {
            public void onError(int code, String msg) {
                error = code + " " + msg;
            }

            public void onNativeAdLoaded(List<ZJNativeAd> ads) {
                loaded = ads;
            }
        });
        ZjTestAccess.await(() -> loaded != null || error != null);
        return loaded.get(0);
    }

    /**
     * Scans every report the server has received. optInt yields 0 and optString yields "" for
     * absent fields, so a report missing either field never matches.
     */
    private boolean reported(String slot, int type) {
        for (JSONObject report : server.reports) {
            if (report.optInt("type") == type && slot.equals(report.optString("slotId"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void nativeAdBindsTheAppsViews() throws Exception {
        ZJNativeAd ad = load("n1");
        assertEquals("Ad oct-1", ad.getTitle());
        ZJNativeAdContainer container = new ZJNativeAdContainer(activity);
        TextView title = new TextView(activity);
        title.setText(ad.getTitle());
        container.addView(title);
        // The title TextView is passed as the one view the ad binds for interaction.
        ad.registerViewForInteraction(activity, container, Collections.<View>singletonList(title), null, null);
        activity.setContentView(container);
        // Passes only if a type-2 report carrying slotId oct-1 reaches the server within the
        // ten-second wait.
        ZjTestAccess.await(() -> reported("oct-1", 2));
    }

    @Test
    public void tanxAdBindsToItsOwnViewInTheContainer() throws Exception {
        ZJNativeAd ad = load("n3");
        ZJNativeAdContainer container = new ZJNativeAdContainer(activity);
        TextView title = new TextView(activity);
        container.addView(title);
        ad.registerViewForInteraction(activity, container, Collections.<View>singletonList(title), null, null);
        activity.setContentView(container);
        ZjTestAccess.await(() -> reported("tanx-1", 2));
        // performClick returns true only when a click listener ran, so the tanx ad has bound
        // itself to the title view.
        assertTrue(title.performClick());
        // Right after that click, no type-4 report for tanx-1 may be on the server.
        assertFalse(reported("tanx-1", 4));
    }

    @Test
    public void higherBidWinsAndBothAreTold() throws Exception {
        // NOTICES is static, so earlier tests' notices are cleared before this auction.
        StandInAds.NOTICES.clear();
        StandInAds.setPrice("oct-a", 300);
        StandInAds.setPrice("oct-b", 500);
        ZJNativeAd ad = load("n2");
        assertEquals("Ad oct-b", ad.getTitle());
        // The reported eCPM is the winning bid of 500.
        assertEquals(500, ad.getECPM());
        // The notices arrive from the SDK's worker threads, so the test waits until both are
        // present.
        ZjTestAccess.await(() -> StandInAds.NOTICES.size() == 2);
        assertEquals(true, StandInAds.NOTICES.contains("oct-a:loss:500"));
        // oct-b wins at 500 and is told 310, the loser's 300 plus 10; oct-a loses and is told the
        // winning 500.
        assertEquals(true, StandInAds.NOTICES.contains("oct-b:win:310"));
    }
}
