/*
 * Checks ZjSdk's init, initWithoutStart and start paths against a ZjServer keyed by an app id,
 * then how privacy values handed in by the app reach the device helpers. An init or start made
 * while setCurrProcessName names another process reports 999001 right away. An app id the server
 * does not know reports 990001 once the server has answered. The shared events string records
 * callbacks in order, so each assertion compares the whole sequence. A repeated init or start
 * after success reports success again at once, with no wait.
 */
package com.zj.zjsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.zj.server.ZjServer;
import com.zj.zjsdk.sdk.b.SdkInitializer;
import com.zj.zjsdkplug.internal.device.DeviceId;
import com.zj.zjsdkplug.internal.device.DeviceInfo;
import com.zj.zjsdkplug.internal.privacy.ConfigHolder;
import com.zj.zjsdkplug.internal.web.JsBridges;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * The SDK's init and start through the plugin (com.zj.zjsdkplug.Api) against the stand-in
 * config server, and the app's privacy settings as the plugin reads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZjSdkInitTest {
    /**
     * One wind_mill app and no placements, enough for init to succeed.
     */
    private static final String CONFIG = "{\"app_list\":[{\"appId\":\"w1\",\"platform\":\"wind_mill\"}],\"ad_list\":[]}";
    private ZjServer server;
    private final StringBuilder events = new StringBuilder();

    private final ZjSdk.ZjSdkInitListener initListener = new ZjSdk.ZjSdkInitListener() {
        @Override
        public void initSuccess() {
            events.append("success;");
        }

        @Override
        public void initFail(int code, String msg) {
            events.append("fail ").append(code).append(";");
        }
    };

    @After
    public void tearDown() {
        // Guarded because server is only assigned inside each test.
        if (server != null) server.stop();
    }

    @Test
    public void initFetchesConfigAndStarts() throws Exception {
        server = ZjTestAccess.startServer("app1", CONFIG);
        Application app = RuntimeEnvironment.getApplication();

        ZjSdk.setCurrProcessName("other:process");
        ZjSdk.init(app, new ZJConfig.Builder("app1").build(), initListener);
        // This failure is reported before init returns, so no await is needed.
        assertEquals("fail 999001;", events.toString());

        ZjSdk.setCurrProcessName(null);
        ZjSdk.init(app, new ZJConfig.Builder("app1").age(20).build(), initListener);
        // Waits until something is appended after the first failure, which must be the success.
        ZjTestAccess.await(() -> events.length() > "fail 999001;".length());
        assertEquals("fail 999001;success;", events.toString());
        assertTrue(ZjSdk.isReady());
        // The age set on the config builder is stored in UserPrivacyConfig.
        assertEquals(20, ConfigHolder.UserPrivacyConfig.getInstance().getAge());
        // After the successful start the server receives exactly one push.
        ZjTestAccess.await(() -> server.pushes.size() == 1);

        ZjSdk.init(app, new ZJConfig.Builder("app1").build(), initListener);
        assertEquals("fail 999001;success;success;", events.toString());
    }

    @Test
    public void unknownAppFailsInit() throws Exception {
        server = ZjTestAccess.startServer("app1", CONFIG);
        ZjSdk.init(RuntimeEnvironment.getApplication(), new ZJConfig.Builder("nobody").build(), initListener);
        ZjTestAccess.await(() -> events.length() > 0);
        // The failure for an unknown app arrives asynchronously, and the SDK is left not ready.
        assertEquals("fail 990001;", events.toString());
        assertFalse(ZjSdk.isReady());
    }

    @Test
    public void initWithoutStartThenStart() throws Exception {
        server = ZjTestAccess.startServer("app1", CONFIG);
        ZjSdk.OnStartListener startListener = new ZjSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                events.append("started;");
            }

            @Override
            public void onStartFailed(int errCode, String msg) {
                events.append("start failed ").append(errCode).append(';');
            }
        };
        ZjSdk.initWithoutStart(RuntimeEnvironment.getApplication(), new ZJConfig.Builder("app1").build());
        // initWithoutStart alone does not make the SDK ready; start has to follow.
        assertFalse(ZjSdk.isReady());
        ZjSdk.setCurrProcessName("other:process");
        ZjSdk.start(startListener);
        assertEquals("start failed 999001;", events.toString());
        ZjSdk.setCurrProcessName(null);
        ZjSdk.start(startListener);
        ZjTestAccess.await(ZjSdk::isReady);
        assertEquals("start failed 999001;started;", events.toString());
        ZjSdk.start(startListener);
        assertEquals("start failed 999001;started;started;", events.toString());
    }

    /**
     * The manifest's ZJ_SDK_APP_ID starts the SDK before a rewarded load.
     */
    @Test
    public void autoInitFromManifest() throws Exception {
        // The server is keyed by zj_novel_app, the app id SdkInitializer is expected to find in
        // the manifest.
        server = ZjTestAccess.startServer("zj_novel_app", CONFIG);
        SdkInitializer.start(RuntimeEnvironment.getApplication(), () -> events.append("done;"));
        ZjTestAccess.await(() -> events.length() > 0);
        assertEquals("done;", events.toString());
        assertTrue(ZjSdk.isReady());
    }

    @Test
    public void privacyControllerGivesTheDeviceValues() throws Exception {
        server = ZjTestAccess.startServer("app1", CONFIG);
        ZjSdk.init(RuntimeEnvironment.getApplication(), new ZJConfig.Builder("app1").build(), initListener);
        ZjTestAccess.await(ZjSdk::isReady);
        // With canUseAndroidId and canReadLocation false, getAndroidId returns the given
        // androidId, and the location is built from the given longitude and latitude as "1.5,2.5".
        ZjCustomController.getInstance().setCustomControllerData(new JSONObject(
                "{\"canUseAndroidId\":false,\"androidId\":\"app-given-id\",\"canReadLocation\":false,"
                        + "\"locationLongitude\":1.5,\"locationLatitude\":2.5,\"oaid\":\"o-1\"}"));
        try {
            assertEquals("app-given-id", DeviceId.getAndroidId());
            assertEquals("o-1", ConfigHolder.UserPrivacyConfig.getInstance().getOaid());
            Map<String, Object> info = DeviceInfo.getInstance().getAppInfo();
            assertEquals("1.5,2.5", info.get("location"));
            assertEquals(RuntimeEnvironment.getApplication().getPackageName(), info.get("app_pkg_name"));
            // The app info carries the version name but not the version code.
            assertFalse(info.containsKey("vc"));
            assertNotNull(info.get("vn"));
        } finally {
            // The controller is cleared in finally so later tests read the device's own values
            // again.
            ZjCustomController.getInstance().setCustomController(null);
        }
        // State 1 is accepted and turns personalized ads off; 0 sets it back.
        assertTrue(ZjSdk.setPersonalizedState(1));
        assertFalse(ConfigHolder.UserPrivacyConfig.getInstance().isPersonalizedAdOn());
        ZjSdk.setPersonalizedState(0);
        assertEquals("2.4.24.0", ZjSdk.getSdkVersion(null));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Object bridge = new Object();
        // Any object can be registered as a bridge. Registrations are listed per activity and
        // removed by passing the same bridge object back.
        ZjSdk.registerJSBridge(activity, bridge);
        assertEquals(1, JsBridges.forActivity(activity).size());
        ZjSdk.unregisterJSBridge(bridge);
        assertTrue(JsBridges.forActivity(activity).isEmpty());
    }
}
