/*
 * Sends an incentive video report to AdInsideHelper under the fixed key "jili", with the caller's
 * value.
 */
package novel.reader.sdk.ad;

import app.app.novel.ad.AdInsideHelper;

/**
 * Reports of the incentive video in the reader.
 */
public final class BookUtils {
    private BookUtils() {
    }

    public static void report(String value) {
        AdInsideHelper.reportEvent("jili", value);
    }
}
