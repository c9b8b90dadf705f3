/*
 * Builds one ad event for a tier's config and posts it to the main domain's "/report" path through
 * TaskDispatcher, without waiting for the answer. reportResume is the same call with type 7, code
 * 0 and no message. Failures are only logged, and only when debug logging is on.
 */
package com.zj.zjsdkplug.internal.report;

import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.domain.DomainSwitcher;
import com.zj.zjsdkplug.internal.http.JsonRequest;
import com.zj.zjsdkplug.internal.net.task.HttpCallback;
import com.zj.zjsdkplug.internal.net.task.TaskDispatcher;
import com.zj.zjsdkplug.internal.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends ad events of a tier to the report server ("/report"): type 2 shown, 4 failed (with the
 * code and message), 7 resumed.
 */
public class AdReporter {
    private static final String TAG = "AR";

    public static void report(AdSlotConfig config, int type, int code, String message) {
        String domain = DomainSwitcher.DomainConfigHolder.getInstance().getMainDomain();
        // With no domain or no config the event is dropped silently, and no request is queued.
        if (domain == null || config == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("appId", SdkManager.getInstance().getAppId());
        params.put("slotId", config.slotId);
        params.put("platform", config.platform);
        params.put("type", type);
        // code is always sent, 0 when the event has none; msg is left out entirely when message is
        // null.
        params.put("code", code);
        if (message != null) {
            params.put("msg", message);
        }
        TaskDispatcher.getInstance().execute(new JsonRequest<String>(TAG, JsonRequest.METHOD_POST, domain + "/report", params, 0, new HttpCallback<String>() {
            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                // Goes through Logger.debug, so nothing appears unless debug is on; a success is
                // ignored.
                Logger.debug(TAG, "report failed: " + statusCode);
            }

            @Override
            public void onSuccess(String result) {
            }
        }, false, 0));
    }

    public static void reportResume(AdSlotConfig config) {
        report(config, 7, 0, null);
    }
}
