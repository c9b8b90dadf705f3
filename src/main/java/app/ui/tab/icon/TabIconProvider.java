/*
 * Generic supplier returning one tab item's view of type T.
 */
package app.ui.tab.icon;

/**
 * Gives a view of a tab item, made on the first call.
 */
public interface TabIconProvider<T> {
    T get();
}
