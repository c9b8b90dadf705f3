/*
 * Wraps a UBC Flow so values sent through it carry the union package name, encoded app id and SDK
 * version. The constructor seeds the flow with a JSON object holding just these three fields;
 * setParams adds them to a map, sendValue merges them into a JSON string before
 * setValueWithDuration, and endFlow closes the flow. Each call that touches the flow is skipped
 * when the flow is null.
 */
package app.stats;

import android.text.TextUtils;

import com.baidu.ubc.Flow;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import novel.sdk.core.UnionStatsService;
import novel.sdk.core.common.constants.UnionConstants;
import novel.sdk.core.common.info.AppInfo;
import novel.sdk.core.config.UnionConfig;

public class UbcFlowWrapper implements UnionStatsService {
    public Flow flow;

    public UbcFlowWrapper(Flow flow) {
        this.flow = flow;
        if (flow != null) {
            String jsonValue = withCommonParams("");
            this.flow.setValue(jsonValue);
        }
    }

    public void setParams(HashMap<String, String> params) {
        if (flow != null) {
            // A null map is replaced so the three common keys are still sent.
            if (params == null) {
                params = new HashMap<>();
            }

            // Keys the caller already set are kept; only missing ones are filled in.
            if (!params.containsKey("union_pakagename")) {
                params.put("union_pakagename", UnionConfig.packageName);
            }

            if (!params.containsKey("union_appsid")) {
                params.put("union_appsid", UnionConfig.encodeAppId(AppInfo.getAppId()));
            }

            if (!params.containsKey("union_sdkver")) {
                params.put("union_sdkver", UnionConstants.SDK_VERSION);
            }

            flow.setValue(params);
        }
    }

    /**
     * Empty or null input becomes an object with the three fields; a non-JSON string such as hello
     * becomes {"content":"hello"} plus the fields; valid JSON keeps its fields and gains only
     * absent ones. On a failing put the input is returned unchanged.
     */
    public final String withCommonParams(String value) {
        try {
            if (TextUtils.isEmpty(value)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("union_pakagename", UnionConfig.packageName);
                jsonObject.put("union_appsid", UnionConfig.encodeAppId(AppInfo.getAppId()));
                jsonObject.put("union_sdkver", UnionConstants.SDK_VERSION);
                value = jsonObject.toString();
            } else {
                JSONObject jsonObject;
                try {
                    new JSONObject(value);
                    jsonObject = new JSONObject(value);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonObject = new JSONObject();
                    jsonObject.put("content", value);
                }

                if (!jsonObject.has("union_pakagename")) {
                    jsonObject.put("union_pakagename", UnionConfig.packageName);
                }

                if (!jsonObject.has("union_appsid")) {
                    jsonObject.put("union_appsid", UnionConfig.encodeAppId(AppInfo.getAppId()));
                }

                if (!jsonObject.has("union_sdkver")) {
                    jsonObject.put("union_sdkver", UnionConstants.SDK_VERSION);
                }

                value = jsonObject.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public void sendValue(String s) {
        if (flow != null) {
            String value = withCommonParams(s);
            // The duration-carrying setter is used here, while setParams and the constructor use
            // plain setValue.
            flow.setValueWithDuration(value);
        }
    }

    public void endFlow() {
        if (flow != null) {
            flow.end();
        }
    }
}
