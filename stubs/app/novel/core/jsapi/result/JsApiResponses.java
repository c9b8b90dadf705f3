// Stand-in for the host program's JS API framework: the responses a module gives a call, as JSON
// {"status": code, "data": ...} (status 0 for success), and their delivery to the page's callback.
package app.novel.core.jsapi.result;

import org.json.JSONException;
import org.json.JSONObject;

import app.novel.core.jsapi.JsApiCall;
import app.novel.core.jsapi.JsApiCallback;

public final class JsApiResponses {

    private JsApiResponses() {
    }

    public static JSONObject create(JSONObject data, int status) {
        JSONObject response = new JSONObject();
        try {
            response.put("status", status);
            if (data != null) {
                response.put("data", data);
            }
        } catch (JSONException e) {
            // the keys are plain strings
        }
        return response;
    }

    /**
     * Hands response to the JavaScript callback the call names, when it names one, and returns
     * it.
     */
    public static JSONObject callback(JsApiCallback callback, JsApiCall call, JSONObject response) {
        String name = call.params.get("callback");
        if (callback != null && name != null && !name.isEmpty()) {
            callback.handleCallback(name, response.toString());
        }
        return response;
    }
}
