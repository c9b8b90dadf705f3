/*
 * Initializes YwAdSdk with the app key and app id, logging and swallowing any Throwable.
 */
package com.zj.zjsdkplug.internal.initializer;

import android.app.Application;
import android.support.annotation.NonNull;

import com.zj.zjsdkplug.internal.appconfig.AppConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.utils.Logger;
import com.zj.zjsdkplug.internal.yw.YwAdSdk;

public class YwInitializer extends SdkInitializer {
    @Override
    public void init(@NonNull AppConfig appConfig, boolean async) {
        try {
            // The context is cast to Application; a non-Application context throws
            // ClassCastException, which the catch below logs.
            YwAdSdk.init((Application) SdkManager.getInstance().getContext(), appConfig.appKey, appConfig.appId);
        } catch (Throwable th) {
            Logger.debug("init", "YwSDK error", th);
        }
    }
}
