package reader.core.novel.control.settings;

/**
 * The controller's text-selection state (kept for the menus; it holds nothing yet).
 */
public final class SelectionState {
}
