/*
 * Static, volatile slot typed as Object; ReaderBaseActivity reads it when an activity is created.
 */
package sdk.novel.reader.api.instance;

/**
 * Holds the reader's library (the engine's ZLibrary). It must be set before a reader controller
 * is built, as the controller reads the display metrics from it.
 */
public final class LibraryHolder {

    public static volatile Object mInstance;

    private LibraryHolder() {
    }
}
