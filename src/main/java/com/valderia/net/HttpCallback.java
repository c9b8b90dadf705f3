/*
 * Both methods get the request's id, and HttpClient always passes null as the fourth argument.
 */
package com.valderia.net;

/**
 * Answers of one {@link HttpRequest}, on the main thread. resultCode is the HTTP status, or -1
 * when no answer came; o is the response body as a String.
 */
public interface HttpCallback {

    void onResponse(int id, int resultCode, Object o, Object other);

    /** size is the number of body bytes read so far. */
    void onProgress(int id, int resultCode, int size, Object other);
}
