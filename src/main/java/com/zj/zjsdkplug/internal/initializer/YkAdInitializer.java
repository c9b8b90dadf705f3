/*
 * Passes the app id to YkAdManager.initAd with no try/catch, so any exception reaches the caller;
 * async is unused.
 */
package com.zj.zjsdkplug.internal.initializer;

import android.support.annotation.NonNull;

import com.yeahka.ykads.core.service.YkAdManager;
import com.zj.zjsdkplug.internal.appconfig.AppConfig;

public class YkAdInitializer extends SdkInitializer {
    @Override
    public void init(@NonNull AppConfig appConfig, boolean async) {
        YkAdManager.initAd(appConfig.appId);
    }
}
