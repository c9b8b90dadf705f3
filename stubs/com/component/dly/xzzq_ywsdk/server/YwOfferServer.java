// Stand-in for the Yw CPA offer list server: a small HTTP server on 127.0.0.1. A POST of the
// request's JSON fields (appId, mediaUserId, page, sign) is checked against the app's key, the sign
// being the MD5 of appKey + mediaUserId + appId, and answered with the offers its caller put for
// that app and page ({"code":0,"data":[...]}); an unknown app, a missing user or a wrong sign gets
// a non-zero code and no data. Tests start it and set the list's address as the system property
// CpaAdLoader.LIST_URL_PROPERTY.
package com.component.dly.xzzq_ywsdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class YwOfferServer {
    private final Map<String, String> appKeys = new ConcurrentHashMap<>();
    private final Map<String, JSONArray> offers = new ConcurrentHashMap<>();
    private HttpServer server;

    public void putApp(String appId, String appKey) {
        appKeys.put(appId, appKey);
    }

    public void putOffers(String appId, int page, JSONArray pageOffers) {
        offers.put(appId + "#" + page, pageOffers);
    }

    /** Starts the server and returns the list's address, e.g. http://127.0.0.1:40123/cpa-list */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/cpa-list", this::list);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/cpa-list";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void list(HttpExchange exchange) throws IOException {
        String answer;
        try {
            answer = answer(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))).toString();
        } catch (JSONException e) {
            answer = "{\"code\":1000,\"msg\":\"bad request\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(JSONObject request) throws JSONException {
        String appId = request.optString("appId");
        String user = request.optString("mediaUserId");
        String key = appKeys.get(appId);
        if (key == null) {
            return new JSONObject().put("code", 1001).put("msg", "unknown app");
        }
        if (user.isEmpty()) {
            return new JSONObject().put("code", 1002).put("msg", "mediaUserId missing");
        }
        if (!md5(key + user + appId).equals(request.optString("sign"))) {
            return new JSONObject().put("code", 1003).put("msg", "sign error");
        }
        JSONArray page = offers.get(appId + "#" + request.optInt("page"));
        return new JSONObject().put("code", 0).put("data", page != null ? page : new JSONArray());
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
