/*
 * Each event carries a type and any number of string parameters, possibly none.
 */
package app.novel.book.model.event;

/**
 * Receives the reader's events with their string parameters (the host's statistics).
 */
public interface ReaderEventListener {

    void onEvent(ReaderEventType type, String... params);
}
