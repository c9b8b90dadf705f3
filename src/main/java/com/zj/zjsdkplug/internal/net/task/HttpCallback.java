/*
 * Callback pair for one server request: failure gives the status, the reply text and an optional
 * cause, and success gives the parsed result.
 */
package com.zj.zjsdkplug.internal.net.task;

import android.support.annotation.Nullable;

/**
 * Result of one request to a server: the parsed reply, or the HTTP status (-1 when none came)
 * with the reply text or error.
 */
public interface HttpCallback<T> {
    void onFailure(int statusCode, String responseString, @Nullable Throwable throwable);

    void onSuccess(T result);
}
