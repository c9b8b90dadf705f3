/*
 * Builds the SDK's working config from the server. refresh() POSTs the app's ids, channel and
 * device info on TaskDispatcher. On success, apply() parses the reply into a new SdkConfig and
 * swaps it into the ConfigHolder singleton, and only then does SdkManager.start() run. apply()
 * also starts platform SDKs and hands the plugin list on. A separate SharedPreferences entry
 * records which VERSION_CODE has already been pushed.
 */
package com.zj.zjsdkplug.internal.adconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.zj.zjsdkplug.internal.E0.AdConfigParser;
import com.zj.zjsdkplug.internal.appconfig.AppConfig;
import com.zj.zjsdkplug.internal.config.AdConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.device.DeviceInfo;
import com.zj.zjsdkplug.internal.domain.DomainSwitcher;
import com.zj.zjsdkplug.internal.http.JsonRequest;
import com.zj.zjsdkplug.internal.initializer.SdkInitializer;
import com.zj.zjsdkplug.internal.net.task.HttpCallback;
import com.zj.zjsdkplug.internal.net.task.TaskDispatcher;
import com.zj.zjsdkplug.internal.plugin.PluginLoader;
import com.zj.zjsdkplug.internal.sdkversion.SdkVersionDetector;
import com.zj.zjsdkplug.internal.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server config of the app: fetched from the config server ("/config") at each start, with
 * the app's platforms ("app_list"), its placements ("ad_list") and the plugin versions
 * ("plug_list").
 */
public class AdConfigProvider {
    /**
     * Used both as the log tag and as the tag of the config request.
     */
    public static final String TAG = "ACP";

    /**
     * One fetched config.
     */
    public static class SdkConfig {
        /**
         * Keyed by platform id; if the server repeats a platform, the later entry replaces the
         * earlier one.
         */
        public final Map<Integer, AppConfig> appConfigs = new HashMap<>();
        /**
         * Keyed by placement id ("zj_adID"); a repeated id keeps the last parsed AdConfig.
         */
        public final Map<String, AdConfig> adConfigs = new HashMap<>();

        /**
         * The app's config on a platform; a platform the server did not list has an empty one.
         */
        public AppConfig getAppConfig(int platform) {
            AppConfig config = appConfigs.get(platform);
            if (config == null) {
                // The fallback is built anew on each call and never stored, so changes made to it
                // are lost. Only the two ratios are set; other fields keep Java defaults (canInit
                // 0, strings null).
                config = new AppConfig();
                config.hbRatio = 100;
                config.ecpmRatio = 100;
            }
            return config;
        }

        public AdConfig getAdConfig(String adId) {
            // Returns null for a placement the last applied config did not list.
            return adConfigs.get(adId);
        }
    }

    public static class ConfigHolder {
        /**
         * Eagerly created, so every caller shares one holder and one current config.
         */
        private static final ConfigHolder INSTANCE = new ConfigHolder();
        /**
         * Starts empty so readers never get null before the first fetch. apply() fills a new
         * SdkConfig fully before this volatile write, so a reader that sees the new reference also
         * sees its filled maps.
         */
        private volatile SdkConfig sdkConfig = new SdkConfig();

        public static ConfigHolder getInstance() {
            return INSTANCE;
        }

        public SdkConfig getSdkConfig() {
            return sdkConfig;
        }

        private SharedPreferences prefs() {
            // Looked up on every call; this needs SdkManager to already hold a context.
            return SdkManager.getInstance().getContext().getSharedPreferences("ZjSdk_Config", Context.MODE_PRIVATE);
        }

        /**
         * The install is pushed once for each plugin version.
         */
        public boolean shouldPush() {
            try {
                // On a fresh install the stored value is 0, so any nonzero VERSION_CODE yields
                // true until markPushed() stores the current one.
                return prefs().getInt("push_ver", 0) != SdkManager.VERSION_CODE;
            } catch (Throwable e) {
                // Any throwable while reading preferences yields false, so a read failure never
                // causes a push.
                return false;
            }
        }

