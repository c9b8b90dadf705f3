/*
 * Tallies ad failures per step number in a shared eight-slot array and logs each one; recording is
 * synchronized so concurrent increments of one slot are not lost.
 */
package app.app.novel.ad.app;

import app.app.novel.util.core.AdLog;

/**
 * Counts in-reader ad failures by step (3: content could not be shown).
 */
public final class AdFailureTracker {
    public static final int[] counts = new int[8];

    private AdFailureTracker() {
    }

    public static synchronized void record(int step) {
        // A step outside 0 to 7 throws ArrayIndexOutOfBoundsException before anything is logged.
        counts[step]++;
        AdLog.info("adinside", "failure at step " + step);
    }
}
