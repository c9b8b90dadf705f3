/*
 * A global volatile flag, true by default, so a write on any thread is seen by readers on other
 * threads.
 */
package app.reader.adlayer;

/**
 * The host's switch of the reader's paged view: with enabled false the page-turn keys turn no
 * page.
 */
public final class AdLayerSettings {
    public static volatile boolean enabled = true;

    private AdLayerSettings() {
    }
}
