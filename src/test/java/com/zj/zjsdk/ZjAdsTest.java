/*
 * Loads each ad kind through ZjSdk's public loadAd entry points against a ZjServer serving CONFIG.
 * It then checks what showing, playing or clicking the loaded ad does: which activity starts with
 * which extras, which listener callbacks fire, and what reaches the server or YwSDK's static
 * fields. setUp waits for ZjSdk.isReady before any load, because each loadAd looks up its zj_adID
 * in the fetched config. All listeners write into the shared fields loaded and events, and
 * awaitResult blocks until either is set. A test therefore sees either the ad or an "error <code>"
 * string.
 */
package com.zj.zjsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.component.dly.xzzq_ywsdk.YwSDK;
import com.component.dly.xzzq_ywsdk.server.YwOfferServer;
import com.example.novelaarmerge.host.ReaderStart;
import com.zj.server.ZjServer;
import com.zj.zjsdk.api.v2.news.ZJNewsAd;
import com.zj.zjsdk.api.v2.news.ZJNewsAdLoadListener;
import com.zj.zjsdk.api.v2.novel.ZJNovelAd;
import com.zj.zjsdk.api.v2.novel.ZJNovelAdInteractionListener;
import com.zj.zjsdk.api.v2.novel.ZJNovelAdLoadListener;
import com.zj.zjsdk.api.v2.search.ZJSearchAd;
import com.zj.zjsdk.api.v2.search.ZJSearchAdInteractionListener;
import com.zj.zjsdk.api.v2.search.ZJSearchAdLoadListener;
import com.zj.zjsdk.api.v2.task.ZJTaskAd;
import com.zj.zjsdk.api.v2.task.ZJTaskAdLoadListener;
import com.zj.zjsdk.api.v2.tube.ZJTubeAd;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdConfig;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdInteractionListener;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdItem;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdLoadListener;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdPageListener;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdUnlockCallback;
import com.zj.zjsdk.api.v2.yw.ZJYWAd;
import com.zj.zjsdk.api.v2.yw.ZJYWAdLoadListener;
import com.zj.zjsdk.activity.ZjExtActivity;
import com.zj.zjsdkplug.internal.page.NewsActivity;
import com.zj.zjsdkplug.internal.tube.TubeAdLoader;
import com.zj.zjsdkplug.internal.web.WebAdPage;
import com.zj.zjsdkplug.internal.yw.CpaAdLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velnonor.android.fbreader.FBReader;

import java.util.List;

