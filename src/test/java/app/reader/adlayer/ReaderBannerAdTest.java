/*
 * Runs the full path from launcher to reader against a local ad server. The test starts the server
 * with one banner slot config, initialises the SDK against it and waits for it to be ready. It
 * then opens a text file through MainActivity and builds FBReader from the intent the launcher
 * started. Setting the page flag makes AdHost place its view in the reader's banner layout, and
 * the test waits for the host's ad delegate to report the render. AdHost and the SDK are
 * process-wide, so tearDown destroys AdHost and stops the server.
 */
package app.reader.adlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.example.novelaarmerge.host.ExampleReaderHost;
import com.example.novelaarmerge.host.MainActivity;
import com.zj.server.ZjServer;
import com.zj.zjsdk.ZJConfig;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.ZjTestAccess;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velnonor.android.fbreader.FBReader;

import app.novel.book.model.ReaderManager;

/**
 * The reader's bottom banner, for a book opened from the launcher. When the page in sight may
 * carry an ad (page flag 0, as the scroll list sets it), AdHost puts its container into FBReader's banner layout and asks the
 * host's ad delegate for the banner, which the ZJ SDK's native express ad fills.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderBannerAdTest {
    /**
     * The config lists one slot, "reader_banner", of type bannerad with a single tier. That tier's
     * adId reappears in the tag of the rendered view checked at the end.
     */
    private static final String CONFIG = "{\"app_list\":[],\"ad_list\":[{\"zj_adID\":\"reader_banner\",\"type\":\"bannerad\","
            + "\"items_pd\":[{\"show_genre\":1,\"tiers\":[{\"adId\":\"tt-banner\",\"platform\":\"tt\"}]}]}]}";
    private ZjServer server;

    @After
    public void tearDown() {
        AdHost.getInstance().destroy();
        server.stop();
    }

    @Test
    public void bannerFromTheHostsAdDelegateShowsUnderThePage() throws Exception {
        server = ZjTestAccess.startServer("zj_novel_app", CONFIG);
        ZjSdk.init(RuntimeEnvironment.getApplication(), new ZJConfig.Builder("zj_novel_app").build());
        // Nothing ad-related runs until the SDK reports ready.
        ZjTestAccess.await(ZjSdk::isReady);
        File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "banner.txt");
        try (FileOutputStream out = new FileOutputStream(book)) {
            // The book is a one-chapter UTF-8 text file in the app's files dir.
            out.write("Chapter 1\nA line.\n".getBytes("UTF-8"));
        }
        // The launcher is given the file URI with ACTION_MAIN. The reader is then built from
        // whatever activity the launcher started next, so this test depends on the launcher
        // starting the reader with the book.
        Activity launcher = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN, Uri.fromFile(book))).setup().get();
        FBReader reader = Robolectric.buildActivity(FBReader.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        // Idling runs the main-thread work left by reader setup before ReaderManager's launcher is
        // read and cast to the host.
        shadowOf(Looper.getMainLooper()).idle();
        ExampleReaderHost host = (ExampleReaderHost) ReaderManager.sInstance.launcher;

        AdHost.getInstance().setPageFlag(0);
        // The second idle runs whatever the flag change left queued on the main looper, before
        // waiting for the delegate's render event.
        shadowOf(Looper.getMainLooper()).idle();
        ZjTestAccess.await(() -> host.adDelegate.events.contains("banner:rendered"));

        assertTrue(AdHost.getInstance().isShowing());
        // The banner layout's first child must be AdHost's own adView. Inside it, the ad's root
        // carries the tag "Ad " followed by the tier's adId from the config.
        ViewGroup container = (ViewGroup) reader.getBannerAdLayout().getChildAt(0);
        assertEquals(AdHost.getInstance().adView, container);
        assertEquals("Ad tt-banner", ((ViewGroup) container.getChildAt(0)).getChildAt(0).getTag());
        assertTrue(host.adDelegate.events.contains("impression"));
    }
}
