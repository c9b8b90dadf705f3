/*
 * Checks that one served config reaches every consumer: init against the local server, then
 * asserts each platform SDK's app id, the parsed placements and the scaled bid price. The other
 * tests run without init and reach single pieces directly: plugin version parsing and the update
 * check, launching a page through the host activity, building a file URI, and the encrypted config
 * store. Tests that share the process depend on ZjTestAccess.reset and on clearing FileProvider's
 * cache to drop static state.
 */
package com.zj.zjsdkplug.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.core.content.FileProvider;

import com.windmill.sdk.WindMillAd;
import com.yeahka.ykads.core.service.YkAdManager;
import com.zj.server.ZjServer;
import com.zj.zjsdk.ZJConfig;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.activity.ZjExtActivity;
import com.zj.zjsdk.provider.ZjFileProvider;
import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.internal.adconfig.AdConfigProvider;
import com.zj.zjsdkplug.internal.bid.BidQueue;
import com.zj.zjsdkplug.internal.config.AdConfig;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.page.ActivityLauncher;
import com.zj.zjsdkplug.internal.page.NewsActivity;
import com.zj.zjsdkplug.internal.plugin.PluginLoader;
import com.zj.zjsdkplug.internal.sdkversion.SdkVersionDetector;
import com.zj.zjsdkplug.internal.utils.ConfStore;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import cn.sealh.wapsdk.WapManager;