/**
 * The ad kinds of the SDK shell, loaded from ZjSdk's public classes through the plugin
 * with the placements of the stand-in server's config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZjAdsTest {
    /**
     * BOOK is both the novel placement's url parameter and the data the reader intent must carry;
     * its last path segment, tale.txt, becomes the entry view's text.
     */
    private static final String BOOK = "file:///sdcard/books/tale.txt";
    /**
     * Two apps and eight placements. Each placement's zj_adID is the id a test passes to loadAd,
     * and its type picks the ad kind. The tier's adId and params are what the loaded ad later
     * shows: s-pid becomes the search uri's pid, and t1 appears in the task pages.
     */
    private static final String CONFIG = "{\"app_list\":["
            + "{\"appId\":\"yw-app\",\"appKey\":\"yw-key\",\"platform\":\"yw\",\"can_init\":1},"
            + "{\"appId\":\"wap-app\",\"platform\":\"news\",\"can_init\":1}],"
            + "\"ad_list\":["
            + pd("news1", "news_ad", "{\"adId\":\"n1\",\"platform\":\"news\",\"params\":{\"url\":\"http://127.0.0.1:9/n\"}}")
            + "," + pd("news2", "news_ad", "{\"adId\":\"n2\",\"platform\":\"news\",\"params\":{\"content_app_id\":\"c1\",\"url\":\"http://127.0.0.1:9/c\"}}")
            + "," + pd("news3", "news_ad", "{\"adId\":\"n3\",\"platform\":\"news\",\"params\":{\"native_express_id\":\"ex1\"}}")
            + "," + pd("search1", "search_ad", "{\"adId\":\"s-pid\",\"platform\":\"zj\",\"params\":{\"type\":1}}")
            + "," + pd("tube1", "playlet", "{\"adId\":\"9001\",\"platform\":\"ks\"}")
            + "," + pd("yw1", "yuwanad", "{\"adId\":\"y1\",\"platform\":\"yw\"}")
            + "," + pd("task1", "zjtaskad", "{\"adId\":\"t1\",\"platform\":\"zj_task\"}")
            + "," + pd("novel1", "novelad", "{\"adId\":\"v1\",\"platform\":\"bd\",\"params\":{\"url\":\"" + BOOK + "\"}}")
            + "]}";

    /**
     * Wraps a single tier into a placement with one items_pd group of show_genre 1. The id and
     * type are pasted into the JSON unescaped, so they must not contain quotes.
     */
    private static String pd(String id, String type, String tier) {
        return "{\"zj_adID\":\"" + id + "\",\"type\":\"" + type + "\",\"items_pd\":[{\"show_genre\":1,\"tiers\":[" + tier + "]}]}";
    }

    private ZjServer server;
    private FragmentActivity activity;
    /**
     * Shared by every listener in a test. JUnit builds a new instance per test, so both start
     * empty.
     */
    private final StringBuilder events = new StringBuilder();
    private Object loaded;

    @Before
    public void setUp() throws Exception {
        // The server is started before init so the config for app1 can be fetched.
        server = ZjTestAccess.startServer("app1", CONFIG);
        ZjSdk.init(RuntimeEnvironment.getApplication(), new ZJConfig.Builder("app1").build());
        ZjTestAccess.await(ZjSdk::isReady);
        // A FragmentActivity, so that getFragment and the fragment transactions in the task test
        // have a FragmentManager.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void awaitResult() throws Exception {
        // Either outcome ends the wait. After an error, loaded stays null, so loadNews returns
        // null, as it does for news3.
        ZjTestAccess.await(() -> loaded != null || events.length() > 0);
    }

    private ZJNewsAd loadNews(String id) throws Exception {
        ZJNewsAd.loadAd(id, "scene-1", new ZJNewsAdLoadListener() {
            public void onAdLoaded(ZJNewsAd ad) {
                loaded = ad;
            }

            public void onError(int code, String msg) {
                events.append("error ").append(code);
            }
        });
        awaitResult();
        return (ZJNewsAd) loaded;
    }

    @Test
    public void newsAdShowsItsPage() throws Exception {
        ZJNewsAd wap = loadNews("news1");
        wap.showAsActivity(activity);
        // The placement with only a url opens WapActivity. Its fragment names WebAdPage under the
        // "FTA" argument and carries the url under "9527".
        assertEquals("cn.sealh.wapsdk.WapActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Fragment fragment = wap.getFragment(activity);
        assertEquals(WebAdPage.class.getName(), fragment.getArguments().getString("FTA"));
        assertEquals("http://127.0.0.1:9/n", fragment.getArguments().getString("9527"));

        // loaded is reset before each further load; otherwise awaitResult would return at once
        // with the previous ad.
        loaded = null;
        ZJNewsAd content = loadNews("news2");
        content.showAsActivity(activity);
        // The placement with a content_app_id goes through ZjExtActivity instead, with "TA" naming
        // NewsActivity and the url again under "9527".
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZjExtActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(NewsActivity.class.getName(), page.getStringExtra("TA"));
        assertEquals("http://127.0.0.1:9/c", page.getStringExtra("9527"));

        // the interstitial news ad loads the express placement ex1, which the config lacks
        loaded = null;
        loadNews("news3");
        // Only this error is in events, since the two earlier loads ended in onAdLoaded.
        assertEquals("error 992007", events.toString());
    }

    @Test
    public void searchAdOpensTheSearchPage() throws Exception {
        ZJSearchAd.loadAd("search1", "user-7", new ZJSearchAdLoadListener() {
            public void onAdLoaded(ZJSearchAd ad) {
                loaded = ad;
            }

            public void onError(int code, String msg) {
                events.append("error ").append(code);
            }
        });
        awaitResult();
        ZJSearchAd ad = (ZJSearchAd) loaded;
        ad.setInteractionListener(new ZJSearchAdInteractionListener() {
            public void onSearchAdShow() {
                events.append("shown;");
            }

            public void onSearchAdFinish() {
            }

            public void onSearchAdClose() {
            }

            public void onSearchAdShowError(int code, String msg) {
                events.append("show error ").append(code);
            }
        });
        // showAd starts an ACTION_SEARCH intent whose pid comes from the tier's adId and whose uid
        // is the second loadAd argument. onSearchAdShow has already fired when showAd returns.
        ad.showAd(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Uri uri = intent.getData();
        assertEquals(Intent.ACTION_SEARCH, intent.getAction());
        assertEquals("aggregatesearch://keyword", uri.getScheme() + "://" + uri.getHost());
        assertEquals("s-pid", uri.getQueryParameter("pid"));
        assertEquals("user-7", uri.getQueryParameter("uid"));
        assertEquals("shown;", events.toString());
        // The show report reaches the server asynchronously, so the test waits for exactly one
        // report before reading its slotId and type.
        ZjTestAccess.await(() -> server.reports.size() == 1);
        assertEquals("s-pid", server.reports.get(0).optString("slotId"));
        assertEquals(2, server.reports.get(0).optInt("type"));
    }

    @Test
    public void tubeAdPlaysAndAsksForTheUnlock() throws Exception {
        ZJTubeAd.loadAd("tube1", new ZJTubeAdConfig.Builder().build(), new ZJTubeAdLoadListener() {
            public void onAdLoaded(ZJTubeAd ad) {
                loaded = ad;
            }

            public void onError(int code, String msg) {
                events.append("error ").append(code);
            }
        });
        awaitResult();
        // The cast to TubeAdLoader.TubePageAd gives access to the tubePage field, which
        // playEpisode is called on below.
        TubeAdLoader.TubePageAd tube = (TubeAdLoader.TubePageAd) loaded;
        assertNotNull(tube.getFragmentObject());
        tube.setPageListener(new ZJTubeAdPageListener() {
            public void onPageEnter(ZJTubeAdItem item) {
                events.append("enter ").append(item.episodeNumber).append(';');
            }

            public void onPageResume(ZJTubeAdItem item) {
            }

            public void onPagePause(ZJTubeAdItem item) {
            }

            public void onPageLeave(ZJTubeAdItem item) {
            }
        });
        tube.setInteractionListener(new ZJTubeAdInteractionListener() {
            public void showCustomUnlockDialog(Activity a, ZJTubeAdItem item, ZJTubeAdUnlockCallback callback) {
                // The custom unlock dialog confirms at once, and getUnlockAdPosId below returns an
                // empty id.
                callback.callback(true);
            }

            public String getUnlockAdPosId(ZJTubeAdItem item) {
                return "";
            }

            public void onUnlockSuccess() {
                events.append("unlocked;");
            }

            public void onUnlockError(int code, String msg) {
                events.append("unlock error ").append(code).append(';');
            }
        });
        // Episode 1 plays and fires onPageEnter. Episode 9 fires no page enter and ends in
        // onUnlockError with -3, not onUnlockSuccess, even though the dialog confirmed.
        assertTrue(tube.tubePage.playEpisode(activity, 1));
        tube.tubePage.playEpisode(activity, 9);
        assertEquals("enter 1;unlock error -3;", events.toString());
    }

    @Test
    public void ywAdOpensTheOfferWall() throws Exception {
        ZJYWAd.loadAd(activity, "yw1", "u1", new ZJYWAdLoadListener() {
            public void onAdLoaded(List<ZJYWAd> ads) {
                loaded = ads;
            }

            public void onError(int code, String msg) {
                events.append("error ").append(code);
            }
        });
        awaitResult();
        // Without an offer count the load returns an empty list and opens the wall through YwSDK.
        // The media user id joins the user id and the placement as "u1:yw1".
        assertTrue(((List<?>) loaded).isEmpty());
        assertEquals("wall", YwSDK.openedPage);
        assertEquals("yw-app", YwSDK.appId);
        assertEquals("u1:yw1", YwSDK.mediaUserId);
    }

    @Test
    public void ywOffersAreFetchedAndOpenTheirTask() throws Exception {
        YwOfferServer offers = new YwOfferServer();
        offers.putApp("yw-app", "yw-key");
        // Two offers are registered for yw-app with count 2, the same count the load below asks
        // for.
        offers.putOffers("yw-app", 2, new JSONArray()
                .put(new JSONObject().put("taskId", 77).put("adName", "Game A").put("totalReward", "3.5"))
                .put(new JSONObject().put("taskId", 78).put("adName", "Game B").put("isPlaying", 1)));
        // CpaAdLoader fetches its offer list from the URL in this property. Clearing it in finally
        // keeps later tests from pointing at this stopped server.
        System.setProperty(CpaAdLoader.LIST_URL_PROPERTY, offers.start());
        try {
            ZJYWAd.loadAd(activity, "yw1", "u1", 2, new ZJYWAdLoadListener() {
                public void onAdLoaded(List<ZJYWAd> ads) {
                    loaded = ads;
                }

                public void onError(int code, String msg) {
                    events.append("error ").append(code);
                }
            });
            awaitResult();
        } finally {
            System.clearProperty(CpaAdLoader.LIST_URL_PROPERTY);
            offers.stop();
        }
        List<?> ads = (List<?>) loaded;
        ZJYWAd first = (ZJYWAd) ads.get(0);
        // The list keeps the server's order: Game A with its reward first, then Game B, which is
        // marked as playing.
        assertEquals(2, ads.size());
        assertEquals("Game A", first.getAdName());
        assertEquals("3.5", first.getTotalReward());
        assertTrue(((ZJYWAd) ads.get(1)).isPlaying());
        first.onClick(activity);
        // Clicking the first offer opens a task page carrying its taskId, 77.
        assertEquals("task:77:3", YwSDK.openedPage);
    }

    @Test
    public void taskAdHandsOnTheTaskWallPages() throws Exception {
        ZJTaskAd.loadAd("task1", "extra-1", new ZJTaskAdLoadListener() {
            public void onAdLoaded(ZJTaskAd ad) {
                loaded = ad;
            }

            public void onError(int code, String msg) {
                events.append("error ").append(code);
            }
        });
        awaitResult();
        ZJTaskAd ad = (ZJTaskAd) loaded;
        for (Fragment page : new Fragment[]{ad.loadCPAFragment(), ad.loadCPLFragment(), ad.loadHistoryFragment()}) {
            // commitNow attaches each fragment synchronously, so its view exists when its text is
            // read on the next line.
            activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
            events.append(((TextView) page.getView()).getText()).append(';');
        }
        // Each page names its kind together with the tier adId t1 and the extra value given to
        // loadAd.
        assertEquals("CPA tasks of t1 (extra-1);CPL tasks of t1 (extra-1);history tasks of t1 (extra-1);", events.toString());
    }

    @Test
    public void novelAdEntryOpensTheReader() throws Exception {
        // The reader host is initialised before the novel ad is loaded and clicked.
        ReaderStart.init(RuntimeEnvironment.getApplication());
        ZJNovelAd.loadAd("novel1", new ZJNovelAdLoadListener() {
            public void onAdLoaded(ZJNovelAd ad) {
                loaded = ad;
            }

            public void onError(int code, String msg) {
                events.append("error ").append(code);
            }
        });
        awaitResult();
        ZJNovelAd ad = (ZJNovelAd) loaded;
        ad.setInteractionListener(new ZJNovelAdInteractionListener() {
            public void onNovelAdShow() {
                events.append("shown;");
            }

            public void onNovelAdClick() {
                events.append("clicked;");
            }
        });
        TextView entry = (TextView) ad.getAdView(activity);
        activity.setContentView(entry);
        // onNovelAdShow fires once the entry view is set as the content view, before any click.
        assertEquals("shown;", events.toString());
        assertEquals("tale.txt", entry.getText().toString());
        // The click starts FBReader with BOOK as its data and adds onNovelAdClick after the
        // earlier show event.
        entry.performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(FBReader.class.getName(), reader.getComponent().getClassName());
        assertEquals(Uri.parse(BOOK), reader.getData());
        assertEquals("shown;clicked;", events.toString());
    }
}
