/*
 * A process-wide singleton that keeps the SDK's app identity, context and listeners, and drives
 * setup. There are two setup routes: initAndStart copies the config and immediately runs
 * initComponents and a config refresh, while initWithoutStart only stores fields and the config,
 * which setStartListener later runs initComponents on. start() marks the SDK started, calls
 * ZjSdk.ready by reflection, notifies one pending listener, preferring startListener, and then may
 * push events. notifyInitFail reports failure using the same listener preference and clears the
 * saved config. Both init methods do nothing once started is true or when given a null context.
 */
package com.zj.zjsdkplug.internal.context;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdkplug.internal.adconfig.AdConfigProvider;
import com.zj.zjsdkplug.internal.config.InitConfig;
import com.zj.zjsdkplug.internal.config.RuntimeConfig;
import com.zj.zjsdkplug.internal.data.DataHolder;
import com.zj.zjsdkplug.internal.device.AdProviderRegistry;
import com.zj.zjsdkplug.internal.network.client.NetworkClient;
import com.zj.zjsdkplug.internal.privacy.ConfigHolder;
import com.zj.zjsdkplug.internal.push.PushTask;
import com.zj.zjsdkplug.internal.sdkversion.SdkVersionDetector;
import com.zj.zjsdkplug.internal.net.task.HttpCallback;
import com.zj.zjsdkplug.internal.net.task.TaskDispatcher;
import com.zj.zjsdkplug.internal.utils.Logger;
import com.zj.zjsdkplug.internal.utils.StringUtils;

import java.lang.reflect.Method;

public class SdkManager {

    public static final int VERSION_CODE = 2042400;

    public static final String LOG_TAG = "ZJSdk";

    public Context context;

    /**
     * Defaults to true until one of the init methods copies the value from the config.
     */
    public boolean debugEnabled = true;

    public String appId;

    public int appChannel;

    public boolean pendingStart = false;

    public String appKey;

    /**
     * It is written by the unsynchronized start() and read inside the synchronized init methods;
     * volatile makes the write visible across threads.
     */
    public volatile boolean started = false;

    /**
     * Held as Object and cast to ZjSdk.OnStartListener at each use; if the object is not that
     * type, the cast throws inside a try and is only logged.
     */
    public Object startListener;

    public InitConfig config;

    public ZjSdk.ZjSdkInitListener initListener;

    /**
     * The holder idiom creates INSTANCE when the class is first used, and JVM class initialization
     * guarantees it is created only once, even across threads.
     */
    public static class SingletonHolder {
        public static final SdkManager INSTANCE = new SdkManager();

        public static SdkManager getInstance() {
            return INSTANCE;
        }
    }

    public SdkManager() {}

