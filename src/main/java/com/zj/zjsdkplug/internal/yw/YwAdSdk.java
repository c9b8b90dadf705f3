/*
 * Forwards init, the user id, the device id and the two page openers straight to YwSDK, with no
 * checks or state of its own.
 */
package com.zj.zjsdkplug.internal.yw;

import android.app.Activity;
import android.app.Application;

import com.component.dly.xzzq_ywsdk.YwSDK;

/**
 * The plugin's access to the Yw SDK: init with the app's keys, the user and device, the offer wall
 * and one offer's task page.
 */
public class YwAdSdk {

    public static void init(Application application, String appKey, String appId) {
        YwSDK.init(application, appKey, appId);
    }

    public static void setMediaUserId(String userId) {
        // Maps onto refreshMediaUserId, just as setDeviceId maps onto refreshDeviceId.
        YwSDK.refreshMediaUserId(userId);
    }

    public static void setDeviceId(String deviceId) {
        YwSDK.refreshDeviceId(deviceId);
    }

    public static void open(Activity activity) {
        YwSDK.openYwPage(activity);
    }

    public static void openTask(Activity activity, String taskId, int type) {
        YwSDK.openTaskPage(activity, taskId, type);
    }
}
