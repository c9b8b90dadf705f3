/*
 * Robolectric tests call FontScaleBridge.handle with a JsApiCall and a JsApiCallback, then inspect
 * the JSON response the call carries. A getFontScale call returns true and reports status 0 with a
 * 1-based fontsize and the raw fontscale, passing its result to the callback named in the
 * "callback" param. Calls it cannot answer return false, with status 1001 for a null context or
 * 201 for an empty method. An unknown method name leaves the response null.
 */
package app.novel.text.size.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.novel.core.jsapi.JsApiCall;
import app.novel.core.jsapi.JsApiCallback;

/**
 * The "font" JS API module: a page asks for the font scale and gets it through its callback.
 */
@RunWith(RobolectricTestRunner.class)
public class FontScaleBridgeTest {

    @Test
    public void getFontScaleAnswersThroughTheCallback() throws Exception {
        // Each callback is recorded as "name:result"; the list is final so the anonymous callback
        // can add to it.
        final List<String> answers = new ArrayList<>();
        JsApiCall call = new JsApiCall("getFontScale");
        call.params.put("callback", "onFont");
        // The application context here has the default font scale of 1.0.
        Context context = RuntimeEnvironment.getApplication();

        boolean handled = new FontScaleBridge().handle(context, call, new JsApiCallback() {
            @Override
            public void handleCallback(String callbackName, String result) {
                answers.add(callbackName + ":" + result);
            }
        });

        assertTrue(handled);
        assertEquals(0, call.response.getInt("status"));
        JSONObject data = call.response.getJSONObject("data");
        // The default system font scale 1.0 is the medium size: index 1, reported from 1.
        assertEquals(2, data.getInt("fontsize"));
        assertEquals(1.0, data.getDouble("fontscale"), 0.001);
        // Exactly one callback fires, and it uses the name given in the "callback" param.
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).startsWith("onFont:"));
    }

    @Test
    public void largestFontSizeReportsItsScale() throws Exception {
        // Raising the configuration's font scale to 1.24 is expected to give the largest size,
        // reported as fontsize 4.
        RuntimeEnvironment.setFontScale(1.24f);
        JsApiCall call = new JsApiCall("getFontScale");
        call.params.put("callback", "onFont");

        // This callback ignores its result; only the response on the call is checked.
        assertTrue(new FontScaleBridge().handle(RuntimeEnvironment.getApplication(), call, new JsApiCallback() {
            @Override
            public void handleCallback(String callbackName, String result) {
            }
        }));

        JSONObject data = call.response.getJSONObject("data");
        assertEquals(4, data.getInt("fontsize"));
        assertEquals(1.24, data.getDouble("fontscale"), 0.001);
    }

    @Test
    public void callsItCannotAnswerGetErrorCodes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FontScaleBridge bridge = new FontScaleBridge();

        JsApiCall noContext = new JsApiCall("getFontScale");
        // A null callback is allowed here because the call fails before answering.
        assertFalse(bridge.handle(null, noContext, null));
        assertEquals(1001, noContext.response.getInt("status"));

        JsApiCall noMethod = new JsApiCall("");
        assertFalse(bridge.handle(context, noMethod, null));
        assertEquals(201, noMethod.response.getInt("status"));

        JsApiCall unknown = new JsApiCall("setFontScale");
        assertFalse(bridge.handle(context, unknown, null));
        // An unrecognised method name is declined without writing any response.
        assertNull(unknown.response);
    }
}
