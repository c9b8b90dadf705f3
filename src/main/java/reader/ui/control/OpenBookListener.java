/*
 * Single callback, with no arguments, for the end of a book open.
 */
package reader.ui.control;

/**
 * Told when the controller has opened its book.
 */
public interface OpenBookListener {

    void onBookOpened();
}
