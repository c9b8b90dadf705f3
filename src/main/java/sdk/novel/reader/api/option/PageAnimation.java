/*
 * Constants compared by identity; shift and scroll both refer to the shift view.
 */
package sdk.novel.reader.api.option;

/**
 * How a page turn is shown. scroll is the vertical list reading of the shift view.
 */
public enum PageAnimation {
    none,
    curl,
    slide,
    shift,
    scroll
}
