/*
 * Stand-in for the ZJ ad SDK's servers: a small HTTP server on 127.0.0.1 that keeps the server
 * config of each app id (POST /config answers it, an unknown app gets 404), takes the install push
 * (POST /push) and the ad reports (POST /report), and serves files put on it (GET /files/<name>,
 * e.g. a plugin jar). The SDK reaches it through the system property "zjsdk.server".
 */
package com.zj.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZjServer {
    private final Map<String, JSONObject> configs = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<JSONObject> pushes = new CopyOnWriteArrayList<>();
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public void putConfig(String appId, JSONObject config) {
        configs.put(appId, config);
    }

    public void putFile(String name, byte[] content) {
        files.put(name, content);
    }

    /**
     * Starts on a free port and returns the base URL, e.g. http://127.0.0.1:40123.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                byte[] content = files.get(path.substring("/files/".length()));
                send(exchange, content != null ? 200 : 404, content != null ? content : new byte[0]);
                return;
            }
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            if (path.equals("/config")) {
                JSONObject config = configs.get(body.optString("appId"));
                if (config == null) {
                    send(exchange, 404, "{\"msg\":\"unknown app\"}".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, config.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/push")) {
                pushes.add(body);
                send(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/report")) {
                reports.add(body);
                send(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }
}
