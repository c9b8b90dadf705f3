/*
 * Inits the SDK against a local server whose only placement, b1, is a bannerad with one pd tier on
 * platform "tt", then loads exactly one ad. The test renders that ad and checks that the inner
 * view's tag names the tier's ad id. It then puts the banner in a container in the activity and
 * clicks its two children. The events string must read show, click and close in that order, with
 * no show error.
 */
package com.zj.zjsdkplug.internal.express;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zj.server.ZjServer;
import com.zj.zjsdk.ZJConfig;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.ZjTestAccess;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAdInteractionListener;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAdLoadListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A banner placement served by CSJ, from ZJNativeExpressAd.loadAd through the plugin's
 * RequestLoader and the express loaders to the rendered ad in the app's container.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeExpressAdTest {
    /**
     * The same empty app_list, so only the tier's platform serves the banner.
     */
    private static final String CONFIG = "{\"app_list\":[],\"ad_list\":[{\"zj_adID\":\"b1\",\"type\":\"bannerad\","
            + "\"items_pd\":[{\"show_genre\":1,\"tiers\":[{\"adId\":\"tt-banner\",\"platform\":\"tt\"}]}]}]}";
    private ZjServer server;
    private final StringBuilder events = new StringBuilder();
    /**
     * Written from the load callback and checked together with events, so a failing load also ends
     * the wait.
     */
    private List<ZJNativeExpressAd> loaded;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bannerRendersShowsAndCloses() throws Exception {
        server = ZjTestAccess.startServer("app1", CONFIG);
        ZjSdk.init(RuntimeEnvironment.getApplication(), new ZJConfig.Builder("app1").build());
        ZjTestAccess.await(ZjSdk::isReady);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ZJNativeExpressAd.loadAd(activity, "b1", 360, 0, new ZJNativeExpressAdLoadListener() {
            public void onError(int code, String msg) {
                events.append("error ").append(code).append(';');
            }

            public void onNativeExpressAdLoad(List<ZJNativeExpressAd> ads) {
                loaded = ads;
            }
        });
        ZjTestAccess.await(() -> loaded != null || events.length() > 0);
        // One tier and one request yield exactly one ad.
        assertEquals(1, loaded.size());
        final View[] rendered = new View[1];
        ZJNativeExpressAd ad = loaded.get(0);
        ad.setInteractionListener(new ZJNativeExpressAdInteractionListener() {
            public void onNativeExpressAdRenderSuccess(View view) {
                rendered[0] = view;
            }

            public void onNativeExpressAdShow() {
                events.append("show;");
            }

            public void onNativeExpressAdClick() {
                events.append("click;");
            }

            public void onNativeExpressAdClose() {
                events.append("close;");
            }

            public void onNativeExpressAdShowError(int code, String msg) {
                events.append("error ").append(code).append(';');
            }
        });
        // The rendered view is delivered before render returns, because the next line reads
        // rendered[0] without waiting.
        ad.render(activity);
        // The banner's view holds the rendered ad (it stays empty when the ad is never rendered).
        ViewGroup plain = (ViewGroup) ((ViewGroup) rendered[0]).getChildAt(0);
        // The tag "Ad " plus the tier's adId identifies which tier's ad ended up in the banner.
        assertEquals("Ad tt-banner", plain.getTag());
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Show is expected once the banner is in the activity's content, ahead of the clicks
        // below.
        container.addView(rendered[0]);
        // The first child's click records "click" and the second child's records "close".
        plain.getChildAt(0).performClick();
        plain.getChildAt(1).performClick();
        assertEquals("show;click;close;", events.toString());
    }
}
