/*
 * NightModeHelper calls this with the new theme value, only when that value changes.
 */
package novel.sdk.core.theme.listener;

public interface NightModeListener {
    void onNightModeChanged(boolean isNightMode);
}
