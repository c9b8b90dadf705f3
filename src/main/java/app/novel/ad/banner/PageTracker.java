/*
 * Singleton holding one volatile page id, so a write on one thread is visible to readers on
 * others.
 */
package app.novel.ad.banner;

/**
 * The id of the reader page the ad shows on, set by the reader when the page changes.
 */
public final class PageTracker {
    private static final PageTracker instance = new PageTracker();
    public volatile String pageId;

    public static PageTracker getInstance() {
        return instance;
    }
}
