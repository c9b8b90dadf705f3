/*
 * Base of per-platform SDK starters; forPlatform maps a platform number to a fresh initializer.
 */
package com.zj.zjsdkplug.internal.initializer;

import android.support.annotation.NonNull;

import com.zj.zjsdkplug.internal.appconfig.AppConfig;

/**
 * Starts one ad platform's SDK with the app's config on it.
 */
public abstract class SdkInitializer {

    public abstract void init(@NonNull AppConfig appConfig, boolean async);

    /**
     * The initializer of a platform id (AdConfigParser.platformIdFromName), or null.
     */
    public static SdkInitializer forPlatform(int platform) {
        // Only platforms 9, 10, 13, 16 and 25 have an initializer here; every other number gives
        // null, which callers need to check before calling init.
        switch (platform) {
            case 9:
                return new WapManagerInitializer();
            case 10:
                return new DspInitializer();
            case 13:
                return new YwInitializer();
            case 16:
                return new WindMillInitializer();
            case 25:
                return new YkAdInitializer();
            default:
                return null;
        }
    }
}
