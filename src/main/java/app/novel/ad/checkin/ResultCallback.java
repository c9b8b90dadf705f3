/*
 * One result value or a failure message for a finished request.
 */
package app.novel.ad.checkin;

/**
 * Receives the result of a check-in or unlock request, or its failure.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(String message);
}
