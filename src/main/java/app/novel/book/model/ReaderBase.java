/*
 * Declares an abstract base type that has no fields, methods or behavior.
 */
package app.novel.book.model;

public abstract class ReaderBase {
}
