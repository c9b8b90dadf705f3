// Stand-in for the cn.sealh wap SDK's entry: keeps the app id given at init and opens a web page
// in WapActivity, whose load result goes to the reward listener.
package cn.sealh.wapsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sealh.wapsdk.listener.WapRewardListener;

public class WapManager {
    private static final WapManager INSTANCE = new WapManager();
    private volatile String appId;
    volatile WapRewardListener listener;

    public static WapManager getInstance() {
        return INSTANCE;
    }

    public void initSDK(Context context, String appId, Object callback) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void openWebView(Activity activity, String posId, String url, WapRewardListener listener) {
        if (appId == null) {
            listener.onError(-1, "not init");
            return;
        }
        this.listener = listener;
        Intent intent = new Intent(activity, WapActivity.class);
        intent.putExtra("posId", posId);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
