/*
 * Runs one blocking GET through HttpURLConnection and turns the answer into a result in one of two
 * ways: a ResponseCallback that also hears progress and errors, or a JsonParser that is used only
 * for 2xx answers. Both paths share fetch, which reads the whole body into memory and wraps it in
 * an HttpResponse. The constructor also stores the app context in AppContextHolder for code that
 * has none of its own.
 */
package app.novel.sdk.net.http;

import android.content.Context;

import com.baidu.searchbox.novel.okhttp3.Headers;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.novel.sdk.common.image.loader.context.AppContextHolder;
import app.novel.sdk.json.parser.JsonParser;

/**
 * A GET request whose answer a ResponseCallback or a JsonParser turns into the result. It runs on
 * the calling thread, so callers keep it off the main thread.
 */
public class HttpRequest {
    public final String url;

    public HttpRequest(Context context, String url) {
        AppContextHolder.init(context);
        this.url = url;
    }

    /**
     * Hands the response to the callback and returns what it makes of it; a failed connection goes
     * to onError and gives null.
     */
    public Object execute(ResponseCallback callback) {
        HttpResponse response;
        try {
            // An HTTP error status is not an exception here: a 4xx or 5xx answer still reaches
            // parseResponse, carrying its error body.
            response = fetch(callback);
        } catch (Exception e) {
            callback.onError(e);
            return null;
        }
        return callback.parseResponse(response);
    }

    /**
     * Parses a successful answer as a JSON object and returns what the parser makes of it; any
     * other answer gives null.
     */
    public Object execute(JsonParser parser) throws Exception {
        // Unlike the callback form, connection and JSON errors are thrown to the caller rather
        // than reported.
        HttpResponse response = fetch(null);
        if (!response.response.isSuccessful()) {
            return null;
        }
        return parser.convert(new JSONObject(response.getBodyString()));
    }

    private HttpResponse fetch(ResponseCallback callback) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            // Statuses of 400 and above carry their body on the error stream; when getErrorStream
            // gives null, the body stays empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                long length = connection.getContentLengthLong();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    body.write(buffer, 0, read);
                    if (callback != null && length > 0) {
                        // Progress is sent only when the length is known: 4096 of 16384 bytes
                        // gives 25. The request url is passed as the first argument.
                        callback.onProgress(url, (int) (body.size() * 100 / length));
                    }
                }
                in.close();
            }
            return new HttpResponse(code, new Headers(connection.getHeaderFields()), body.toByteArray());
        } finally {
            connection.disconnect();
        }
    }
}
