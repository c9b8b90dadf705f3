/*
 * Static, volatile slot typed as Object; readers cast it to the controller type they expect.
 */
package sdk.novel.reader.api.instance;

/**
 * Holds the reader controller that runs now; the controller sets itself here when it is built.
 */
public final class ApplicationHolder {

    public static volatile Object instance;

    private ApplicationHolder() {
    }
}
