/*
 * Runs one splash placement end to end against a local ZjServer. The test starts the server with a
 * one-placement config, initialises ZjSdk and polls until it is ready. It then lets loadAd fill
 * the loaded field through its listener and shows the ad in a FrameLayout whose child views it
 * clicks. Both listeners append tokens to the same events builder, so the final assertion checks
 * both which callbacks fired and their order. tearDown stops whichever server the test started.
 */
package com.zj.zjsdkplug.internal.splash;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zj.server.ZjServer;
import com.zj.zjsdk.ZJConfig;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.ZjTestAccess;
import com.zj.zjsdk.api.v2.splash.ZJSplashAd;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdInteractionListener;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdLoadListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A splash placement served by Baidu, from ZJSplashAd.loadAd to the ad shown in the app's
 * container, clicked and closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashAdTest {
    /**
     * The config lists no apps and one placement, "s1", of type "splashad", with a single tier:
     * adId "bd-splash" on platform "bd". The id passed to loadAd has to match zj_adID here.
     */
    private static final String CONFIG = "{\"app_list\":[],\"ad_list\":[{\"zj_adID\":\"s1\",\"type\":\"splashad\","
            + "\"items_pd\":[{\"show_genre\":1,\"tiers\":[{\"adId\":\"bd-splash\",\"platform\":\"bd\"}]}]}]}";
    private ZjServer server;
    /**
     * Shared log for both listeners. A load error and a show error both write "error <code>;", so
     * any error makes the final string differ from the expected one.
     */
    private final StringBuilder events = new StringBuilder();
    /**
     * Set only by onAdLoaded. The await checks it, and every later step uses it.
     */
    private ZJSplashAd loaded;

    @After
    public void tearDown() {
        // Each test starts its own server, so it is stopped here to free it for the next one.
        server.stop();
    }

    @Test
    public void splashShowsInContainer() throws Exception {
        // The same app id, "app1", is given to the server and to ZJConfig.
        server = ZjTestAccess.startServer("app1", CONFIG);
        ZjSdk.init(RuntimeEnvironment.getApplication(), new ZJConfig.Builder("app1").build());
        // Loading waits until isReady reports true.
        ZjTestAccess.await(ZjSdk::isReady);
        // setup() takes the activity through its create, start and resume steps, so it can host
        // the ad and take a content view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ZJSplashAd.loadAd(activity, "s1", new ZJSplashAdLoadListener() {
            public void onAdLoaded(ZJSplashAd ad) {
                loaded = ad;
            }

            public void onError(int code, String msg) {
                events.append("error ").append(code).append(';');
            }
        });
        // Waits for either outcome. After an error, loaded stays null and the next line throws, so
        // a failed load ends the test here instead of hanging.
        ZjTestAccess.await(() -> loaded != null || events.length() > 0);
        // The listener is set before show because the assertion expects "show;" to be the first
        // token.
        loaded.setAdInteractionListener(new ZJSplashAdInteractionListener() {
            public void onSplashAdClick() {
                events.append("click;");
            }

            public void onSplashAdClose() {
                events.append("close;");
            }

            public void onSplashAdShow() {
                events.append("show;");
            }

            public void onSplashAdShowError(int code, String msg) {
                events.append("error ").append(code).append(';');
            }
        });
        // The container becomes the activity's content view before show, so the ad is placed in a
        // view that is attached to the window.
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        loaded.show(container);
        // The clicks rely on show adding a ViewGroup as the container's first child: its child 0
        // gives "click;" and its child 1 gives "close;".
        ViewGroup plain = (ViewGroup) container.getChildAt(0);
        plain.getChildAt(0).performClick();
        plain.getChildAt(1).performClick();
        // Traced: show appends "show;", the first click appends "click;" and the second appends
        // "close;". An error token or a different order fails the test.
        assertEquals("show;click;close;", events.toString());
    }
}
