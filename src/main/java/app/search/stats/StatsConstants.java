package app.search.stats;

/**
 * Shared search-page constants: the hot-words address that Urls.load fills in and the delay before
 * the dialog shows.
 */
public class StatsConstants {

    /** The hot-words page of the keywords dialog; set by Urls.load. */
    public static String keywordsUrl;

    /** Time on a search result page before the hot-words dialog shows, in milliseconds. */
    public static final long KEYWORDS_DIALOG_DELAY = 30 * 1000L;
}
