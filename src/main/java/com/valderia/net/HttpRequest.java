/*
 * Holds the settings of one HTTP call for HttpClient: the URL, method, id and callback are fixed
 * when it is built, while the form parameters and the cache flag are set afterwards through
 * setters, before the request is handed over.
 */
package com.valderia.net;

import java.util.Map;

/**
 * One request for {@link HttpClient}: a URL, GET or POST, form parameters (sent in the query for
 * GET and as the body for POST) and the callback that gets the answer.
 */
public class HttpRequest {

    public enum Method {
        METHOD_GET, METHOD_POST
    }

    private final int id;
    private final String url;
    private final Method method;
    private final HttpCallback callback;
    /**
     * Null until setParams is called; the caller's map is stored as is, so later changes to it
     * show through.
     */
    private Map<String, String> params;
    private boolean useCache = true;

    public HttpRequest(String url, HttpCallback callback) {
        // The short form has id -1 and uses GET, so any params set later travel in the query.
        this(-1, url, Method.METHOD_GET, callback);
    }

    public HttpRequest(int id, String url, Method method, HttpCallback callback) {
        this.id = id;
        this.url = url;
        this.method = method;
        this.callback = callback;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public Method getMethod() {
        return method;
    }

    public HttpCallback getCallback() {
        return callback;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public boolean isUseCache() {
        return useCache;
    }
}
