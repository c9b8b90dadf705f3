package reader.core.novel.model;

import app.reader.control.ReaderCallback;

/**
 * The callback of a book's opening; one of the reader's callbacks.
 */
public interface OpenCallback extends ReaderCallback {
}
