/*
 * Sends a subclass's JSON body by POST to the server named in a system property plus the
 * subclass's path. Each execute call runs on a new thread and delivers the answer text or the
 * exception to the listener on that thread. Subclasses supply only getPath and getBody. The
 * listener is read only after the post ends, and a null listener drops the outcome.
 */
package app.novel.ad.util.net.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A JSON POST to the novel server (check-in, chapter unlock). The server's address is the system
 * property "novel.ad.server"; the answer goes to the listener on the request's worker thread.
 */
public abstract class NetworkRequest {
    public static final String SERVER_PROPERTY = "novel.ad.server";
    public Listener listener;

    public interface Listener {
        void onResponse(String body);

        void onError(Exception error);
    }

    public abstract String getPath();

    public abstract String getBody();

    /**
     * Every call starts a new thread, so calling twice posts twice.
     */
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = post();
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onResponse(body);
                }
            }
        }, "novel-request").start();
    }

    private String post() throws IOException {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.length() == 0) {
            throw new IOException("no novel server set (" + SERVER_PROPERTY + ")");
        }
        // The URL is the property value with the path appended directly; no separator is added.
        HttpURLConnection connection = (HttpURLConnection) new URL(server + getPath()).openConnection();
        // Connecting and reading each time out after 10 seconds, which surfaces as an IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(getBody().getBytes(StandardCharsets.UTF_8));
        }
        // Only 200 counts as success; any other status, even 204, becomes an error.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            // The answer is read in 4 KB chunks and decoded as UTF-8 only once all of it is
            // buffered, so a multibyte character split across chunks stays intact.
            return buffer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
