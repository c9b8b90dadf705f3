/*
 * Tracks the incentive video's reward as an expiry time in milliseconds and a count of chapters
 * left. One synchronized lock guards both, so grants and checks from different threads see a
 * consistent pair.
 */
package novel.reader.sdk.ad;

/**
 * The reward of the incentive video: "time" grants milliseconds without ads, "chapter" a number
 * of chapters without ads. While a reward lasts no further reward is granted and the reader shows
 * no ads.
 */
public final class AdBannerHost {
    private static final AdBannerHost instance = new AdBannerHost();
    private long adFreeUntilMillis;
    private long freeChapters;

    public static AdBannerHost getInstance() {
        return instance;
    }

    /**
     * The argument names the reward type to test; null tests any.
     */
    public synchronized boolean isRewardActive(String type) {
        // A time reward is active while now is before the expiry. For example, 60000 granted at
        // t=1000 holds until t=61000.
        boolean timeActive = System.currentTimeMillis() < adFreeUntilMillis;
        boolean chapterActive = freeChapters > 0;
        if ("time".equals(type)) {
            return timeActive;
        }
        if ("chapter".equals(type)) {
            return chapterActive;
        }
        return timeActive || chapterActive;
    }

    /**
     * Each grant replaces the earlier value of its type rather than adding to it. A type other
     * than "time" or "chapter" changes nothing.
     */
    public synchronized void grantReward(String type, long value) {
        if ("time".equals(type)) {
            adFreeUntilMillis = System.currentTimeMillis() + value;
        } else if ("chapter".equals(type)) {
            freeChapters = value;
        }
    }

    /**
     * A chapter was read under a chapter reward.
     */
    public synchronized void consumeChapter() {
        if (freeChapters > 0) {
            freeChapters--;
        }
    }
}
