/*
 * The constants are declared in page order, from previous to next.
 */
package reader.core.engine.base.view;

/**
 * Which page a view is asked about: the one before, the one shown, or the one after.
 */
public enum ReaderMode {
    previous,
    current,
    next
}
