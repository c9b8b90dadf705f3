/*
 * Callbacks from the pay view: one when it closes, one asking for a refresh.
 */
package app.reader.menu;

/**
 * Hears of the pay view: closed after a purchase or a cancel, and a refresh when the orientation
 * is put back.
 */
public interface PayListener {

    void onPayClosed();

    void onRefresh();
}
