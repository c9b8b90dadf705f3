/*
 * Callback contract for an ad request: one method takes the delivered data, the other a failure
 * reason.
 */
package app.app.novel.ad.common.core;

/**
 * Receives the ad data of a request, or its failure.
 */
public interface DataCallback<T> {
    void onData(T data);

    void onFailure(String reason);
}
