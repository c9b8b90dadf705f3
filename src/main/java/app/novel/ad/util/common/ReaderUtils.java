/*
 * Turns a key=value&key=value string into the nested JSON body that the novel requests send.
 */
package app.novel.ad.util.common;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON body of a novel server request: {"novel": {the parameters}}.
 */
public final class ReaderUtils {
    private ReaderUtils() {
    }

    /**
     * The parameters come as "key=value&key=value".
     */
    public static String buildRequestJson(String params) {
        JSONObject novel = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            // Each pair is split at its first '=' and both halves are URL-decoded. Pairs with no
            // '=' or an empty key are dropped, and a repeated key keeps its last value. For
            // example, "uid=7&&=x&ts=9" gives {"uid":"7","ts":"9"}.
            for (String pair : params.split("&")) {
                int separator = pair.indexOf('=');
                if (separator > 0) {
                    novel.put(Uri.decode(pair.substring(0, separator)), Uri.decode(pair.substring(separator + 1)));
                }
            }
            request.put("novel", novel);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return request.toString();
    }
}
