/*
 * Holds one shared flag, volatile so a write from one thread is seen by others, which starts as
 * enabled.
 */
package engine.core.view.control;

/**
 * The read-mode switch of the menu: enabled while the switch is still new to the reader (not yet
 * used); the menu clears it once the mode was switched.
 */
public final class ReadModeSettings {

    public static final ReadModeSettings settings = new ReadModeSettings();

    public volatile boolean enabled = true;
}
