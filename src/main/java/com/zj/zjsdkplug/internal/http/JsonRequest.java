/*
 * Performs an HTTP call through NetworkClient and turns the result into exactly one callback. run
 * tries the call retries + 1 times and stops at the first 200 reply. It parses that body with
 * parseResponse, which subclasses override for other result types, and delivers success; a parse
 * failure is final and is not retried. When every try fails, the last status code, the body or
 * exception name, and the exception are reported.
 */
package com.zj.zjsdkplug.internal.http;

import android.os.Handler;
import android.os.Looper;

import com.zj.zjsdkplug.internal.data.DataHolder;
import com.zj.zjsdkplug.internal.net.task.HttpCallback;
import com.zj.zjsdkplug.internal.network.client.NetworkClient;
import com.zj.zjsdkplug.internal.utils.Logger;

import org.json.JSONObject;

import java.util.Map;

/**
 * One request to a server, run on a TaskDispatcher thread: the params go as a JSON body (POST) or
 * as a query (GET); a reply with status 200 is parsed and handed on (on the main thread when
 * asked), and a failed try is repeated up to the given number of times.
 */
public class JsonRequest<T> implements Runnable {
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    public final String tag;
    public final int method;
    public final String url;
    public final Map<String, Object> params;
    public final int retries;
    public final HttpCallback<T> callback;
    public final boolean callbackOnMain;
    public final int timeout;

    public JsonRequest(String tag, int method, String url, Map<String, Object> params, int retries, HttpCallback<T> callback,
                       boolean callbackOnMain, int timeout) {
        this.tag = tag;
        this.method = method;
        this.url = url;
        this.params = params;
        this.retries = retries;
        this.callback = callback;
        this.callbackOnMain = callbackOnMain;
        this.timeout = timeout;
    }

    /**
     * With callbackOnMain the callback is posted to the main looper; otherwise it runs on the
     * request's own thread.
     */
    private void deliver(Runnable result) {
        if (callbackOnMain) {
            new Handler(Looper.getMainLooper()).post(result);
        } else {
            result.run();
        }
    }

    /**
     * The reply as the caller takes it; a plain request hands on the text.
     */
    @SuppressWarnings("unchecked")
    public T parseResponse(String response) throws Exception {
        // The unchecked cast only holds when T is String; other types need an override.
        return (T) response;
    }

    @Override
    public void run() {
        // The shared client in DataHolder wins; the singleton is used when none was set.
        NetworkClient client = DataHolder.networkClient != null ? DataHolder.networkClient : NetworkClient.getInstance();
        int code = -1;
        String message = null;
        Throwable error = null;
        // Math.max turns a negative count into one try; e.g. retries 2 gives attempts 0, 1 and 2.
        for (int attempt = 0; attempt <= Math.max(0, retries); attempt++) {
            try {
                NetworkClient.Response response;
                if (method == METHOD_POST) {
                    response = client.request("POST", url, new JSONObject(params).toString(), timeout);
                } else {
                    StringBuilder query = new StringBuilder(url);
                    if (params != null) {
                        // Appends to an existing query string with & instead of starting a second
                        // one; keys and values are URL-encoded, e.g. a space becomes +.
                        char sep = url.contains("?") ? '&' : '?';
                        for (Map.Entry<String, Object> e : params.entrySet()) {
                            query.append(sep).append(java.net.URLEncoder.encode(e.getKey(), "UTF-8"))
                                    .append('=').append(java.net.URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                            sep = '&';
                        }
                    }
                    response = client.request("GET", query.toString(), null, timeout);
                }
                code = response.code;
                message = response.body;
                // A reply clears the error of an earlier try, so a final non-200 failure reports
                // its body with a null error.
                error = null;
                if (code == 200) {
                    final T result;
                    try {
                        result = parseResponse(response.body);
                    } catch (final Throwable t) {
                        // The reply came with 200, so the failure reports 200 and the parse
                        // exception's class name.
                        Logger.warn(tag, "parse error", t);
                        deliver(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(200, t.getClass().getSimpleName(), t);
                            }
                        });
                        // Returns without retrying: the server answered, only the body could not
                        // be read.
                        return;
                    }
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                    return;
                }
            } catch (Throwable t) {
                // The status code keeps its value from the last try that got a reply, -1 if none
                // did.
                error = t;
                message = t.getClass().getSimpleName();
            }
        }
        final int failCode = code;
        final String failMessage = message;
        final Throwable failError = error;
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(failCode, failMessage, failError);
            }
        });
    }
}
