// Stand-in for the host program's JS API framework: one call from a web page's JavaScript, made
// from its URL module/method?params: the method, the params (with the JS callback's name under
// "callback"), whether it is asynchronous, and the response the module sets.
package app.novel.core.jsapi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsApiCall {

    public String method;
    public final Map<String, String> params = new HashMap<>();
    public boolean isAsync;
    public JSONObject response;

    public JsApiCall(String method) {
        this.method = method;
    }

    /**
     * The method the call names; with consume, it is taken from the call, so the next read gives
     * null.
     */
    public String getParamString(boolean consume) {
        String value = method;
        if (consume) {
            method = null;
        }
        return value;
    }
}
