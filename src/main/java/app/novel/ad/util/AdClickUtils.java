/*
 * Static store of the last ad tap time in wall-clock milliseconds; the field is volatile so other
 * threads see the latest write.
 */
package app.novel.ad.util;

/**
 * Remembers when an ad was last tapped, so the reader can tell a return from the ad's page.
 */
public final class AdClickUtils {
    public static volatile long lastClickMillis;

    private AdClickUtils() {
    }

    public static void onAdClick() {
        lastClickMillis = System.currentTimeMillis();
    }
}
