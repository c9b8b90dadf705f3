/*
 * Host-set switch read through shouldSkipChapterAd; it is volatile, so a write on one thread is
 * seen by readers on others.
 */
package app.reader.autoscroll;

/**
 * Switches of the reader's page turns that the host sets: whether the ad check on a page turn to
 * another chapter is skipped.
 */
public final class ReaderFlags {
    public static volatile boolean skipChapterAd;

    private ReaderFlags() {
    }

    public static boolean shouldSkipChapterAd() {
        return skipChapterAd;
    }
}
