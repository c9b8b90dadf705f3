/*
 * Stand-in for the aggregate search gateway, which can't be had: a small HTTP server on 127.0.0.1
 * (a free port) that the search library reaches through the system property aggregatesearch.gateway
 * (app.search.stats.Urls). It serves the keyword, result, hot-words and feedback pages, gives the
 * setting (hot words, session and client ids, task limit), takes the stats reports and counts each
 * task's searches (search result pages entered, per pid and uid) toward its limit, and answers the
 * URL safety check ("unsafe" for the hosts it is given, "ok" for others).
 */
package com.aggregate.searchlibrary.gateway;

import com.aggregate.searchlibrary.Gateway$CallbackResult;
import com.aggregate.searchlibrary.Gateway$Log;
import com.aggregate.searchlibrary.Gateway$ReportLogReply;
import com.aggregate.searchlibrary.Gateway$ReportLogRequest;
import com.aggregate.searchlibrary.Gateway$Setting;
import com.aggregate.searchlibrary.LogType;
import com.aggregate.searchlibrary.PageType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchGatewayServer {

    /** Reads a setting's hot words (field 17, strings) from its base64 protobuf. */
    private static final String WORDS_JS = "<script>function words(b){var s=atob(b||''),i=0,o=[];"
            + "function v(){var r=0,m=1,c;do{c=s.charCodeAt(i++);r+=(c&127)*m;m*=128}while(c&128);return r}"
            + "while(i<s.length){var t=v(),w=t&7;if(w==0)v();else if(w==1)i+=8;else if(w==5)i+=4;"
            + "else{var n=v(),d=s.substr(i,n);i+=n;if((t>>3)==17)o.push(decodeURIComponent(escape(d)))}}return o}"
            + "function resultUrl(w){return location.origin+'/page/result?keyword='+encodeURIComponent(w)}"
            + "function show(b,click){var l=document.getElementById('words');words(b).forEach(function(w){"
            + "var a=document.createElement('button');a.textContent=w;a.onclick=function(){click(w)};l.appendChild(a)})}</script>";

    private final List<String> keywords;
    private final int taskLimit;
    private final Set<String> unsafeHosts;
    private final Map<String, Integer> searchCounts = new HashMap<>();
    private final Map<String, String> clientIds = new HashMap<>();
    private final List<Gateway$Log> logs = new CopyOnWriteArrayList<>();
    private final List<String> feedbacks = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public SearchGatewayServer(List<String> keywords, int taskLimit, Collection<String> unsafeHosts) {
        this.keywords = new ArrayList<>(keywords);
        this.taskLimit = taskLimit;
        this.unsafeHosts = new HashSet<>(unsafeHosts);
    }

    /** Starts on a free port of 127.0.0.1 and returns the address to set as aggregatesearch.gateway. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The reports received, in order. */
    public List<Gateway$Log> getLogs() {
        return logs;
    }

    public List<String> getFeedbacks() {
        return feedbacks;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> query = parseQuery(uri.getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        try {
            switch (uri.getPath()) {
                case "/api/setting":
                    send(exchange, 200, "application/x-protobuf", setting(query).toByteArray());
                    break;
                case "/api/log":
                    send(exchange, 200, "application/x-protobuf", report(Gateway$ReportLogRequest.parseFrom(body)).toByteArray());
                    break;
                case "/api/security":
                    String host = URI.create(query.getOrDefault("url", "")).getHost();
                    String result = unsafeHosts.contains(host) ? "unsafe" : "ok";
                    sendText(exchange, 200, "application/json", "{\"result\":\"" + result + "\"}");
                    break;
                case "/api/feedback":
                    feedbacks.add(query.get("url") + " " + query.get("reason"));
                    sendText(exchange, 200, "application/json", "{\"result\":\"ok\"}");
                    break;
                case "/page/keyword":
                    sendText(exchange, 200, "text/html", page("Search", "<div id='words'></div>"
                            + "<script>function onKeywords(b){show(b,function(w){"
                            + "aggregatesearch_api.startSearchResultActivity(resultUrl(w),w)})}"
                            + "aggregatesearch_api.getKeywords('onKeywords')</script>"));
                    break;
                case "/page/hotwords":
                    sendText(exchange, 200, "text/html", page("Hot words", "<div id='words'></div>"
                            + "<button onclick='aggregatesearch_api.continueReading()'>Continue reading</button>"
                            + "<script>function onKeywords(b){show(b,function(w){"
                            + "aggregatesearch_api.onClickKeyword(resultUrl(w))})}"
                            + "aggregatesearch_api.getKeywords('onKeywords')</script>"));
                    break;
                case "/page/result":
                    sendText(exchange, 200, "text/html", page("Results", "<h3>" + escape(query.get("keyword"))
                            + "</h3><p>No result index in this stand-in.</p>"));
                    break;
                case "/page/feedback":
                    sendText(exchange, 200, "text/html", page("Feedback", "<p>" + escape(query.get("url")) + "</p>"
                            + "<input id='reason'><button onclick=\"fetch('/api/feedback?url='+encodeURIComponent('"
                            + escape(query.get("url")) + "')+'&reason='+encodeURIComponent(reason.value))"
                            + ".then(function(){aggregatesearch_api.finishFeedback()})\">Send</button>"
                            + "<button onclick='aggregatesearch_api.cancel()'>Cancel</button>"));
                    break;
                default:
                    sendText(exchange, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            sendText(exchange, 400, "text/plain", e.toString());
        }
    }

    private synchronized Gateway$Setting setting(Map<String, String> query) {
        String deviceId = query.getOrDefault("device_id", "");
        String clientId = clientIds.computeIfAbsent(deviceId, id -> UUID.randomUUID().toString());
        Gateway$Setting.Builder builder = Gateway$Setting.newBuilder()
                .setSessionId(UUID.randomUUID().toString())
                .setClientId(clientId)
                .setTaskLimit(taskLimit);
        for (String keyword : keywords) {
            builder.addKeywords(keyword);
        }
        return builder.build();
    }

    /** A search result page entered counts one search of the task (pid, uid). */
    private synchronized Gateway$ReportLogReply report(Gateway$ReportLogRequest request) {
        Gateway$Log log = request.getLog();
        logs.add(log);
        String task = log.getPid() + "/" + log.getUid();
        int count = searchCounts.getOrDefault(task, 0);
        Gateway$ReportLogReply.Builder reply = Gateway$ReportLogReply.newBuilder();
        if (log.getType() == LogType.LogTypeEnterPage && log.getPageType() == PageType.PageTypeSearchResult
                && count < taskLimit) {
            count++;
            searchCounts.put(task, count);
            if (count == taskLimit) {
                reply.setCallbackResult(Gateway$CallbackResult.newBuilder()
                        .setSuccess(true).setCount(count).setLimit(taskLimit).setDone(true).build());
            }
        }
        return reply.setFinished(count >= taskLimit).build();
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title>"
                + WORDS_JS + "</head><body>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&#39;").replace("\"", "&quot;");
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }

    private static void sendText(HttpExchange exchange, int code, String type, String text) throws IOException {
        send(exchange, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
