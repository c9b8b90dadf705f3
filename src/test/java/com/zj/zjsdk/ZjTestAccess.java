/*
 * Returns the SDK's process-wide state to its first-launch form and serves a placement config over
 * HTTP, so each test can run ZjSdk.init as if the app had just started. Call startServer, or reset
 * and then point the SDK at a server, before init, because the ready flags cleared here decide
 * whether init runs again. After that, await pumps the main looper until a callback from the SDK's
 * worker threads has landed.
 */
package com.zj.zjsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zj.server.ZjServer;
import com.zj.zjsdkplug.internal.adconfig.AdConfigProvider;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.domain.DomainSwitcher;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Puts the SDK back to "not yet initialised" (its state is process-wide) and runs the stand-in
 * ZJ server for a test.
 */
public final class ZjTestAccess {

    public static ZjServer startServer(String appId, String config) throws Exception {
        // Resetting first means the next init fetches this server's config instead of an earlier
        // test's ready state carrying over.
        reset();
        ZjServer server = new ZjServer();
        server.putConfig(appId, new JSONObject(config));
        // The address that start() returns is published under DomainSwitcher.PROPERTY for the SDK
        // to use.
        System.setProperty(DomainSwitcher.PROPERTY, server.start());
        return server;
    }

    public static void reset() throws Exception {
        // Both flags are static AtomicBooleans on ZjSdk (get(null) reads the static field), so
        // reflection sets them false in place rather than replacing the objects.
        for (String name : new String[]{"initialized", "readyFlag"}) {
            Field field = ZjSdk.class.getDeclaredField(name);
            field.setAccessible(true);
            ((AtomicBoolean) field.get(null)).set(false);
        }
        // The manager is a singleton, so its start flag, config and listeners would otherwise
        // carry from one test to the next in the same process.
        SdkManager manager = SdkManager.getInstance();
        manager.started = false;
        manager.config = null;
        manager.startListener = null;
        manager.initListener = null;
        ZjSdk.setCurrProcessName(null);
        // As on a device, the app runs in the process named after its package.
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().processName = app.getPackageName();
        // Applying an empty JSON object replaces any placements an earlier test left in the
        // holder.
        AdConfigProvider.ConfigHolder.getInstance().apply(new JSONObject());
    }

    /**
     * Runs the main looper until the condition holds (the SDK answers from its worker threads).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds from now. The condition is checked before the first idle, so
        // a condition that already holds returns at once.
        long end = System.currentTimeMillis() + 10000L;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs tasks the SDK has posted to the main thread, where its callbacks arrive;
            // the 10 ms sleep gives worker threads time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
