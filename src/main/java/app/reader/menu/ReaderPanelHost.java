/*
 * Callback through which the host learns the pay view was shown or hidden.
 */
package app.reader.menu;

/**
 * The host part that follows the reader's pay view (shown or hidden).
 */
public interface ReaderPanelHost {

    void onPayStateChanged();
}
