/*
 * Holds the process-wide privacy state given to ad networks. This covers the personalization and
 * ad switches, and the runtime config with user id, age, GDPR and COPPA values. It also gives the
 * device OAID and a per-install UUID. The flags and the config are volatile, so a change made on
 * one thread is seen by readers on other threads without locking. getUuid is synchronized, so two
 * first calls cannot make two ids.
 */
package com.zj.zjsdkplug.internal.privacy;

import android.content.Context;
import android.content.SharedPreferences;

import com.zj.zjsdkplug.internal.config.RuntimeConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.device.AdProviderRegistry;

import java.util.UUID;

public class ConfigHolder {

    /**
     * The user's privacy state as the ad networks are told it.
     */
    public static class UserPrivacyConfig {
        private static final UserPrivacyConfig INSTANCE = new UserPrivacyConfig();

        private volatile boolean personalized = true;
        private volatile boolean adEnabled = true;
        /**
         * A default config is present from the start, so the getters work before apply is called.
         */
        private volatile RuntimeConfig runtimeConfig = new RuntimeConfig();
        private String uuid;

        public static UserPrivacyConfig getInstance() {
            return INSTANCE;
        }

        public void setPersonalized(boolean personalized) {
            this.personalized = personalized;
        }

        public boolean isPersonalizedAdOn() {
            return personalized;
        }

        public void setAdEnabled(boolean adEnabled) {
            this.adEnabled = adEnabled;
        }

        public void apply(Context context, RuntimeConfig config) {
            if (config != null) {
                // A null config keeps the current one.
                this.runtimeConfig = config;
            }
        }

        public String getUserId() {
            return runtimeConfig.userId;
        }

        public int getAge() {
            return runtimeConfig.age;
        }

        public int getGdprConsent() {
            return runtimeConfig.gdpr;
        }

        /**
         * COPPA: 1 a child's data, 0 not, -1 not known.
         */
        public int getAgeRestricted() {
            return runtimeConfig.coppa;
        }

        public String getOaid() {
            String oaid = AdProviderRegistry.getInstance().getDeviceInfoProvider().getOaid();
            // An unknown OAID reads as an empty string, never null.
            return oaid != null ? oaid : "";
        }

        /**
         * A random id made once per install and kept in the "ZJ_SHARED" prefs.
         */
        public synchronized String getUuid() {
            if (uuid == null) {
                Context context = SdkManager.getInstance().getContext();
                if (context == null) {
                    // Nothing is cached without a context, so a later call tries again.
                    return "";
                }
                SharedPreferences prefs = context.getSharedPreferences("ZJ_SHARED", Context.MODE_PRIVATE);
                uuid = prefs.getString("uuid", null);
                if (uuid == null) {
                    uuid = UUID.randomUUID().toString();
                    // apply writes in the background; the id is already held in memory, so later
                    // calls return it without reading prefs.
                    prefs.edit().putString("uuid", uuid).apply();
                }
            }
            return uuid;
        }
    }
}
