/*
 * Implementers free their kept state in release, the only call this contract asks for.
 */
package app.novel.book.model.menu;

/**
 * A toolbar menu that logs its clicks; release() drops what it keeps when the reader closes.
 */
public interface ToolbarActionLogger {

    void release();
}
