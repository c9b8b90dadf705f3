/*
 * Starts the ad SDK when the manifest supplies an app id, then always initialises the reader host,
 * so the reader still starts when the id is missing or empty.
 */
package com.example.novelaarmerge;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.example.novelaarmerge.host.ReaderStart;

import com.zj.zjsdk.ZJConfig;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.sdk.b.MetaDataReader;

/**
 * The app: starts the ZJ ad SDK with the app id of the manifest's ZJ_SDK_APP_ID meta-data (and logs
 * its init result) and sets up the reader's host.
 */
public class NovelApplication extends Application {
    public static final String TAG = "NovelApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        String appId = MetaDataReader.getAppId(this);
        if (!TextUtils.isEmpty(appId)) {
            // The callbacks only log; a failed init does not stop the reader from starting.
            ZjSdk.init(this, new ZJConfig.Builder(appId).build(), new ZjSdk.ZjSdkInitListener() {
                @Override
                public void initSuccess() {
                    Log.i(TAG, "ZJ SDK init success");
                }

                @Override
                public void initFail(int code, String msg) {
                    Log.w(TAG, "ZJ SDK init failed: " + code + " " + msg);
                }
            });
        }
        // Runs whether or not the SDK was started.
        ReaderStart.init(this);
    }
}
