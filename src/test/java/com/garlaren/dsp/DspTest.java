/*
 * Exercises the DSP ad SDK against a local DspAdServer that serves ad responses, creatives and a
 * landing page, and records requests and event reports. setUp builds a 48 KiB video creative,
 * points Dsp at the server through a system property and initialises Dsp with app id "app-7". Each
 * test loads an ad through Dsp.getLoadManager(), drives the resulting activity or view on the main
 * looper, and checks the callbacks recorded in the shared events list and the reports the server
 * received. Loads and reports finish on background threads, so waitFor and reported are polled
 * while the looper idles. Downloads and device-info caching are covered as well.
 */
package com.garlaren.dsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlaren.dsp.ad.DspInterstitialAd;
import com.garlaren.dsp.ad.DspNativeExpressAd;
import com.garlaren.dsp.ad.DspRewardVideoAd;
import com.garlaren.dsp.ad.DspSplashAd;
import com.garlaren.dsp.api.DspLoadManager;
import com.garlaren.dsp.internal.device.DeviceInfo;
import com.garlaren.dsp.internal.device.LocalStore;
import com.garlaren.dsp.internal.reward.RewardVideoActivity;
import com.garlaren.dsp.open.IPDOKDHelper;
import com.garlaren.dsp.request.DspInterstitialAdRequest;
import com.garlaren.dsp.request.DspNativeExpressAdRequest;
import com.garlaren.dsp.request.DspRewardVideoAdRequest;
import com.garlaren.dsp.request.DspSplashAdRequest;
import com.garlaren.dsp.server.DspAdServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DspTest {
    /**
     * Gives each test a fresh folder for the creative and the downloads, deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private DspAdServer server;
    private File video;
    /**
     * Every listener appends to this one list, so both the order and the set of callbacks can be
     * asserted.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the emulated device's storage: downloads check the free space first
        ShadowStatFs.registerStats("/", 4096, 4096, 4096);
        video = folder.newFile("creative.mp4");
        // 48 × 1024 bytes following i * 31 truncated to a byte (for example i = 9 gives 279,
        // stored as 23), so a wrong or partial copy shows up in the byte comparisons.
        byte[] bytes = new byte[48 * 1024];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        Files.write(video.toPath(), bytes);
        server = new DspAdServer(video);
        // Set before Dsp.init and before every load; the server address is read from this
        // property.
        System.setProperty(Dsp.SERVER_URL_PROPERTY, server.getUrl());
        // The app id "app-7" is sent with each ad request, as the first request's app_id shows
        // below.
        Dsp.init(app, "app-7", null);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(Dsp.SERVER_URL_PROPERTY);
    }

    /**
     * Tries up to 1000 times with a 10 ms sleep and a main-looper idle, then asserts once at the
     * end, so a timeout fails only after all tries are spent.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * True when any recorded report contains "event=" plus the event name and every given part.
     * For example, reported("EVENT_SHOW", "ad_id=pos-rv-", "win_price=120") matches a show report
     * for that ad carrying the win price.
     */
    private boolean reported(String event, String... parts) {
        for (String report : server.reports) {
            if (report.contains("event=" + event) && Arrays.stream(parts).allMatch(report::contains)) {
                return true;
            }
        }
        return false;
    }

    private final DspRewardVideoAd.InteractionListener rewardEvents = new DspRewardVideoAd.InteractionListener() {
        public void onRewardVideoShow() { events.add("show"); }
        public void onRewardVideoClose() { events.add("close"); }
        public void onRewardVideoError(int code, String message) { events.add("error " + code); }
        public void onRewardVideoComplete() { events.add("complete"); }
        public void onRewardVideoVerify() { events.add("verify"); }
        public void onRewardVideoClick() { events.add("click"); }
    };

    /** A reward video is loaded from the server, plays its downloaded copy and rewards at the end. */
    @Test
    public void rewardVideoPlaysItsLocalCopyToTheReward() throws Exception {
        // The price the server sets for "pos-rv" is what the loaded ad reports as its eCPM, 150.
        server.setPrice("pos-rv", 150);
        // A one-element array lets the anonymous listener hand the ad back to the test.
        final DspRewardVideoAd[] loaded = new DspRewardVideoAd[1];
        Dsp.getLoadManager().loadRewardVideoAd(new DspRewardVideoAdRequest("pos-rv"), new DspLoadManager.RewardVideoAdListener() {
            public void onRewardVideoAdLoad(DspRewardVideoAd ad) { loaded[0] = ad; }
            public void onLoadError(int code, String message) { events.add("load error " + message); }
        });
        waitFor(() -> loaded[0] != null || !events.isEmpty());
        DspRewardVideoAd ad = loaded[0];
        assertEquals(150, ad.getEcpm());
        assertEquals("app-7", server.requests.get(0).getString("app_id"));
        // The win price of 120 is carried later into the show report that the last line waits for.
        ad.biddingSuccess(120);
        ad.setInteractionListener(rewardEvents);
        // Showing from the application context starts RewardVideoActivity, so the started intent
        // is read from the application's shadow.
        ad.showRewardVideo(app);

        Intent intent = shadowOf(app).getNextStartedActivity();
        RewardVideoActivity activity = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get();
        ShadowVideoView player = shadowOf(activity.videoView);
        String path = player.getVideoPath();
        // The player is given a file URI, that is, a copy downloaded in advance. The next line
        // checks its bytes against the served creative.
        assertTrue(path, path.startsWith("file:///"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(new File(Uri.parse(path).getPath()).toPath()));

        // ShadowMediaPlayer needs media info registered for the path, here 5000 ms long, before
        // prepare can succeed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepare();
        player.setDuration(5000);
        // The shadowed VideoView never prepares by itself, so the activity's prepared listener is
        // called by hand to start playback and the countdown.
        player.getOnPreparedListener().onPrepared(mediaPlayer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // With a 5000 ms video, the countdown text shows 5 seconds until the reward, and no reward
        // has been granted yet.
        assertEquals("5秒后获得奖励", activity.countdownView.getText().toString());
        assertFalse(activity.rewarded);

        // Completion grants the reward ("verify") and the close click finishes the activity. The
        // expected list holds show, verify and close only.
        player.getOnCompletionListener().onCompletion(mediaPlayer);
        activity.onCloseClicked();
        assertEquals(Arrays.asList("show", "verify", "close"), events);
        assertTrue(activity.isFinishing());
        waitFor(() -> reported("EVENT_SHOW", "ad_id=pos-rv-", "win_price=120"));
    }

    /** Closing a static interstitial early asks first; giving up closes it without the reward. */
    @Test
    public void interstitialClosedEarlyAndGivenUpGrantsNoReward() throws Exception {
        final DspInterstitialAd[] loaded = new DspInterstitialAd[1];
        Dsp.getLoadManager().loadInterstitialAd(new DspInterstitialAdRequest("pos-in"), new DspLoadManager.InterstitialAdListener() {
            public void onInterstitialAdLoad(DspInterstitialAd ad) { loaded[0] = ad; }
            public void onLoadError(int code, String message) { events.add("load error " + message); }
        });
        waitFor(() -> loaded[0] != null || !events.isEmpty());
        // A reward callback is set so that its absence can be asserted after giving up.
        loaded[0].setRewardListener(() -> events.add("reward"));
        loaded[0].setInteractionListener(new DspInterstitialAd.InteractionListener() {
            public void onInterstitialAdShow() { events.add("show"); }
            public void onInterstitialAdClose() { events.add("close"); }
            public void onInterstitialAdError(int code, String message) { events.add("error " + code); }
            public void onInterstitialAdClick() { events.add("click"); }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A static interstitial is also shown in RewardVideoActivity, started from the host
        // activity.
        loaded[0].showInterstitialAd(host);
        RewardVideoActivity activity = Robolectric.buildActivity(RewardVideoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds in, the countdown reads 3 seconds.
        assertEquals("3秒后获得奖励", activity.countdownView.getText().toString());

        activity.onCloseClicked();
        // An early close does not finish the activity; it shows the action handler's prompt.
        assertEquals(View.VISIBLE, activity.actionHandler.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five more seconds with the prompt open leave the countdown at 3, so the countdown does
        // not advance while the prompt is shown.
        assertEquals("3秒后获得奖励", activity.countdownView.getText().toString());
        // Giving up closes the ad and finishes the activity with no "reward" entry in the list.
        activity.actionHandler.giveUpButton.performClick();
        assertEquals(Arrays.asList("show", "close"), events);
        assertTrue(activity.isFinishing());
        // the overlay drops its views once detached, and a later show must not reach them
        ((ViewGroup) activity.actionHandler.getParent()).removeView(activity.actionHandler);
        // Showing the detached overlay again with a creative URL must complete without throwing.
        activity.actionHandler.show(3, server.getUrl() + "/creative/image.png", "desc", null);
    }

    /** A refused request and a missing server both end in the load error. */
    @Test
    public void loadErrorsReachTheListener() throws Exception {
        DspLoadManager.RewardVideoAdListener listener = new DspLoadManager.RewardVideoAdListener() {
            public void onRewardVideoAdLoad(DspRewardVideoAd ad) { events.add("loaded"); }
            public void onLoadError(int code, String message) { events.add(code + " " + message); }
        };
        // An empty position id is refused, with code 40100 and "pos_id missing".
        Dsp.getLoadManager().loadRewardVideoAd(new DspRewardVideoAdRequest(""), listener);
        waitFor(() -> !events.isEmpty());
        // Without the server property, the next load fails with code 40004 before any request is
        // made.
        System.clearProperty(Dsp.SERVER_URL_PROPERTY);
        Dsp.getLoadManager().loadRewardVideoAd(new DspRewardVideoAdRequest("pos-rv"), listener);
        // Waiting for exactly two entries keeps the order of the two errors fixed for the
        // assertion.
        waitFor(() -> events.size() == 2);
        assertEquals(Arrays.asList("40100 pos_id missing", "40004 未配置广告服务地址"), events);
    }

    /** A native express ad renders a card that reports its show and its click. */
    @Test
    public void nativeExpressViewReportsShowAndClick() throws Exception {
        final List<DspNativeExpressAd> loaded = new ArrayList<>();
        Dsp.getLoadManager().loadNativeExpressAd(new DspNativeExpressAdRequest("pos-ne"), new DspLoadManager.NativeExpressAdListener() {
            public void onNativeExpressAdLoad(List<DspNativeExpressAd> ads) { loaded.addAll(ads); }
            public void onLoadError(int code, String message) { events.add("load error " + message); }
        });
        waitFor(() -> !loaded.isEmpty() || !events.isEmpty());
        DspNativeExpressAd ad = loaded.get(0);
        ad.setInteractionListener(new DspNativeExpressAd.InteractionListener() {
            public void onNativeExpressAdShow() { events.add("show"); }
            public void onNativeExpressAdClick() { events.add("click"); }
            public void onNativeExpressAdClose() { events.add("close"); }
            public void onNativeExpressAdRenderFail(int code, String message) { events.add("fail " + code); }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = ad.getNativeExpressView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // The click is recorded and opens the landing page with an ACTION_VIEW intent under the
        // server's /landing path.
        view.performClick();

        assertEquals(Arrays.asList("show", "click"), events);
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertTrue(landing.getDataString().startsWith(server.getUrl() + "/landing"));
        waitFor(() -> reported("EVENT_SHOW", "ad_id=pos-ne-") && reported("EVENT_CLICK", "ad_id=pos-ne-"));
    }

    /** A splash fills its container, counts down and closes itself; no container is an error. */
    @Test
    public void splashShowsCountsDownAndCloses() throws Exception {
        final DspSplashAd[] loaded = new DspSplashAd[1];
        Dsp.getLoadManager().loadSplashAd(new DspSplashAdRequest("pos-sp"), new DspLoadManager.SplashAdListener() {
            public void onSplashAdLoad(DspSplashAd ad) { loaded[0] = ad; }
            public void onLoadError(int code, String message) { events.add("load error " + message); }
        });
        waitFor(() -> loaded[0] != null || !events.isEmpty());
        loaded[0].setInteractionListener(new DspSplashAd.InteractionListener() {
            public void onSplashAdShow() { events.add("show"); }
            public void onSplashAdClick() { events.add("click"); }
            public void onSplashAdClose() { events.add("close"); }
            public void onSplashAdShowError(int code, String message) { events.add("error " + message); }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        // A null container fails at once with the show error, which is why the expected list
        // begins with that error.
        loaded[0].show(activity, null);
        loaded[0].show(activity, container);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        // The splash still fills the container after 4 s, and is gone after 6 s in all, so it
        // closes itself between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, container.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("error 广告容器为空", "show", "close"), events);
    }

    /**
     * Two downloads in one process each write their file and report start, 0 to 100% and
     * success, however late the main thread hears of them; a missing file fails.
     */
    @Test
    public void downloadsWriteTheirFilesWithTheirProgressOrFail() throws Exception {
        File dir = folder.newFolder("downloads");
        IPDOKDHelper.DownloadListener listener = new IPDOKDHelper.DownloadListener() {
            public void onStart() { events.add("start"); }
            public void onSuccess() { events.add("success"); }
            public void onFailure(String errorMsg) { events.add("failure"); }
            public void onProgress(int progress) { events.add("p" + progress); }
        };
        // Each file gets its own cleared event list; its expected bytes are fetched straight from
        // the server for comparison.
        for (String name : new String[]{"video.mp4", "image.png"}) {
            events.clear();
            String url = server.getUrl() + "/creative/" + name;
            byte[] expected = new URL(url).openStream().readAllBytes();
            IPDOKDHelper.newTask(url, dir.getPath(), name, listener);
            File file = new File(dir, name);
            // Waits up to 500 × 10 ms for the file to match without idling the main looper, so its
            // callbacks can still be queued when the file is already complete.
            for (int i = 0; i < 500 && !(file.exists() && Arrays.equals(expected, Files.readAllBytes(file.toPath()))); i++) {
                Thread.sleep(10);
            }
            // Only now does the looper idle, delivering the queued callbacks. Just the first entry
            // (start) and the last two (p100, success) are checked, because the number of progress
            // steps may vary.
            waitFor(() -> events.contains("success") || events.contains("failure"));
            assertEquals(name + " " + events, "start", events.get(0));
            assertEquals(name + " " + events, Arrays.asList("p100", "success"), events.subList(events.size() - 2, events.size()));
            assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
        }

        events.clear();
        // A missing creative must report only a failure, with no start or progress before it.
        IPDOKDHelper.newTask(server.getUrl() + "/creative/missing.mp4", dir.getPath(), "missing.mp4", listener);
        waitFor(() -> events.contains("success") || events.contains("failure"));
        assertEquals(Collections.singletonList("failure"), events);
    }

    /** The fingerprint is collected, cached and reported; a cached entry is read field by field. */
    @Test
    public void deviceInfoCollectsCachesAndReports() throws Exception {
        DeviceInfo info = DeviceInfo.getInstance();
        // The first call collects the fingerprint and stores it in LocalStore, whose "c" field
        // holds the package name.
        Map<String, Object> report = info.buildReportMap();
        assertEquals(app.getPackageName(), report.get("package_name"));
        assertEquals(Dsp.getSDKVersion(), report.get("sdk_ver"));
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, report.get("height"));
        // The uuid must be exactly 32 lowercase hex characters.
        assertTrue(((String) report.get("uuid")).matches("[0-9a-f]{32}"));
        assertEquals(8, ((JSONArray) report.get("device_app_list")).length());
        JSONObject cached = new JSONObject(LocalStore.INSTANCE.read());
        assertEquals(app.getPackageName(), cached.getString("c"));

        // An entry cached by an older version without the height still gives its other fields.
        LocalStore.INSTANCE.write(new JSONObject().put("a", System.currentTimeMillis()).put("c", "cached.app").put("i", "2").put("v", 2).toString());
        // Collecting again reads the cached entry. Its fields map to package_name from c, operator
        // from i and is_debuggable from v, and the missing height comes out as 0.
        info.collectDeviceInfo(null);
        report = info.buildReportMap();
        assertEquals("cached.app", report.get("package_name"));
        assertEquals("2", report.get("operator"));
        assertEquals(0, report.get("height"));
        assertEquals(2, report.get("is_debuggable"));
    }
}
