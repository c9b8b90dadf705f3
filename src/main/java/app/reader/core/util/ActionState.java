/*
 * Three-valued check flag; the third value means neither checked nor unchecked applies.
 */
package app.reader.core.util;

/**
 * The check state an action gives its menu item: unchecked, checked, or not checkable.
 */
public enum ActionState {
    B3_FALSE,
    B3_TRUE,
    B3_UNDEFINED
}
