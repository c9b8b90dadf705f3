package com.example.novelaarmerge.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.searchbox.novelinterface.info.NovelInfo;
import com.zj.server.ZjServer;
import com.zj.zjsdk.ZJConfig;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.ZjTestAccess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A1, the host's part: the reader's banner container is filled by the ZJ SDK's native express ad
 * of the manifest's reader banner placement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderAdHostPartTest {
    private static final String CONFIG = "{\"app_list\":[],\"ad_list\":[{\"zj_adID\":\"reader_banner\",\"type\":\"bannerad\","
            + "\"items_pd\":[{\"show_genre\":1,\"tiers\":[{\"adId\":\"tt-reader\",\"platform\":\"tt\"}]}]}]}";
    private ZjServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bannerRequestIsFilledWithTheZjExpressAd() throws Exception {
        server = ZjTestAccess.startServer("app1", CONFIG);
        ZjSdk.init(RuntimeEnvironment.getApplication(), new ZJConfig.Builder("app1").build());
        ZjTestAccess.await(ZjSdk::isReady);
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout container = new FrameLayout(reader);
        ExampleReaderHost host = new ExampleReaderHost(reader);

        host.onRequestBannerAdView(container, new NovelInfo());
        ZjTestAccess.await(() -> container.getChildCount() > 0 || !host.adDelegate.events.isEmpty());
        assertEquals("[banner:rendered]", host.adDelegate.events.toString());
        ViewGroup plain = (ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertEquals("Ad tt-reader", plain.getTag());

        // A closed ad empties the container.
        plain.getChildAt(1).performClick();
        assertEquals(0, container.getChildCount());
        assertTrue(host.adDelegate.events.contains("banner:close"));
    }
}
