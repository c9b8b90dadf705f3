/*
 * Constants are declared in reading order, so ordinal 0 is previous, 1 current and 2 next.
 */
package reader.ui.text.engine.page;

/**
 * The pages the widget keeps drawn: the one before, the one shown, and the one after.
 */
public enum PageIndex {
    previous,
    current,
    next
}
