/*
 * The two states a chapter load passes through, in that order.
 */
package reader.ui.base.catalog.progress;

/**
 * Where the loading of a chapter stands: PREPARING while it is fetched (after a purchase), READY
 * once its text is in.
 */
public enum LoadPhase {
    PREPARING,
    READY
}
