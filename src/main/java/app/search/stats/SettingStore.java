/*
 * Holds the latest gateway Setting in one process-wide instance and copies its session and client
 * ids out of it on save.
 */
package app.search.stats;

import com.aggregate.searchlibrary.Gateway$Setting;

/**
 * The last setting the gateway gave the search page, and the session and client ids it carries.
 */
public class SettingStore {

    private static final SettingStore INSTANCE = new SettingStore();

    public volatile Gateway$Setting config;
    public volatile String sessionId;
    public volatile String clientId;

    public static SettingStore getInstance() {
        return INSTANCE;
    }

    /**
     * A null setting replaces config and then throws while reading the ids, so the old ids stay.
     */
    public void save(Gateway$Setting setting) {
        config = setting;
        sessionId = setting.getSessionId();
        clientId = setting.getClientId();
    }
}
