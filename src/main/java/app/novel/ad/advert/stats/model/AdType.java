/*
 * Enum whose value field holds the string written to the click stats.
 */
package app.novel.ad.advert.stats.model;

/**
 * Kind of ad in the click stats.
 */
public enum AdType {
    NAVIDEO("navideo");

    public final String value;

    AdType(String value) {
        this.value = value;
    }
}
