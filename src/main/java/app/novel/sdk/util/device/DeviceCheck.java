/*
 * Answers night mode by asking NightModeHelper on every call; nothing is cached here, so each call
 * reads the current state.
 */
package app.novel.sdk.util.device;

import novel.sdk.core.theme.NightModeHelper;

public class DeviceCheck {
    /**
     * Whether the app shows its night theme, for which the alternate drawables are drawn.
     */
    public static boolean check() {
        return NightModeHelper.isNightMode();
    }
}
