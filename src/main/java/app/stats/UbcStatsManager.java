/*
 * Sends UBC events and starts flows through a UBCManager fetched lazily from the reader host's
 * services. sendEvent normalizes its payload first: a non-JSON string is wrapped under content,
 * and the package name, encoded app id and SDK version go into the nested ext object. Flows come
 * back wrapped in UbcFlowWrapper, which adds the same fields at top level instead. Without a
 * manager, events are dropped and both flow starters return null.
 */
package app.stats;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.ubc.Flow;
import com.baidu.ubc.UBCManager;

import org.json.JSONException;
import org.json.JSONObject;

import novel.sdk.core.UnionStatsService;
import novel.sdk.core.common.constants.UnionConstants;
import novel.sdk.core.common.info.AppInfo;
import novel.sdk.core.config.UnionConfig;

import plugin.runtime.host.service.ReaderHost;

public class UbcStatsManager implements UnionStatsService {
    public UBCManager ubcManager;

    public void sendEvent(String s, JSONObject jsonObject) {
        // A null JSONObject becomes an empty string, which normalizeValue returns untouched, so
        // the event carries an empty value.
        String jsonValue = normalizeValue((jsonObject != null) ? jsonObject.toString() : "");
        if (getUbcManager() != null) {
            getUbcManager().onEvent(s, jsonValue);
        }
    }

    /**
     * Input hello yields {"content":"hello","ext":{...three fields}}; empty or null input is
     * returned as is.
     */
    public final String normalizeValue(String s) {
        try {
            if (!TextUtils.isEmpty(s)) {
                JSONObject jsonObject;
                try {
                    new JSONObject(s);
                    jsonObject = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonObject = new JSONObject();
                    jsonObject.put("content", s);
                }
                JSONObject newJson = injectCommonParams(jsonObject);
                if (newJson != null)
                    s = newJson.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TEST", "FUNC translateValue 90 value = " + s);
        }
        return s;
    }

    public UbcFlowWrapper startTimedFlow(String s, int i) {
        if (getUbcManager() != null) {
            Flow flow = getUbcManager().beginFlow(s, i);
            return new UbcFlowWrapper(flow);
        }
        return null;
    }

    public UbcFlowWrapper startFlow(String s) {
        if (getUbcManager() != null) {
            Flow flow = getUbcManager().beginFlow(s);
            return new UbcFlowWrapper(flow);
        }
        return null;
    }

    /**
     * The lookup is retried on each call while it yields null, and cached once it succeeds.
     */
    public final UBCManager getUbcManager() {
        if (ubcManager == null) {
            ubcManager = (UBCManager) ReaderHost.getService(UBCManager.SERVICE_REFERENCE);
        }
        return ubcManager;
    }

    public final JSONObject injectCommonParams(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                JSONObject extJsonObject;
                // An ext given as an object or a JSON string is parsed and its other fields kept;
                // one that fails to parse is replaced by an empty object, losing its content.
                if (jsonObject.has("ext")) {
                    String extStr = jsonObject.getString("ext");
                    try {
                        new JSONObject(extStr);
                        extJsonObject = new JSONObject(extStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        extJsonObject = null;
                    }
                    if (extJsonObject == null) {
                        extJsonObject = new JSONObject();
                    }
                } else {
                    extJsonObject = new JSONObject();
                }

                // Unlike UbcFlowWrapper, these puts overwrite any values already present in ext.
                extJsonObject.put("union_pakagename", UnionConfig.packageName);
                extJsonObject.put("union_appsid", UnionConfig.encodeAppId(AppInfo.getAppId()));
                extJsonObject.put("union_sdkver", UnionConstants.SDK_VERSION);
                jsonObject.put("ext", extJsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TEST", "FUNC translateValue 117 jsonObject = " + jsonObject);
        }
        return jsonObject;
    }
}
