/*
 * Starts the SDK with the app id from the manifest meta-data, and calls the callback on every
 * path, whether startup is skipped, fails or succeeds.
 */
package com.zj.zjsdk.sdk.b;

import android.content.Context;
import android.text.TextUtils;

import com.zj.zjsdk.ZJConfig;
import com.zj.zjsdk.ZjSdk;

public class SdkInitializer {
    
    public static void start(Context context, Callback callback) {
        // A null context or a missing app id skips SDK startup entirely, but the callback still
        // runs.
        if(null == context) {
            callback.callback();
            return;
        }
        String appId = MetaDataReader.getAppId(context);
        if(TextUtils.isEmpty(appId)) {
            callback.callback();
            return;
        }
        ZJConfig config = new ZJConfig.Builder(appId).build();
        ZjSdk.initWithoutStart(context, config);
        // Both start outcomes map to the same callback, so the caller cannot tell failure from
        // success.
        ZjSdk.start(new ZjSdk.OnStartListener() {
            @Override
            public void onStartFailed(int code, String msg) {
                callback.callback();
            }

            @Override
            public void onStartSuccess() {
                callback.callback();
            }
        });
    }
    public interface Callback {
        void callback();
    }
}
