/*
 * Holds the SDK's process-wide settings in static fields: the load manager, the debug log flag and
 * the server URL override. Ads can be loaded only after init, because getLoadManager returns null
 * until then. A repeated init refreshes the context, app id and device fields but keeps the first
 * load manager. The fields are volatile, so a value written on one thread is visible to loads
 * running on others.
 */
package com.garlaren.dsp;

import android.content.Context;

import com.garlaren.dsp.api.DspLoadManager;
import com.garlaren.dsp.internal.core.SdkContext;
import com.garlaren.dsp.internal.device.DeviceInfo;
import com.liulishuo.okdownload.OkDownloadProvider;

/**
 * Entry of the DSP ad SDK. init keeps the application context, collects the device fields sent
 * with every ad request and creates the load manager; before that getLoadManager returns null.
 * The ad server's base URL is the one a host sets with setServerUrl (e.g. from its ad config),
 * else the system property {@link #SERVER_URL_PROPERTY}.
 */
public final class Dsp {
    public static final String SDK_VERSION = "1.0.0";
    public static final String SERVER_URL_PROPERTY = "garlaren.dsp.server";

    private static volatile DspLoadManager loadManager;
    private static volatile boolean debugLogEnable;
    private static volatile String serverUrl;

    private Dsp() {
    }

    /**
     * Synchronized so that two concurrent init calls cannot each create a load manager.
     */
    public static synchronized void init(Context context, String appId, DspCustomController controller) {
        SdkContext.getInstance().init(context.getApplicationContext(), appId);
        // OkDownload takes its context from its manifest provider; where none ran, init hands it.
        if (OkDownloadProvider.context == null) {
            // Set only when still null, so a context already given to OkDownload is kept.
            OkDownloadProvider.context = context.getApplicationContext();
        }
        DeviceInfo.getInstance().collectDeviceInfo(controller);
        if (loadManager == null) {
            loadManager = new DspLoadManager();
        }
    }

    public static DspLoadManager getLoadManager() {
        return loadManager;
    }

    public static Context getContext() {
        return SdkContext.getInstance().getContext();
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static boolean isDebugLogEnable() {
        return debugLogEnable;
    }

    public static void setDebugLogEnable(boolean enable) {
        debugLogEnable = enable;
    }

    public static String getServerUrl() {
        // A set URL wins; after setServerUrl(null) the system property is used again. With neither
        // set the result is null, and every load then fails with the no-server error before any
        // request is sent.
        return serverUrl != null ? serverUrl : System.getProperty(SERVER_URL_PROPERTY);
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static void setWxOpenId(String wxOpenId) {
        SdkContext.getInstance().setWxOpenId(wxOpenId);
    }
}
