/*
 * HttpRequest calls onProgress while it reads, and calls onError instead of parseResponse when
 * fetching throws.
 */
package app.novel.sdk.net.http;

/**
 * Answers an HttpRequest: parseResponse makes its result from the response.
 */
public interface ResponseCallback {
    Object parseResponse(HttpResponse httpResponse);

    void onProgress(String sessionId, int percent);

    void onError(Exception e);
}
