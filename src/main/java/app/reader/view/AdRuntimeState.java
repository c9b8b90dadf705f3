/*
 * Holds one shared flag telling the page-turn code to rebuild its cached ad bitmap.
 */
package app.reader.view;

/**
 * Set when the ad bitmap kept for page turns no longer matches the page (the theme or the page
 * size changed), so that it is made again.
 */
public final class AdRuntimeState {
    public static volatile boolean stale;

    private AdRuntimeState() {
    }
}
