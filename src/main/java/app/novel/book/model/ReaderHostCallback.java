package app.novel.book.model;

/**
 * The host's callback object as the reader keeps it.
 */
public interface ReaderHostCallback {
}
