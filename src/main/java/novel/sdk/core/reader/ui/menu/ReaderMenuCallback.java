/*
 * Declares the single callback through which the menu passes its integer action codes to the
 * reader.
 */
package novel.sdk.core.reader.ui.menu;

/**
 * The lite reader's side of its menu: told of a menu action, such as 65536 (the reader's
 * brightness was changed) or 131072 (brightness is handed back to the system).
 */
public interface ReaderMenuCallback {

    void onMenuAction(int action);
}
