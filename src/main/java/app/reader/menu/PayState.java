/*
 * Two-value state telling whether the pay view covers the page.
 */
package app.reader.menu;

/**
 * Whether the pay view over the page is shown.
 */
public enum PayState {
    Show,
    Hide
}
