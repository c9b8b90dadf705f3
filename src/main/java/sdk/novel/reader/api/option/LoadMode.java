/*
 * Modes are matched by identity; the two IMMEDIATELY modes name a single source, while OFFLINEABLE
 * depends on whether a local copy exists.
 */
package sdk.novel.reader.api.option;

/**
 * How a queued load may reach its data: from the network at once, from the local copy at once,
 * from the local copy when there is one, or the book's last-page data.
 */
public enum LoadMode {
    ONLINEIMMEDIATELY,
    OFFLINEIMMEDIATELY,
    OFFLINEABLE,
    LAST_PAGE_DATA
}
