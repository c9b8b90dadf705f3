/*
 * Two tests share the AdManager2 and AdBannerHost singletons, so tearDown puts their threshold, ad
 * state and chapter reward back. The first test starts ZjServer with one banner placement,
 * initialises the SDK and opens a book with the threshold lowered to 2. It then presses
 * volume-down three times, drawing animation frames after each press and comparing page starts.
 * The second test opens the book from the launcher, grants a chapter reward and checks that ads
 * are unavailable until a turn crosses into the next chapter.
 */
package org.velnonor.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.example.novelaarmerge.host.ExampleReaderHost;
import com.zj.server.ZjServer;
import com.zj.zjsdk.ZJConfig;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.ZjTestAccess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import app.reader.adlayer.AdManager2;
import novel.reader.sdk.ad.AdBannerHost;
import reader.ui.control.ReaderController;

/**
 * The volume key's page turn runs through the page-flip animation: the page changes once the
 * animation's frames have been drawn. After the limit of turns the turn goes to the in-page ad
 * that the host's ad delegate filled with the ZJ SDK's native express ad; the next turn leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class PageFlipAdTest {
    /**
     * One placement, "reader_interstitial", of type "bannerad", with a single tier: adId "tt-page"
     * on platform "tt".
     */
    private static final String CONFIG = "{\"app_list\":[],\"ad_list\":[{\"zj_adID\":\"reader_interstitial\",\"type\":\"bannerad\","
            + "\"items_pd\":[{\"show_genre\":1,\"tiers\":[{\"adId\":\"tt-page\",\"platform\":\"tt\"}]}]}]}";
    private ZjServer server;

    @After
    public void tearDown() {
        // These singletons outlive the test instance, so the threshold goes back to 10 and the ad
        // and reward state are cleared.
        AdManager2.getInstance().setThreshold(10);
        AdManager2.getInstance().release();
        AdBannerHost.getInstance().grantReward("chapter", 0);
        // Only the first test starts a server, so server is null after the second.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void pageTurnAnimatesAndReachesTheHostsInPageAd() throws Exception {
        server = ZjTestAccess.startServer("zj_novel_app", CONFIG);
        ZjSdk.init(RuntimeEnvironment.getApplication(), new ZJConfig.Builder("zj_novel_app").build());
        ZjTestAccess.await(ZjSdk::isReady);
        FBReader reader = ReaderTestSupport.open(ReaderTestSupport.viewIntent(ReaderTestSupport.writeBook("flip.txt"))).get();
        ReaderController controller = FBReader.getReaderController(reader);
        ZLAndroidWidget widget = reader.getMainWidget();
        ExampleReaderHost host = ReaderTestSupport.host();
        // Threshold 2 makes the second volume-down turn the one that shows the ad.
        AdManager2.getInstance().setThreshold(2);
        // Page starts are compared as strings through String.valueOf, so the comparison does not
        // depend on the type getPageStart returns.
        String first = String.valueOf(controller.getPageStart());

        ReaderTestSupport.press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
        // Right after the key press the animator is running and the page start has not changed
        // yet.
        assertTrue(widget.getPageAnimator().isRunning());
        assertEquals(first, String.valueOf(controller.getPageStart()));
        // The page must have changed once the frames are drawn and the animator has stopped.
        ReaderTestSupport.drawFrames(widget);
        assertFalse(widget.getPageAnimator().isRunning());
        String second = String.valueOf(controller.getPageStart());
        assertNotEquals(first, second);

        // That turn asked the host for the chapter's ad; the second turn reaches the limit and
        // shows the ad over the page, which stays.
        ZjTestAccess.await(() -> host.adDelegate.events.contains("interstitial:rendered"));
        // Runs the main-thread tasks queued around rendering before the second press.
        shadowOf(Looper.getMainLooper()).idle();
        ReaderTestSupport.press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
        ReaderTestSupport.drawFrames(widget);
        // Traced: with threshold 2 this turn keeps the page start equal to second. The ad view
        // becomes child 0 of the ad layout, and the delegate logs "countdown:5".
        assertEquals(second, String.valueOf(controller.getPageStart()));
        assertEquals(AdManager2.getInstance().adView, reader.getAdLayout().getChildAt(0));
        assertTrue(host.adDelegate.events.contains("countdown:5"));

        // The third turn leaves the ad: isAdShowing is false and the page moves on from second.
        ReaderTestSupport.press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
        ReaderTestSupport.drawFrames(widget);
        assertFalse(AdManager2.getInstance().isAdShowing());
        assertNotEquals(second, String.valueOf(controller.getPageStart()));
    }

    /**
     * From the launcher: a "chapter" reward of the incentive video keeps the ads off through the
     * chapter read; the turn on into the next chapter uses it up.
     */
    @Test
    public void chapterTurnUsesUpAChapterReward() throws Exception {
        // This test starts no server; the book is opened through the launcher intent.
        FBReader reader = ReaderTestSupport.open(ReaderTestSupport.launch(ReaderTestSupport.writeBook("reward.txt", 3))).get();
        ReaderController controller = FBReader.getReaderController(reader);
        // A reward count of 1 makes isAvailable false right away.
        AdBannerHost.getInstance().grantReward("chapter", 1);
        assertFalse(AdManager2.isAvailable());

        // One turn lands on chapter index 1. Crossing into it ends the chapter reward, and ads
        // become available again.
        ReaderTestSupport.press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
        ReaderTestSupport.drawFrames(reader.getMainWidget());
        assertEquals(1, controller.getCurrentChapterIndex());
        assertFalse(AdBannerHost.getInstance().isRewardActive("chapter"));
        assertTrue(AdManager2.isAvailable());
    }
}