    public static SdkManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public Context getContext() {
        return this.context;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isPendingStart() {
        return pendingStart;
    }

    public int getAppChannel() {
        return appChannel;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return StringUtils.normalize(this.appKey);
    }

    /**
     * Each listener is cleared after being called, so it is notified at most once. initSuccess is
     * not wrapped in a try, so if it throws, initListener stays set and pushEvents is skipped.
     */
    public void start() {
        this.started = true;
        try {
            // ZjSdk.ready() is not public, so it is reached through reflection
            Method method = ZjSdk.class.getDeclaredMethod("ready", new Class[]{});
            method.setAccessible(true);
            method.invoke(null, new Object[]{});
        } catch (Throwable e) {
            Logger.error(e);
        }
        if (startListener != null) {
            try {
                ((ZjSdk.OnStartListener) startListener).onStartSuccess();
            } catch (Throwable e) {
                Logger.error(e);
            }
            this.startListener = null;
        } else if (initListener != null) {
            this.initListener.initSuccess();
            this.initListener = null;
        }
        pushEvents();
    }

    public final void pushEvents() {
        // markPushed runs only on success, so a failed push is only logged and leaves the pushed
        // state unchanged.
        if (AdConfigProvider.ConfigHolder.getInstance().shouldPush()) {
            TaskDispatcher.getInstance().execute(new PushTask(new HttpCallback<Boolean>() {

                @Override
                public void onFailure(int statusCode, String responseString, @Nullable Throwable throwable) {
                    Logger.warn("ZJSdk", "push failed: " + statusCode + " | " + responseString);
                }

                @Override
                public void onSuccess(Boolean result) {
                    AdConfigProvider.ConfigHolder.getInstance().markPushed();
                }
            }));
        }
    }

    /**
     * Keeping the application context avoids holding an Activity. The given context is the
     * fallback when getApplicationContext returns null.
     */
    public final Context toApplicationContext(Context context) {
        Context context1 = context.getApplicationContext();
        return context1 != null ? context1 : context;
    }

    public final void initSettings() {
        DataHolder.networkClient = NetworkClient.getInstance();
    }

    public final void initLogger() {
        Logger.init(this.context, this.debugEnabled);
    }

    public final void initReporter() {
        AdProviderRegistry.init();
    }

    public final void initModules() {
        SdkVersionDetector.InstanceHolder.getInstance().collectVersions();
    }

    public final void refreshCollector() {
        AdConfigProvider.ConfigHolder.getInstance().refresh();
    }

    public void setPersonalized(int value) {
        // The flag is inverted: 1 stores false and any other value stores true; setAdEnabled below
        // follows the same rule.
        ConfigHolder.UserPrivacyConfig.getInstance().setPersonalized(value != 1);
    }

    public void setAdEnabled(int value) {
        ConfigHolder.UserPrivacyConfig.getInstance().setAdEnabled(value != 1);
    }

    /**
     * An empty appId returns silently with no callback. Any exception during setup reports code
     * 990001 with the stack trace through notifyInitFail, which uses the listener fields rather
     * than the listener argument.
     */
    public synchronized void initAndStart(Context context, InitConfig config, ZjSdk.ZjSdkInitListener listener) {
        if (!this.started && context != null) {
            try {
                if (StringUtils.isNotEmpty(config.appId)) {
                    Logger.log("ZJSdk", "init [" + config.appId + "]");
                    this.context = toApplicationContext(context);
                    this.appId = config.appId;
                    this.appKey = config.appKey;
                    this.debugEnabled = config.debugEnabled;
                    this.appChannel = config.channel;
                    this.pendingStart = false;
                    this.initListener = listener;
                    initComponents(config);
                    refreshCollector();
                }
            } catch (Throwable e) {
                Logger.log("ZJSdk", "init error", e);
                if (listener != null) {
                    notifyInitFail(990001, Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * The logger is set up first, so later steps can log. If config is null, config.adMode throws
     * NullPointerException, and the caller's catch then turns that into a failure report.
     */
    public final void initComponents(InitConfig config) {
        Logger.init(this.context, this.debugEnabled);
        AdProviderRegistry.init();
        SdkVersionDetector.InstanceHolder.getInstance().collectVersions();
        setAdEnabled(config.adMode);
        initSettings();
    }

    /**
     * Only records identity and the config; components are set up later by setStartListener using
     * the saved config.
     */
    public synchronized void initWithoutStart(Context context, InitConfig config) {
        if (!this.started && context != null) {
            try {
                if (StringUtils.isNotEmpty(config.appId)) {
                    Logger.log("ZJSdk", "init [" + config.appId + "]");
                    this.context = toApplicationContext(context);
                    this.appId = config.appId;
                    this.appKey = config.appKey;
                    this.debugEnabled = config.debugEnabled;
                    this.appChannel = config.channel;
                    this.pendingStart = false;
                    this.config = config;
                }
            } catch (Throwable e) {
                Logger.log("ZJSdk", "initWithoutStart error", e);
            }
        }
    }

    public final void applyConfig(RuntimeConfig config) {
        ConfigHolder.UserPrivacyConfig.getInstance().apply(this.context, config);
    }

    /**
     * The listener is stored before setup so that a failure, including the NullPointerException
     * from a missing config when initWithoutStart was not called first, reaches onStartFailed.
     */
    public synchronized void setStartListener(Object listener) {
        this.startListener = listener;
        try {
            initComponents(this.config);
            refreshCollector();
        } catch (Throwable e) {
            if (this.startListener != null) {
                notifyInitFail(990001, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * After reporting, the config is cleared, so the setStartListener route needs a fresh
     * initWithoutStart before it can run again.
     */
    public void notifyInitFail(int errorCode, String reason) {
        if (startListener != null) {
            try {
                ((ZjSdk.OnStartListener) startListener).onStartFailed(errorCode, reason);
            } catch (Throwable e) {
                Logger.error(e);
            }
            startListener = null;
        } else if (initListener != null) {
            try {
                initListener.initFail(errorCode, reason);
                // initListener is cleared only when initFail returns normally; if it throws, the
                // no-argument fallback below is tried and the listener stays set.
                initListener = null;
            } catch (Throwable e) {
                // Retry through a no-argument initFail looked up by reflection
                try {
                    Class<?> listenerClass = initListener.getClass();
                    Method method = listenerClass.getMethod("initFail");
                    method.invoke(initListener);
                } catch (Throwable e2) {
                    Logger.error(e2);
                }
            }
        }
        config = null;
    }
}
