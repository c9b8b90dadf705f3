package app.novel.book.model;

/**
 * Marks the reader's classes that bookmark actions may reach (the path helper, the chapter-list
 * rows and the storage exception); it asks for no methods.
 */
public interface BookMarkActionListener {
}
