/*
 * Callback for AsyncTask, which always invokes it on the main thread.
 */
package util;

public interface ResultCallback<T> {
    /** Returns whether the result was used. */
    boolean onResult(T result);
}
