/*
 * Callback run when the loading view goes away.
 */
package app.reader.menu;

/**
 * Told when the loading view goes away, so the page under it can be drawn again.
 */
public interface RetryCallback {

    void onDismiss();
}
