/*
 * Exposes AdHost's single instance under the PageAdManager type.
 */
package app.reader.adlayer;

/**
 * The reader's page ad manager as the voice bridge and the theme switch name it: the same bottom
 * banner as AdHost.
 */
public class PageAdManager extends AdHost {

    /**
     * The one bottom-banner manager, the same instance AdHost.getInstance gives.
     */
    public static PageAdManager getInstance() {
        // AdHost's instance must be a PageAdManager, or this cast throws ClassCastException.
        return (PageAdManager) AdHost.getInstance();
    }
}
