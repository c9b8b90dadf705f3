/*
 * Answers calls to the "font" JavaScript API module. A synchronous "getFontScale" call returns the
 * reader's current font size as a 1-based "fontsize" and its multiplier as "fontscale", sent
 * through the callback. A missing context or method name sets an error response and returns false.
 */
package app.novel.text.size.bridge;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.novel.text.size.AdContainerHelper;
import app.novel.text.size.DebugConfig;
import app.novel.text.size.FontScales;

import app.novel.core.jsapi.JsApiAction;
import app.novel.core.jsapi.JsApiCall;
import app.novel.core.jsapi.JsApiCallback;
import app.novel.core.jsapi.JsApiHandler;
import app.novel.core.jsapi.result.JsApiResponses;

public final class FontScaleBridge extends JsApiHandler {

    /**
     * 暴露前端的能力
     *
     */
    @Override
    public boolean handle(Context context, JsApiCall call, JsApiCallback callback) {
        if (context == null) {
            call.response = JsApiResponses.create(null, 1001);
            return false;
        }

        // The method name comes from the call's parameters; an empty name gives error code 201.
        String method = call.getParamString(false);
        if (TextUtils.isEmpty(method)) {
            call.response = JsApiResponses.create(null, 201);
            return false;
        }

        // Async calls return true here, with no response set and no method dispatched.
        if (call.isAsync) {
            return true;
        }

        // Any method other than getFontScale falls through to return false with no response set.
        switch (method) {
            case "getFontScale":
                try {
                    JSONObject jsonObj = new JSONObject();
                    /**
                     *fontsize
                     * 从1开始
                     */
                    jsonObj.put("fontsize", AdContainerHelper.getFontSizeIndex() + 1);
                    // The index is read again for the scale. For example, index 3 gives 1.24,
                    // while an index outside the four sizes gives scales[1], which is 1.0.
                    int fontSizeIndex = AdContainerHelper.getFontSizeIndex();
                    // 下标不在0到3之间时取1.0倍
                    jsonObj.put("fontscale", FontScales.scales[fontSizeIndex < 0 || fontSizeIndex >= FontScales.scales.length ? 1 : fontSizeIndex]);
                    // The response is built with code 0 and passed to the callback helper, whose
                    // result becomes call.response.
                    call.response = JsApiResponses.callback(callback, call, JsApiResponses.create(jsonObj, 0));
                    return true;
                } catch (JSONException e) {
                    if (DebugConfig.debug) {
                        e.printStackTrace();
                    }
                    // A JSON failure sets code 202 and ends in return false.
                    call.response = JsApiResponses.create(null, 202);
                }
                break;
            default:
                break;

        }
        return false;
    }

    @Override
    public String getModuleName() {
        return "font";
    }

    @Override
    public Class<? extends JsApiAction> findActionClass(String s) {
        // No action class is offered for any name, so calls go through handle.
        return null;
    }
}
