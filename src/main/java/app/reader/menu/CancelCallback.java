/*
 * Single-method callback, so it can be given as a lambda.
 */
package app.reader.menu;

/**
 * Told when the user cancels the loading view.
 */
public interface CancelCallback {

    void onCancel();
}
