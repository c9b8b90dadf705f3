package app.novel.book.model.engine;

/**
 * The reader options object the host hands in, as the reader keeps it.
 */
public interface ReaderOptions {
}