        public void markPushed() {
            // apply() writes asynchronously; call it only after the push has gone out, or a failed
            // push is never retried for this version.
            prefs().edit().putInt("push_ver", SdkManager.VERSION_CODE).apply();
        }

        /**
         * Fetches the config, then starts the SDK with it (SdkManager.start), or reports the init
         * failure.
         */
        public void refresh() {
            final SdkManager manager = SdkManager.getInstance();
            String domain = DomainSwitcher.DomainConfigHolder.getInstance().getMainDomain();
            // Without a main domain no request is sent and init fails at once with 990001.
            if (domain == null) {
                manager.notifyInitFail(990001, "no config server");
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("appId", manager.getAppId());
            params.put("appKey", manager.getAppKey());
            params.put("channel", manager.getAppChannel());
            // Device info is sent as a nested JSON object, not a flat string.
            params.put("device", new JSONObject(DeviceInfo.getInstance().getAppInfo()));
            TaskDispatcher.getInstance().execute(new JsonRequest<JSONObject>(TAG, JsonRequest.METHOD_POST, domain + "/config", params, 1, new HttpCallback<JSONObject>() {
                @Override
                public void onFailure(int statusCode, String responseString, Throwable throwable) {
                    Logger.warn(TAG, "config failed: " + statusCode, throwable);
                    // Network and parse failures report the same code 990001, with the status and
                    // body joined as "status:body".
                    manager.notifyInitFail(990001, statusCode + ":" + responseString);
                }

                @Override
                public void onSuccess(JSONObject result) {
                    // The new config must be in place before start(), which reads it.
                    apply(result);
                    manager.start();
                }
            }, true, 0) {
                @Override
                public JSONObject parseResponse(String response) throws Exception {
                    return new JSONObject(response);
                }
            });
        }

        /**
         * Takes a fetched config into use: keeps it, starts the SDKs of the app's platforms that
         * may be started, and looks for a plugin update.
         */
        public void apply(JSONObject json) {
            // Built aside: readers keep the old config until the single assignment below.
            SdkConfig config = new SdkConfig();
            ArrayList<Integer> platforms = new ArrayList<>();
            JSONArray apps = json.optJSONArray("app_list");
            if (apps != null) {
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject app = apps.optJSONObject(i);
                    // Entries of "app_list" that are not JSON objects are skipped.
                    if (app == null) {
                        continue;
                    }
                    // Each entry is parsed in its own try, so one bad platform entry is logged and
                    // the rest still load.
                    try {
                        AppConfig appConfig = AdConfigParser.parseAppConfig(app);
                        config.appConfigs.put(appConfig.platform, appConfig);
                        // The list follows server order and can hold a platform twice if the
                        // server repeats it, while the map keeps only the last.
                        platforms.add(appConfig.platform);
                    } catch (Throwable e) {
                        Logger.error(TAG, "app config error", e);
                    }
                }
            }
            JSONArray ads = json.optJSONArray("ad_list");
            if (ads != null) {
                for (AdConfig adConfig : AdConfigParser.parseAdConfigList(ads)) {
                    config.adConfigs.put(adConfig.adId, adConfig);
                }
            }
            // Published before SDK init and the plugin check, so any code they trigger already
            // sees the new placements.
            sdkConfig = config;
            SdkVersionDetector.InstanceHolder.getInstance().update(platforms);
            for (AppConfig appConfig : config.appConfigs.values()) {
                SdkInitializer initializer = SdkInitializer.forPlatform(appConfig.platform);
                // A platform's SDK is started only when an initializer exists for it and canInit
                // is exactly 1; any other value leaves it unstarted.
                if (initializer != null && appConfig.canInit == 1) {
                    try {
                        initializer.init(appConfig, true);
                    } catch (Throwable e) {
                        Logger.error(TAG, "init " + appConfig.platform + " error", e);
                    }
                }
            }
            PluginLoader.checkUpdate(json.optJSONArray("plug_list"));
        }
    }
}
