// Stand-in for the novel server's check-in and chapter-unlock endpoints: a small HTTP server on
// 127.0.0.1. A check-in gives 10 coins once per user and day; an unlock spends the chapter's price
// from the user's coins and refuses when they do not suffice. Tests start it and set its address
// as the system property novel.ad.server.
package app.novel.ad.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CheckInServer {
    public static final int CHECK_IN_COINS = 10;
    private final Map<String, Integer> balances = new HashMap<>();
    private final Map<String, Integer> days = new HashMap<>();
    private final Map<String, Long> lastCheckInDay = new HashMap<>();
    private HttpServer server;

    /** Starts the server and returns its base address, e.g. http://127.0.0.1:40123 */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/checkin", this::checkIn);
        server.createContext("/unlock", this::unlock);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private synchronized void checkIn(HttpExchange exchange) throws IOException {
        try {
            String uid = readNovel(exchange).optString("uid");
            long today = System.currentTimeMillis() / 86_400_000L;
            Long last = lastCheckInDay.get(uid);
            if (last != null && last == today) {
                answer(exchange, new JSONObject().put("errno", 2).put("errmsg", "already checked in"));
                return;
            }
            int streak = last != null && last == today - 1 ? days.getOrDefault(uid, 0) + 1 : 1;
            lastCheckInDay.put(uid, today);
            days.put(uid, streak);
            int balance = balances.getOrDefault(uid, 0) + CHECK_IN_COINS;
            balances.put(uid, balance);
            answer(exchange, new JSONObject().put("errno", 0).put("data",
                    new JSONObject().put("coins", CHECK_IN_COINS).put("balance", balance).put("days", streak)));
        } catch (JSONException e) {
            fail(exchange);
        }
    }

    private synchronized void unlock(HttpExchange exchange) throws IOException {
        try {
            JSONObject novel = readNovel(exchange);
            String uid = novel.optString("uid");
            int price = novel.optInt("chapter_price");
            int balance = balances.getOrDefault(uid, 0);
            if (price > balance) {
                answer(exchange, new JSONObject().put("errno", 1).put("errmsg", "not enough coins"));
                return;
            }
            balances.put(uid, balance - price);
            answer(exchange, new JSONObject().put("errno", 0).put("data",
                    new JSONObject().put("cid", novel.optString("cid")).put("balance", balance - price)));
        } catch (JSONException e) {
            fail(exchange);
        }
    }

    private static JSONObject readNovel(HttpExchange exchange) throws IOException, JSONException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) != -1) {
                body.write(chunk, 0, read);
            }
        }
        return new JSONObject(body.toString("UTF-8")).getJSONObject("novel");
    }

    private static void answer(HttpExchange exchange, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void fail(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(400, -1);
        exchange.close();
    }
}
