/*
 * Sends one POST of the app info plus the SDK app id to the main domain's "/push" path and reports
 * the outcome to the given callback. JsonRequest.run() is called directly instead of being handed
 * to a dispatcher. So the request runs on whatever thread runs this task.
 */
package com.zj.zjsdkplug.internal.push;

import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.device.DeviceInfo;
import com.zj.zjsdkplug.internal.domain.DomainSwitcher;
import com.zj.zjsdkplug.internal.http.JsonRequest;
import com.zj.zjsdkplug.internal.net.task.HttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Pushes the app and device info of this install to the server ("/push").
 */
public class PushTask implements Runnable {
    private final HttpCallback<Boolean> callback;

    public PushTask(HttpCallback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // With no main domain set, no request is made and the callback gets -1, "no server" and a
        // null throwable.
        String domain = DomainSwitcher.DomainConfigHolder.getInstance().getMainDomain();
        if (domain == null) {
            callback.onFailure(-1, "no server", null);
            return;
        }
        // The app info is copied into a new map so that adding appId leaves the returned map
        // alone; an appId already in the app info is overwritten.
        Map<String, Object> params = new HashMap<>(DeviceInfo.getInstance().getAppInfo());
        params.put("appId", SdkManager.getInstance().getAppId());
        new JsonRequest<Boolean>("push", JsonRequest.METHOD_POST, domain + "/push", params, 0, callback, false, 0) {
            @Override
            public Boolean parseResponse(String response) {
                // The body is ignored, so any response that reaches parsing counts as success.
                return Boolean.TRUE;
            }
        }.run();
    }
}
