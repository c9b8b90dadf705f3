/*
 * Runs the reader's interstitial ad through the host: a local ZJ config server gets one reader
 * placement, the ZJ SDK is initialised against it, and ExampleReaderHost is installed as
 * EventBus.novelApiDelegate. The singleton InterstitialAdManager is shown on an activity and must
 * end with a visible dialog, three recorded ad events and a rendered ad view in its container.
 * Closing that ad must empty the container. The server has to be up before ZjSdk.init, and the
 * delegate has to be set before show.
 */
package com.example.novelaarmerge.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.zj.server.ZjServer;
import com.zj.zjsdk.ZJConfig;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.ZjTestAccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.novel.book.model.adlayer.InterstitialAdManager;
import novel.base.book.api.delegate.EventBus;

/**
 * Through the host's part: the reader's interstitial ad (InterstitialAdManager) asks the host's
 * ad delegate, which fills its container with the ZJ SDK's native express ad of the manifest's
 * reader placement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderAdHostPartTest {
    /**
     * One ad entry, "reader_interstitial" of type "bannerad", with a single tier: adId "tt-reader"
     * on platform "tt". Its adId shows up below in the rendered view's tag.
     */
    private static final String CONFIG = "{\"app_list\":[],\"ad_list\":[{\"zj_adID\":\"reader_interstitial\",\"type\":\"bannerad\","
            + "\"items_pd\":[{\"show_genre\":1,\"tiers\":[{\"adId\":\"tt-reader\",\"platform\":\"tt\"}]}]}]}";
    private ZjServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void interstitialIsFilledWithTheZjExpressAd() throws Exception {
        // The app id "app1" must match the one given to ZJConfig below, or the SDK finds no
        // config.
        server = ZjTestAccess.startServer("app1", CONFIG);
        ZjSdk.init(RuntimeEnvironment.getApplication(), new ZJConfig.Builder("app1").build());
        // Init completes in the background, so the test waits for isReady before showing anything.
        ZjTestAccess.await(ZjSdk::isReady);
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        ExampleReaderHost host = new ExampleReaderHost(reader);
        // A static field, so the delegate stays in place after this test unless something else
        // replaces it.
        EventBus.novelApiDelegate = host;
        InterstitialAdManager interstitial = InterstitialAdManager.getInstance();

        interstitial.show(reader);
        // Waits for three events because rendered, show and impression are all reported before the
        // assertions run.
        ZjTestAccess.await(() -> host.adDelegate.events.size() >= 3);
        // Rendered and shown are told from different threads, in either order.
        List<String> events = new ArrayList<>(host.adDelegate.events);
        // Sorting turns the order of arrival into a fixed alphabetical one that can be compared as
        // a string.
        Collections.sort(events);
        assertEquals("[impression, interstitial:rendered, interstitial:show]", events.toString());
        assertTrue(interstitial.dialog.isShowing());
        // The container's first child wraps the plain ad view, whose tag is "Ad " followed by the
        // tier's adId.
        ViewGroup plain = (ViewGroup) ((ViewGroup) interstitial.container.getChildAt(0)).getChildAt(0);
        assertEquals("Ad tt-reader", plain.getTag());

        // A closed ad empties the container.
        plain.getChildAt(1).performClick();
        assertEquals(0, interstitial.container.getChildCount());
    }
}
