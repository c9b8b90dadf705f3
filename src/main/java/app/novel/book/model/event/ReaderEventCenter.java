/*
 * Eager singleton with one listener field; a second registration replaces the first, and null
 * means no listener.
 */
package app.novel.book.model.event;

/**
 * Keeps the one listener that the host registers for the reader's events.
 */
public final class ReaderEventCenter {

    public static final ReaderEventCenter sInstance = new ReaderEventCenter();

    public ReaderEventListener eventListener;

    private ReaderEventCenter() {
    }
}
