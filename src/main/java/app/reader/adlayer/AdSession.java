/*
 * A static reset that zeroes the flip, exposure and view counters of the current AdManager2,
 * clears its exceeded flag, and drops the current AdCounterState.
 */
package app.reader.adlayer;

/**
 * The ad counters of one reading session; reset when the reader closes.
 */
public class AdSession {

    public static void reset() {
        AdManager2 manager = AdManager2.instance;
        if (manager != null) {
            manager.flipCount = 0;
            manager.exposureCount = 0;
            manager.exceeded = false;
            manager.viewIndex = 0;
            manager.resetCount();
        }
        // Done even when there is no manager, so the next AdCounterState.get gives a fresh state.
        AdCounterState.current = null;
    }
}
