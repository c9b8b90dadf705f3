/*
 * Holds one process-wide flag, volatile so that a change is seen at once by any thread calling
 * isListMode.
 */
package app.app.novel.ad;

/**
 * Where the in-reader ad shows: in list (vertical scroll) mode it sits in the page list, else on a
 * page of its own. The reader sets listMode when its page mode changes.
 */
public final class AdUtils {
    public static volatile boolean listMode;

    private AdUtils() {
    }

    public static boolean isListMode() {
        return listMode;
    }
}
