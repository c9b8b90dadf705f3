/*
 * Reads the server base URLs from system properties on every call, and builds the preference keys
 * that scope coin state to the current entrance and user stored in ConfigStore.
 */
package com.valderia.config;

/**
 * Server hosts and the key suffixes of the stored coin state. Each host is read from the system
 * property "valderia.heartbeat.host", "valderia.api.host" or "valderia.sso.host", and falls back
 * to "valderia.host" (for example "http://host:port").
 */
public class RemoteConfig {

    public static String getHeartbeatHost() {
        return getHost("heartbeat");
    }

    public static String getApiHost() {
        return getHost("api");
    }

    public static String getSsoHost() {
        return getHost("sso");
    }

    private static String getHost(String name) {
        // When neither property is set, the host is the empty string.
        return System.getProperty("valderia." + name + ".host", System.getProperty("valderia.host", ""));
    }

    /** The key for the current entrance, e.g. "hascoin" becomes "hascoin_novel". */
    public static String appendEntrance(String key) {
        return key + "_" + ConfigStore.getString("current_entrance", "");
    }

    /** The key for the current user's coin account in the current entrance. */
    public static String appendCoinTag(String key) {
        // "hascoin" with entrance "novel" and user 42 gives "hascoin_novel_42"; with no entrance
        // saved it gives "hascoin__42".
        return appendEntrance(key) + "_" + ConfigStore.getUser().getUserId();
    }
}
