/*
 * Sends one blocking HttpURLConnection request and returns its status code with the whole body
 * read as UTF-8 text. It must run off Android's main thread. The finally block disconnects the
 * connection whether the method returns or throws.
 */
package com.zj.zjsdkplug.internal.network.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP for the plugin's servers.
 */
public class NetworkClient {
    private static final NetworkClient INSTANCE = new NetworkClient();

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    /**
     * Status and body of one request; a POST sends body as JSON, a GET sends none.
     */
    public Response request(String method, String url, String body, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            // Zero or negative means 5000 ms for both connect and read: a timeout of 0 gives 5000,
            // and 3000 gives 3000.
            conn.setConnectTimeout(timeout > 0 ? timeout : 5000);
            conn.setReadTimeout(timeout > 0 ? timeout : 5000);
            // The body is written whenever it is non-null, whatever the method.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = conn.getResponseCode();
            // From status 400 up the reply comes from the error stream; a null stream leaves the
            // body empty.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
                in.close();
            }
            return new Response(code, buf.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }

    public static class Response {
        public final int code;
        public final String body;

        public Response(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }
}
