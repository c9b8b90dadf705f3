/*
 * setUp starts the server with four rewardvideo placements, each holding one pd tier, and inits
 * the SDK. The play helper loads an ad, shows it, clicks the two children of the view tagged "Ad "
 * plus the slot inside the latest dialog, and returns the events string. The search and
 * local-video tests take their own paths. Search goes through an ACTION_SEARCH intent and calls to
 * AggregateSearch. The local video fires the VideoView's prepared and completion listeners by
 * hand.
 */
package com.zj.zjsdkplug.internal.rewarded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.aggregate.searchlibrary.main.AggregateSearch;
import com.zj.server.ZjServer;
import com.zj.zjsdk.ZJConfig;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.ZjTestAccess;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdInteractionListener;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdLoadListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Rewarded placements from ZJRewardedAd.loadAd through the plugin to the full-screen
 * ad: TapTap's reward video, the voice-read reward (the user reads the ad out, which earns the
 * reward), the search task and the DSP's own local video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardedAdTest {
    /**
     * One placement per platform string as given; the zj tier also carries an lv_url under params.
     */
    private static final String CONFIG = "{\"app_list\":[],\"ad_list\":["
            + pd("r1", "{\"adId\":\"9001\",\"platform\":\"tapadn\"}") + ","
            + pd("v1", "{\"adId\":\"voice-1\",\"platform\":\"volice\"}") + ","
            + pd("q1", "{\"adId\":\"search-pid\",\"platform\":\"jumeng\"}") + ","
            + pd("lv1", "{\"adId\":\"dsp-1\",\"platform\":\"zj\",\"params\":{\"lv_url\":\"http://127.0.0.1:9/v.mp4\"}}") + "]}";
    private ZjServer server;
    private Activity activity;
    private final StringBuilder events = new StringBuilder();
    private ZJRewardedAd loaded;

    /**
     * Wraps one tier's JSON into a rewardvideo placement with a single pd group of show_genre 1.
     */
    private static String pd(String id, String tier) {
        return "{\"zj_adID\":\"" + id + "\",\"type\":\"rewardvideo\",\"items_pd\":[{\"show_genre\":1,\"tiers\":[" + tier + "]}]}";
    }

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

    private ZJRewardedAdInteractionListener listener() {
        return new ZJRewardedAdInteractionListener() {
            public void onRewardVerify(String transId) {
                // An empty transaction id is recorded as "no id;", so an assertion can tell it
                // apart from a normal reward.
                events.append(transId.isEmpty() ? "no id;" : "reward;");
            }

            public void onRewardedAdClick() {
                events.append("click;");
            }

            public void onRewardedAdClose() {
                events.append("close;");
            }

            public void onRewardedAdShow() {
                events.append("show;");
            }

            public void onRewardedAdShowError(int code, String msg) {
                events.append("error ").append(code).append(';');
            }
        };
    }

    /** Loads the placement, shows it, clicks the ad's text, then its close mark. */
    private String play(String placement, String slot) throws Exception {
        ZJRewardedAd.loadAd(activity, placement, "user-1", new ZJRewardedAdLoadListener() {
            public void onAdLoaded(ZJRewardedAd ad) {
                loaded = ad;
            }

            public void onError(int code, String msg) {
                events.append("error ").append(code).append(';');
            }
        });
        // A load error is recorded in events, which also ends this wait.
        ZjTestAccess.await(() -> loaded != null || events.length() > 0);
        loaded.setAdInteractionListener(listener());
        assertTrue(loaded.isValid());
        loaded.show(activity);
        // Waits for the first event before the dialog is read, because show may be delivered from
        // a worker thread.
        ZjTestAccess.await(() -> events.length() > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The ad's view is found by its tag anywhere in the dialog's decor view.
        ViewGroup plain = dialog.getWindow().getDecorView().findViewWithTag("Ad " + slot);
        // For r1 these two clicks produce click, reward and close; for v1 they produce reward and
        // close with no click event.
        plain.getChildAt(0).performClick();
        plain.getChildAt(1).performClick();
        // The close click must also dismiss the dialog.
        assertFalse(dialog.isShowing());
        return events.toString();
    }

    @Test
    public void rewardVideoShowsRewardsAndCloses() throws Exception {
        assertEquals("show;click;reward;close;", play("r1", "9001"));
    }

    @Test
    public void readingTheVoiceAdEarnsTheReward() throws Exception {
        assertEquals("show;reward;close;", play("v1", "voice-1"));
    }

    /**
     * A search task: the ad opens the app's search page; finishing a search earns the reward.
     */
    @Test
    public void searchTaskEarnsTheReward() throws Exception {
        ZJRewardedAd.loadAd(activity, "q1", "user-1", new ZJRewardedAdLoadListener() {
            public void onAdLoaded(ZJRewardedAd ad) {
                loaded = ad;
            }

            public void onError(int code, String msg) {
                events.append("error ").append(code).append(';');
            }
        });
        ZjTestAccess.await(() -> loaded != null || events.length() > 0);
        loaded.setAdInteractionListener(listener());
        loaded.show(activity);
        // Showing this placement starts a search activity rather than a dialog.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        // pid is the tier's adId and uid is the user id that was passed to loadAd.
        assertEquals("aggregatesearch://keyword?pid=search-pid&uid=user-1", search.getDataString());
        // Finishing a search earns the reward and exiting the search closes the ad. The close
        // arrives asynchronously, hence the wait.
        AggregateSearch.getInstance().finishSearch("novel");
        AggregateSearch.getInstance().exitSearch();
        ZjTestAccess.await(() -> events.toString().endsWith("close;"));
        assertEquals("show;reward;close;", events.toString());
    }

    /**
     * A DSP tier with a local video (lv_url): the video is played to its end (which earns the
     * reward) and closed.
     */
    @Test
    public void localVideoFallbackPlaysToTheReward() throws Exception {
        ZJRewardedAd.loadAd(activity, "lv1", "user-1", new ZJRewardedAdLoadListener() {
            public void onAdLoaded(ZJRewardedAd ad) {
                loaded = ad;
            }

            public void onError(int code, String msg) {
                events.append("error ").append(code).append(';');
            }
        });
        ZjTestAccess.await(() -> loaded != null || events.length() > 0);
        loaded.setAdInteractionListener(listener());
        loaded.show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The VideoView is the first child of the first child of the dialog's content view.
        ViewGroup content = dialog.findViewById(android.R.id.content);
        VideoView video = (VideoView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // Robolectric does not play video, so prepared and then completion are fired directly to
        // simulate playing to the end.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Dismissing the dialog is what produces the close event the next line waits for.
        dialog.dismiss();
        ZjTestAccess.await(() -> events.toString().endsWith("close;"));
        assertEquals("show;reward;close;", events.toString());
    }
}
