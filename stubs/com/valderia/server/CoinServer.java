/*
 * Stand-in for the coin server that com.valderia.utils.RewardApi talks to: a small HTTP server on
 * 127.0.0.1 that keeps users (one per device IMEI), their coin balances and task progress, checks
 * the request signatures of the award claims and answers the client's endpoints from what it holds.
 */
package com.valderia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoinServer {

    private static class Task {
        long id;
        int skipType;
        String name;
        int reward;
        int totalTaskCount;
    }

    private static class Account {
        int balance;
        final Map<Long, Integer> taskCounts = new HashMap<>();
        int videoCount;
        int extraRewardCount;
        boolean reading;
        final List<String> failedAwards = new ArrayList<>();
    }

    private final String signSalt;
    private final Map<Long, Task> tasks = new LinkedHashMap<>();
    private final Map<Long, Account> accounts = new HashMap<>();
    private final Map<String, Long> imeiUsers = new HashMap<>();
    private final Map<String, Long> thirdUsers = new HashMap<>();
    private final Map<String, String> landingPages = new HashMap<>();
    private long nextUserId = 10001;
    private int projectId = -1;
    private int realPay;
    private String unitDesc = "";
    private int videoReward;
    private int videoLimit;
    private HttpServer server;

    public CoinServer(String signSalt) {
        this.signSalt = signSalt;
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL of the server. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setProject(int projectId, int realPay, String unitDesc) {
        this.projectId = projectId;
        this.realPay = realPay;
        this.unitDesc = unitDesc;
    }

    public synchronized void addTask(long id, int skipType, String name, int reward, int totalTaskCount) {
        Task task = new Task();
        task.id = id;
        task.skipType = skipType;
        task.name = name;
        task.reward = reward;
        task.totalTaskCount = totalTaskCount;
        tasks.put(id, task);
    }

    public synchronized void setVideoAward(int reward, int limit) {
        videoReward = reward;
        videoLimit = limit;
    }

    public synchronized void setLandingPage(String type, String url) {
        landingPages.put(type, url);
    }

    /** The failed-award reports of a user, as "projectId/errorType". */
    public synchronized List<String> getFailedAwards(long userId) {
        Account account = accounts.get(userId);
        return account == null ? new ArrayList<String>() : new ArrayList<>(account.failedAwards);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object body;
        try {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parse(read(exchange.getRequestBody())));
            }
            synchronized (this) {
                body = answer(exchange.getRequestURI().getPath(), params, exchange.getRequestHeaders().getFirst("imei"));
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Object answer(String path, Map<String, String> p, String imei) throws Exception {
        switch (path) {
            case "/user/get_imei_user": {
                if (imei == null || imei.isEmpty()) {
                    return result(1, "no imei", null);
                }
                Long userId = imeiUsers.get(imei);
                if (userId == null) {
                    userId = nextUserId++;
                    imeiUsers.put(imei, userId);
                    accounts.put(userId, new Account());
                }
                return result(0, null, new JSONObject().put("imei_user_id", userId));
            }
            case "/product_h5_setup/config": {
                JSONObject config = new JSONObject();
                config.put("hascoin", projectId);
                config.put("realPay", realPay);
                config.put("unitDesc", unitDesc);
                config.put("isTaskFilter", 1);
                config.put("onlineparam", new JSONObject().put("taskFilterInterval", 7).toString());
                return config;
            }
            case "/product_h5_setup/sdk_landing_page": {
                String url = landingPages.get(p.get("type"));
                if (url == null) {
                    return result(1, "no landing page", null);
                }
                return result(0, null, new JSONObject().put("landingUrl", url));
            }
        }
        Account account = accounts.get(parseLong(path.equals("/authc/bind_sdk_user") ? p.get("imeiUserId") : p.get("userId")));
        if (account == null) {
            return result(1, "unknown user", new JSONObject());
        }
        switch (path) {
            case "/authc/bind_sdk_user": {
                Long bound = thirdUsers.get(p.get("thirdAppUserId"));
                if (bound != null && bound != parseLong(p.get("imeiUserId"))) {
                    return result(2, "bound to another user", null);
                }
                thirdUsers.put(p.get("thirdAppUserId"), parseLong(p.get("imeiUserId")));
                return result(0, null, null);
            }
            case "/rpads/book_coin/view":
                return result(0, null, new JSONObject().put("amount", account.balance));
            case "/rpads/score_task/list": {
                JSONArray list = new JSONArray();
                for (Task task : tasks.values()) {
                    int count = taskCount(account, task);
                    list.put(new JSONObject().put("id", task.id).put("skipType", task.skipType).put("name", task.name)
                            .put("rewardCountByThirdUnit", String.valueOf(task.reward)).put("taskCount", count)
                            .put("totalTaskCount", task.totalTaskCount).put("complete", count >= task.totalTaskCount));
                }
                return result(0, null, new JSONObject().put("tasks", list));
            }
            case "/rpads/book_coin/cur_task_status":
                return result(0, null, new JSONObject().put("task_status",
                        new JSONObject().put("state", account.reading ? 1 : 0).put("continueRead", nextTask(account) != null ? 1 : 0)));
            case "/rpads/score/beginRead":
                account.reading = true;
                return result(0, null, null);
            case "/rpads/score/passAwardFailed":
                account.failedAwards.add(p.get("projectId") + "/" + p.get("errorType"));
                return result(0, null, null);
            case "/rpads/score_task/videoCanAward": {
                JSONObject data = new JSONObject().put("canAward", account.videoCount < videoLimit);
                data.put("title", "video award").put("desc", "watch a video for " + videoReward + " " + unitDesc);
                return result(0, null, data.put("rewardCountByThirdUnit", String.valueOf(videoReward)));
            }
        }
        // The award claims: each is signed over userId + productId + imei + salt + st (+ taskId).
        boolean taskCenter = path.equals("/rpads/score/taskCenterAward");
        String signed = p.get("userId") + p.get("productId") + p.get("imei") + signSalt + p.get("st") + (taskCenter ? p.get("taskId") : "");
        if (!md5(signed).equals(p.get("cs"))) {
            return result(401, "bad signature", new JSONObject().put("msg", "bad signature"));
        }
        switch (path) {
            case "/rpads/score/videoAward":
                if (account.videoCount >= videoLimit) {
                    return result(3, "no video award left", new JSONObject().put("msg", "no video award left"));
                }
                account.videoCount++;
                account.balance += videoReward;
                return result(0, null, new JSONObject().put("msg", "+" + videoReward + " " + unitDesc));
            case "/rpads/score/extraAdsAward": {
                Task task = tasks.get(parseLong(p.get("bookId")));
                if (task == null || account.extraRewardCount <= 0) {
                    return result(3, "no extra award", new JSONObject().put("msg", "no extra award"));
                }
                account.extraRewardCount--;
                account.balance += task.reward;
                return result(0, null, new JSONObject().put("msg", "+" + task.reward + " " + unitDesc)
                        .put("third_msg", "extra award").put("score", task.reward));
            }
            case "/rpads/score/award":
            case "/rpads/score/taskCenterAward": {
                Task task = tasks.get(parseLong(taskCenter ? p.get("taskId") : p.get("bookId")));
                if (task == null) {
                    return result(2, "no such task", new JSONObject().put("msg", "no such task"));
                }
                int count = taskCount(account, task);
                if (count >= task.totalTaskCount) {
                    return result(3, "task complete", new JSONObject().put("msg", "task complete"));
                }
                account.taskCounts.put(task.id, count + 1);
                account.balance += task.reward;
                account.extraRewardCount++;
                Task next = nextTask(account);
                JSONObject data = new JSONObject().put("msg", "+" + task.reward + " " + unitDesc).put("third_msg", "task done")
                        .put("score", String.valueOf(task.reward)).put("preTask", next == null ? "" : String.valueOf(next.id))
                        .put("extra_reward_opportunity", new JSONObject().put("extra_reward_count", account.extraRewardCount)
                                .put("tip", "watch an ad for " + task.reward + " more"));
                return result(0, null, data);
            }
        }
        return null;
    }

    private static JSONObject result(int code, String msg, JSONObject data) throws Exception {
        JSONObject json = new JSONObject().put("code", code);
        if (msg != null) {
            json.put("msg", msg);
        }
        return data == null ? json : json.put("data", data);
    }

    private static int taskCount(Account account, Task task) {
        Integer count = account.taskCounts.get(task.id);
        return count == null ? 0 : count;
    }

    private Task nextTask(Account account) {
        for (Task task : tasks.values()) {
            if (taskCount(account, task) < task.totalTaskCount) {
                return task;
            }
        }
        return null;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toString("UTF-8");
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
