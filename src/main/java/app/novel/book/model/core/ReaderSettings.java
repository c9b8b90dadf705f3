/*
 * Volatile Object slot, null until the library sets it; readers must cast it to the library's
 * type.
 */
package app.novel.book.model.core;

/**
 * Holds the reader's library instance (the engine's ZLibrary, which also keeps the reader's
 * settings). The library sets itself here when it is created.
 */
public final class ReaderSettings {

    public static volatile Object mInstance;

    private ReaderSettings() {
    }
}
