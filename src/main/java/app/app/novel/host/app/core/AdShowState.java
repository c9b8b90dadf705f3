/*
 * The two states the host hears for the in-reader ad.
 */
package app.app.novel.host.app.core;

/**
 * Show state of the in-reader ad reported to the host: shown, or discarded after an error.
 */
public enum AdShowState {
    SHOW, DISCARD
}
