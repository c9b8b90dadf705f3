/*
 * One volatile static flag, so a write from any thread is seen by every reader.
 */
package reader.core.engine.android.ui.shift;

/**
 * Whether the shift (vertical scroll) reader may be used.
 */
public final class ShiftSettings {
    public static volatile boolean enabled;

    private ShiftSettings() {
    }
}
