/*
 * Inits the SDK against a local server whose only placement, d1, is a draw-video type with one pd
 * tier on platform "ks". The test then loads one ad, renders it into an activity and clicks
 * through its view. Both listeners are set before render so that no render, show or video callback
 * is missed, and the events string records the order the callbacks fire in.
 */
package com.zj.zjsdkplug.internal.draw;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.zj.server.ZjServer;
import com.zj.zjsdk.ZJConfig;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.ZjTestAccess;
import com.zj.zjsdk.api.v2.draw.ZJDrawAd;
import com.zj.zjsdk.api.v2.draw.ZJDrawAdInteractionListener;
import com.zj.zjsdk.api.v2.draw.ZJDrawAdLoadListener;
import com.zj.zjsdk.api.v2.draw.ZJDrawAdVideoListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A draw (video feed) placement served by Kuaishou, from ZJDrawAd.loadAd to the rendered
 * video view and its show, click and video events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrawAdTest {
    /**
     * app_list is empty, so no platform SDK is started from this config; the one tier is the only
     * source of the ad.
     */
    private static final String CONFIG = "{\"app_list\":[],\"ad_list\":[{\"zj_adID\":\"d1\",\"type\":\"expressfullvideofeed\","
            + "\"items_pd\":[{\"show_genre\":1,\"tiers\":[{\"adId\":\"7001\",\"platform\":\"ks\"}]}]}]}";
    private ZjServer server;
    private final StringBuilder events = new StringBuilder();
    /**
     * Set from the SDK's callback; the await checks it together with events, so a load error also
     * ends the wait.
     */
    private List<ZJDrawAd> loaded;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void drawAdRendersAndPlays() throws Exception {
        server = ZjTestAccess.startServer("app1", CONFIG);
        ZjSdk.init(RuntimeEnvironment.getApplication(), new ZJConfig.Builder("app1").build());
        ZjTestAccess.await(ZjSdk::isReady);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ZJDrawAd.loadAd("d1", 0, 0, 1, new ZJDrawAdLoadListener() {
            public void onError(int code, String msg) {
                events.append("error ").append(code).append(';');
            }

            public void onDrawAdLoad(List<ZJDrawAd> ads) {
                loaded = ads;
            }
        });
        // On a load error this stays null and get(0) throws, and the recorded error code then
        // shows in the failure.
        ZjTestAccess.await(() -> loaded != null || events.length() > 0);
        ZJDrawAd ad = loaded.get(0);
        // The anonymous listener cannot assign a local variable, so the view is passed out through
        // a one-element array.
        final View[] rendered = new View[1];
        ad.setInteractionListener(new ZJDrawAdInteractionListener() {
            public void onDrawAdRenderSuccess(View view) {
                rendered[0] = view;
            }

            public void onDrawAdRenderFailed(int code, String msg) {
                events.append("render failed;");
            }

            public void onDrawAdShow() {
                events.append("show;");
            }

            public void onDrawAdClick() {
                events.append("click;");
            }
        });
        ad.setVideoListener(new ZJDrawAdVideoListener() {
            public void onVideoStart() {
                events.append("start;");
            }

            public void onVideoPause() {
            }

            public void onVideoResume() {
            }

            public void onVideoComplete() {
                events.append("complete;");
            }

            public void onVideoError(int code, String msg) {
            }
        });
        // render must deliver the view before it returns, since the next line reads rendered[0]
        // without waiting.
        ad.render(activity);
        // Show and video start are expected before any click, so both have fired by the time the
        // view becomes content.
        activity.setContentView(rendered[0]);
        ViewGroup plain = (ViewGroup) rendered[0];
        // The first child's click gives "click" and the second child's gives "complete", which is
        // the order the assertion expects.
        plain.getChildAt(0).performClick();
        plain.getChildAt(1).performClick();
        assertEquals("show;start;click;complete;", events.toString());
    }
}
