/*
 * Static counters for the in-reader ad; each video show, show or PV increments its count and
 * reports an event through AdInsideHelper.
 */
package app.novel.ad.banner;

import app.app.novel.ad.AdInsideHelper;

/**
 * Counts of the in-reader ad: binds, video shows, shows and PVs; pendingHide asks for the ad to be
 * hidden at the next page.
 */
public final class AdStats {
    /**
     * volatile, so a hide request set on one thread is seen by the thread that checks it.
     */
    public static volatile boolean pendingHide;
    public static long bindStartMillis;
    public static int videoShows;
    public static int shows;
    public static int pvs;

    private AdStats() {
    }

    public static void markBindStart() {
        // Wall-clock start of a bind, in milliseconds since the epoch.
        bindStartMillis = System.currentTimeMillis();
    }

    public static void markVideoShown() {
        videoShows++;
        AdInsideHelper.reportEvent("show", "video");
    }

    public static void reportShow() {
        shows++;
        AdInsideHelper.reportEvent("show", "adinside");
    }

    public static void reportPv() {
        pvs++;
        AdInsideHelper.reportEvent("pv", "adinside");
    }
}
