/*
 * Only one state exists; having no cache entry means no bitmap.
 */
package app.reader.autoscroll;

/**
 * The state of a page's bitmap in the page list's cache; a page with no entry has none yet.
 */
public enum PageBitmapState {
    ready
}
