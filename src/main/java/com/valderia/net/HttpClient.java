/*
 * enqueue puts every request on one single-thread executor, so requests run strictly in order of
 * submission and a slow one delays all those behind it. execute builds the query string or the
 * form body from the params, reads the whole response into memory, then posts onResponse to the
 * main looper. Progress posts are made during the read, so they arrive before the final answer.
 * Any exception becomes code -1 with a null body instead of being thrown to the caller.
 */
package com.valderia.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valderia.utils.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs queued requests one after another on a worker thread and hands each answer to the
 * request's callback on the main thread. Every request carries the device id in an "imei" header.
 */
public class HttpClient {

    /**
     * Applies to both connecting and reading, so one stalled request can hold the queue for up to
     * 10 s in each phase.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private static final HttpClient sInstance = new HttpClient();

    /**
     * This class never shuts the executor down, so its one thread stays alive after the first
     * request.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static HttpClient getInstance() {
        return sInstance;
    }

    public void enqueue(final HttpRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        });
    }

    private void execute(final HttpRequest request) {
        int resultCode = -1;
        String body = null;
        HttpURLConnection connection = null;
        try {
            boolean post = request.getMethod() == HttpRequest.Method.METHOD_POST;
            String form = encode(request.getParams());
            String url = request.getUrl();
            if (!post && form.length() > 0) {
                url = url + (url.indexOf('?') == -1 ? "?" : "&") + form;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setUseCaches(request.isUseCache());
            String imei = DeviceUtils.getImei();
            if (!TextUtils.isEmpty(imei)) {
                connection.setRequestProperty("imei", imei);
            }
            // The body has to be written before getResponseCode, which sends the request and waits
            // for the answer.
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            resultCode = connection.getResponseCode();
            // A status of 400 or above reads the error stream, so an error body still reaches the
            // callback with its real status. getErrorStream can return null, and then the body is
            // empty.
            InputStream in = resultCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                    // Progress is posted after each chunk with the running total; a 20000-byte
                    // body read in full 8192-byte chunks reports 8192, 16384, 20000.
                    deliverProgress(request, resultCode, bytes.size());
                }
                in.close();
            }
            body = bytes.toString("UTF-8");
        } catch (Exception e) {
            // A failure after the status was read, such as during the body read, still sets the
            // code to -1, so the callback never gets a real status with a null body.
            resultCode = -1;
            body = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        final int code = resultCode;
        final String response = body;
        final HttpCallback callback = request.getCallback();
        if (callback != null) {
            // The callback always runs on the main thread, even after a failure, when it gets code
            // -1 and a null body.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(request.getId(), code, response, null);
                }
            });
        }
    }

    private void deliverProgress(final HttpRequest request, final int resultCode, final int size) {
        final HttpCallback callback = request.getCallback();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(request.getId(), resultCode, size, null);
                }
            });
        }
    }

    /**
     * The map's iteration order sets the parameter order, and null values are sent empty, so a ->
     * null gives "a=". A null map gives "", which adds no '?' and makes the POST body empty.
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return sb.toString();
    }
}
