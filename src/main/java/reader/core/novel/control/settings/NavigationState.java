package reader.core.novel.control.settings;

/**
 * The controller's navigation state (kept for the menus; it holds nothing yet).
 */
public final class NavigationState {
}