/**
 * The server config taken into use (platform SDKs started, placements, price rate), the
 * plugin update check, the page host's intent and file URIs, and the encrypted local config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginCoreTest {
    /**
     * Four platforms, three with can_init 1 and one with 0. Placement p1 has one hb tier and one
     * pd group. The placement "bad" has an unknown type, so it must not come out of parsing. The
     * plug_list entry is the same one the update test checks.
     */
    private static final String CONFIG = "{\"app_list\":["
            + "{\"appId\":\"wm-1\",\"platform\":\"wind_mill\",\"can_init\":1},"
            + "{\"appId\":\"yk-1\",\"platform\":\"yika\",\"can_init\":1,\"hb_ratio\":80},"
            + "{\"appId\":\"zj-1\",\"platform\":\"zj\",\"can_init\":1},"
            + "{\"appId\":\"wap-1\",\"platform\":\"news\",\"can_init\":0}],"
            + "\"ad_list\":[{\"zj_adID\":\"p1\",\"type\":\"splashad\",\"is_pd_cache\":1,"
            + "\"items_hb\":[{\"adId\":\"h1\",\"platform\":\"yika\"}],"
            + "\"items_pd\":[{\"pd_price\":1.5,\"show_genre\":2,\"tiers\":[{\"adId\":\"d1\",\"platform\":\"zj\"}]}]},"
            + "{\"zj_adID\":\"bad\",\"type\":\"unknown\"}],"
            + "\"plug_list\":[{\"min\":\"2.0.0\",\"max\":\"3.0.0\",\"dex_url\":\"http://127.0.0.1:9/p.jar\",\"dex_md5\":\"x\"}]}";
    /**
     * Only the first test starts a server; the other tests leave this null, which tearDown checks
     * before stopping it.
     */
    private ZjServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /** A bidding loader of a tier, for the price the queue gives it. */
    static class Bidder implements AdLoader<String>, AdCallback2 {
        final AdSlotConfig config;

        Bidder(AdSlotConfig config) {
            this.config = config;
        }

        public AdSlotConfig getConfig() {
            return config;
        }

        public String getResult() {
            return null;
        }

        public void loadAd() {
        }

        public boolean isValid() {
            return true;
        }

        public int getBidPrice() {
            return 500;
        }

        public void onBiddingResult(boolean win, int firstPrice, int secondPrice, int winnerPlatform,
                int otherPlatform, int firstBidding, int secondBidding, int state) {
        }
    }

    @Test
    public void serverConfigStartsThePlatformsAndHoldsThePlacements() throws Exception {
        server = new ZjServer();
        server.putConfig("app1", new org.json.JSONObject(CONFIG));
        // The server address is set before reset, and reset leaves system properties alone, so
        // init fetches CONFIG for app1 from this server.
        System.setProperty("zjsdk.server", server.start());
        com.zj.zjsdk.ZjTestAccess.reset();
        ZjSdk.init(RuntimeEnvironment.getApplication(), new ZJConfig.Builder("app1").build());
        com.zj.zjsdk.ZjTestAccess.await(ZjSdk::isReady);

        assertEquals("wm-1", WindMillAd.sharedAds().getAppId());
        assertEquals("yk-1", YkAdManager.getAppId());
        assertEquals("zj-1", com.garlaren.dsp.internal.core.SdkContext.getInstance().getAppId());
        // wap-1 has can_init 0, so that SDK must not have taken its app id.
        assertNotEquals("wap-1", WapManager.getInstance().getAppId());
        SdkVersionDetector detector = SdkVersionDetector.getInstance();
        assertTrue(detector.isSupported(25));
        assertFalse(detector.isSupported(1));

        AdConfig placement = AdConfigProvider.ConfigHolder.getInstance().getSdkConfig().getAdConfig("p1");
        // is_pd_cache 1 comes out as true, the single hb tier is primary, and show_genre 2 is kept
        // unchanged.
        assertTrue(placement.isPdCache);
        assertTrue(placement.hbConfigs.get(0).isPrimary());
        assertEquals(2, placement.pdConfigs.get(0).showGenre);
        // The unknown type drops the whole "bad" placement, so looking it up yields null instead
        // of a half-built config.
        assertEquals(null, AdConfigProvider.ConfigHolder.getInstance().getSdkConfig().getAdConfig("bad"));
        // yika's bids count at its hb_ratio: 500 * 80 / 100
        assertEquals(400, BidQueue.getPrice(new Bidder(placement.hbConfigs.get(0))));
    }

    @Test
    public void pluginUpdateFindsNoTargetBehindItsHiddenKey() throws Exception {
        com.zj.zjsdk.ZjTestAccess.reset();
        // No init runs in this test, so the manager's context is set by hand before the update
        // check uses it.
        com.zj.zjsdkplug.internal.context.SdkManager.getInstance().context = RuntimeEnvironment.getApplication();
        // Each part after the first takes two decimal digits: 2×1000000 + 4×10000 + 24×100 + 0 =
        // 2042400. A three-part "2.4.0" gives 2040000, and a two-part string falls to 99999999.
        assertEquals(2042400, PluginLoader.parseVersion("2.4.24.0"));
        assertEquals(2040000, PluginLoader.parseVersion("2.4.0"));
        assertEquals(99999999, PluginLoader.parseVersion("2.4"));
        PluginLoader.checkUpdate(new JSONArray("[{\"min\":\"2.0.0\",\"max\":\"3.0.0\",\"dex_url\":\"http://127.0.0.1:9/p.jar\",\"dex_md5\":\"x\"}]"));
        // The check must leave no plugin name stored in ZjSdk_Config, so nothing from this entry
        // was adopted.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("ZjSdk_Config", Context.MODE_PRIVATE).contains("plug_name"));
    }

    @Test
    public void pagesOpenInTheHostActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle args = new Bundle();
        args.putString("FTA", "page");
        // The page class and theme name are passed in; the intent that results targets
        // ZjExtActivity and carries the page class name under "TA".
        ActivityLauncher.launchActivity(app, NewsActivity.class, args, "Theme.AppCompat.NoActionBar");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ZjExtActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(NewsActivity.class.getName(), intent.getStringExtra("TA"));
        // Starting an activity from an Application context rather than an Activity requires
        // FLAG_ACTIVITY_NEW_TASK on Android.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The page runs inside the host activity, in the theme named by TB, and holds its fragment.
        ZjExtActivity activity = Robolectric.buildActivity(ZjExtActivity.class, intent).setup().get();
        // Runs any work the activity posted during setup before its theme and fragments are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getResources().getIdentifier("Theme.AppCompat.NoActionBar", "style", app.getPackageName()),
                (int) shadowOf(activity).callGetThemeResId());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof ZjFragment);
        // The host does not consume volume keys, so they reach the system.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
        // The close item of the action bar menu ends the page.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(com.zj.zjsdk.R.id.zj_menu_close)));
        assertTrue(activity.isFinishing());

        // FileProvider keeps each authority's roots in a static cache, made under an earlier test's data folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is opened by reflection and cleared. A stale
        // root would map the file against another test's data folder.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // A file under getFilesDir comes out under the zj_files path of the provider's authority.
        Uri uri = ZjFileProvider.getFileUri(app, new File(app.getFilesDir(), "update.apk"));
        assertEquals("content://com.example.novelaarmerge.ZjFileProvider/zj_files/update.apk", uri.toString());
    }

    @Test
    public void localConfigIsKeptEncrypted() throws Exception {
        com.zj.zjsdkplug.internal.context.SdkManager.getInstance().context = RuntimeEnvironment.getApplication();
        // The context is set by hand because no init ran. writeConf reports success with true and
        // stores the entry at filesDir/zj_conf/k1.
        assertTrue(ConfStore.writeConf("k1", "{\"a\":1}"));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "zj_conf/k1");
        // The raw bytes must not contain the JSON key in plain text, yet readConf must still
        // return the exact original string.
        assertFalse(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").contains("\"a\""));
        assertEquals("{\"a\":1}", ConfStore.readConf("k1"));
    }
}
