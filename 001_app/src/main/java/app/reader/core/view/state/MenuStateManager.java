package app.reader.core.view.state;

/**
 * Counts the settings changed while the menu is open: commit() keeps them as changed, clear()
 * starts a new count.
 */
public final class MenuStateManager {

    private static final MenuStateManager INSTANCE = new MenuStateManager();

    public int pendingChanges;
    public boolean settingsChanged;

    public static MenuStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onSettingChanged() {
        pendingChanges++;
    }

    public synchronized void commit() {
        if (pendingChanges > 0) {
            settingsChanged = true;
        }
    }

    public synchronized void clear() {
        pendingChanges = 0;
    }
}
