/*
 * Initializes WapManager with the app context and app id, but only when SdkVersionDetector reports
 * it available; otherwise it returns silently. SDK errors are logged at debug level and swallowed,
 * and the async flag is unused.
 */
package com.zj.zjsdkplug.internal.initializer;

import android.support.annotation.NonNull;

import cn.sealh.wapsdk.WapManager;
import com.zj.zjsdkplug.internal.appconfig.AppConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.sdkversion.SdkVersionDetector;
import com.zj.zjsdkplug.internal.utils.Logger;

public class WapManagerInitializer extends SdkInitializer {
    @Override
    public void init(@NonNull AppConfig appConfig, boolean async) {
        if (!SdkVersionDetector.InstanceHolder.getInstance().isWapAvailable()) {
            return;
        }
        try {
            WapManager.getInstance().initSDK(SdkManager.getInstance().getContext(), appConfig.appId, null);
        } catch (Throwable th) {
            Logger.debug("init", "WapManager error", th);
        }
    }
}
