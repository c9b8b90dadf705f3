/*
 * Callback for a switch between night mode and day mode.
 */
package app.nightmode;

public interface EventListener {
    void onNightModeChanged(boolean isNightMode);
}
