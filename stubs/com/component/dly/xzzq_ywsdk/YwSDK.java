// Stand-in for the Yw (earn-money offers) SDK: keeps the app's keys and the user, and "opens" its
// offer wall or a task by recording the page asked for (there is no page to show).
package com.component.dly.xzzq_ywsdk;

import android.app.Activity;
import android.app.Application;

public class YwSDK {
    public static volatile String appSecret;
    public static volatile String appId;
    public static volatile String mediaUserId;
    public static volatile String deviceId;
    /** The last page asked for: "wall", or "task:<id>:<type>". */
    public static volatile String openedPage;

    public static void init(Application application, String secret, String id) {
        appSecret = secret;
        appId = id;
    }

    public static void refreshMediaUserId(String userId) {
        mediaUserId = userId;
    }

    public static void refreshDeviceId(String id) {
        deviceId = id;
    }

    public static void openYwPage(Activity activity) {
        if (appId == null) {
            throw new IllegalStateException("YwSDK not init");
        }
        openedPage = "wall";
    }

    public static void openTaskPage(Activity activity, String taskId, int type) {
        if (appId == null) {
            throw new IllegalStateException("YwSDK not init");
        }
        openedPage = "task:" + taskId + ":" + type;
    }
}
