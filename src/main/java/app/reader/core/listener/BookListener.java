package app.reader.core.listener;

/**
 * A listener of the open book that is handed to the reader controller; it has nothing to be told.
 */
public interface BookListener {
}
