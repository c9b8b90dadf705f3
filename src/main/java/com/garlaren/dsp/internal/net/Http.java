/*
 * Runs blocking HTTP GET and POST calls, and holds a shared three-thread pool and a main-thread
 * Handler so callers can run those calls off the main thread and post results back. get returns
 * the raw body bytes. post sends a UTF-8 JSON body and decodes the reply as UTF-8. Both go through
 * send, which treats any status other than 200 as an IOException and disconnects in every case.
 */
package com.garlaren.dsp.internal.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's plain HTTP calls, run on its own worker threads; results go back to the main thread
 * through MAIN.
 */
public final class Http {
    /**
     * At most three tasks run at once; further tasks wait in the pool's queue.
     */
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Http() {
    }

    public static byte[] get(String url) throws IOException {
        return send(url, null);
    }

    public static String post(String url, String body) throws IOException {
        return new String(send(url, body.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    private static byte[] send(String url, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // A null body keeps the default GET. A body makes the call a JSON POST whose bytes are
            // written before the status is read.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            // Only 200 passes, so other 2xx codes such as 204 also throw here.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                // Reads in 8 KB chunks until read returns -1 at the end of the stream.
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                return bytes.toByteArray();
            }
        } finally {
            // Releases the connection after a returned body and after any exception alike.
            connection.disconnect();
        }
    }
}
