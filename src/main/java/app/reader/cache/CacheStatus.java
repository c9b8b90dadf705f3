/*
 * Lists the chapter load states. Because the page list maps ordinals to page kinds, reordering or
 * inserting constants changes which page a state shows.
 */
package app.reader.cache;

/**
 * The load state of a chapter of the open book. The page list picks its page kind by ordinal:
 * LOADING shows the loading view, EMPTY the loading view while the data is asked for, the three
 * failures the error page with its retry button, FAILED_LOGIN_ERROR the login page, and the two
 * pay states the pay page.
 */
public enum CacheStatus {
    READY,
    LOADING,
    EMPTY,
    FAILED_NETWORK_DATA_ERROR,
    FAILED_DATA_ERROR,
    FAILED_UNKNOWN_ERROR,
    FAILED_LOGIN_ERROR,
    FAILED_PAY_ERROR,
    FAILED_PAY_PREVIEW
}
