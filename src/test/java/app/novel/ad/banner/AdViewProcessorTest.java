/*
 * Robolectric tests drive AdViewProcessor against a real set-up Activity registered with
 * AppContextHolder. Two tests create the ad view and then push an AdInfo straight into the
 * processor's adDataListener, checking the fields and views it fills in. The third registers a
 * video event for an AdStyle and completes a video, then checks the reward held by the
 * AdBannerHost singleton. That singleton outlives each test, which is why tearDown clears the
 * reward type used here.
 */
package app.novel.ad.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.baidu.searchbox.novel.ad.video.jv.widget.NovelAdJiliVideoView;
import com.example.novelaarmerge.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.ad.info.AdBlock;
import app.ad.info.AdData;
import app.ad.info.AdStyle;
import app.ad.info.AdUnit;
import app.app.novel.media.core.model.core.AdSwitch;
import app.novel.book.model.ReaderManager;
import app.novel.sdk.common.image.loader.context.AppContextHolder;
import app.novel.shelf.ad.ShelfAdHelper;
import novel.app.core.shelf.model.AdInfo;
import novel.reader.sdk.ad.AdBannerHost;

/**
 * The in-reader ad view built from feed-ad data (a banner, a large video), and the reward
 * its incentive video grants when it has played.
 */
@RunWith(RobolectricTestRunner.class)
public class AdViewProcessorTest {

    /** The reward is process-wide: end it so the reader's ads show again for later tests. */
    @After
    public void tearDown() {
        // Runs after every test, even those that grant nothing, and uses the same "time" type with
        // a value of 0.
        AdBannerHost.getInstance().grantReward("time", 0);
    }

    @Test
    public void bannerAdIsBuiltFromTheAdData() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(activity);
        AdViewProcessor processor = new AdViewProcessor();
        processor.createAdView(activity);
        // The view is created before any data arrives; adState is expected to be 2 at that point.
        assertEquals(2, processor.adState);

        // The JSON holds one ad_info entry with status "1" and a data block whose bid_id is b1,
        // plus one banner action whose video detail carries a title and a single image URL.
        AdInfo info = ShelfAdHelper.parseAdInfo(new JSONObject("{\"ad_info\":[{\"status\":\"1\",\"data\":{"
                + "\"bid_id\":\"b1\",\"items\":[{\"actions\":[{\"type\":\"banner\",\"detail\":{\"video\":{"
                + "\"title\":\"Sale\",\"images\":[{\"url\":\"http://127.0.0.1:9/banner.png\"}]}}}]}]}}]}"));
        // The parsed data is delivered by calling the listener directly, so no request is made.
        processor.adDataListener.onData(info);

        assertEquals("http://127.0.0.1:9/banner.png", processor.bannerImageUrl);
        // The banner image view must be the ad_banner_inside child of rootView, and the bid_id b1
        // must end up in adSlotInfo.entry.extraValue.
        assertEquals(processor.bannerImageView, processor.rootView.findViewById(R.id.ad_banner_inside));
        assertEquals("b1", processor.adSlotInfo.entry.extraValue);
    }

    @Test
    public void largeVideoAdPlaysItsOwnVideo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(activity);
        // The reader's colorModeValue is set to 2 before the view is created.
        ReaderManager.getInstance(activity).colorModeValue = 2;
        AdViewProcessor processor = new AdViewProcessor();
        processor.createAdView(activity);
        AdUnit unit = new AdUnit();
        // One AdData whose single material entry has style largeVideo, a c_app_type of "1", and
        // its video URL under content.source.url.
        unit.datas = Collections.singletonList(new AdData(new JSONObject("{\"extra\":[],\"material\":[{\"info\":[{"
                + "\"style\":\"largeVideo\",\"extra_info\":{\"c_app_type\":\"1\"},"
                + "\"content\":{\"source\":{\"url\":\"http://127.0.0.1:9/large.mp4\"}}}]}]}")));
        // The AdInfo is built by hand rather than parsed: type 1, one block, one unit.
        AdInfo info = new AdInfo();
        info.type = 1;
        info.block = new AdBlock();
        info.block.units = Collections.singletonList(unit);
        processor.adDataListener.onData(info);

        // The URL is read back from the shared AdSwitch.player's video view through its
        // Robolectric shadow.
        assertEquals("http://127.0.0.1:9/large.mp4", shadowOf(AdSwitch.player.videoView).getVideoURIString());
    }

    @Test
    public void incentiveVideoGrantsTheStylesReward() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(activity);
        AdViewProcessor processor = new AdViewProcessor();
        AdStyle style = new AdStyle();
        style.type = "time";
        style.value = "30";
        // This precondition holds only because tearDown cleared the reward after earlier tests.
        assertFalse(AdBannerHost.getInstance().isRewardActive("time"));

        AdViewProcessor.registerVideoEvent(processor, style);
        // Completion fires on a new view instance, not on one taken from the processor, and the
        // style's "time" reward still turns active.
        new NovelAdJiliVideoView(activity).onCompletion(null);

        assertTrue(AdBannerHost.getInstance().isRewardActive("time"));
    }
}
