/*
 * Refreshes the visible rows of the scroll-mode controller if the reader has one.
 */
package reader.ui.shell.actions;

import org.velnonor.android.fbreader.FBReader;

/**
 * Redraws the scroll-mode list a moment after it was reset.
 */
public class ShiftRefreshTask implements Runnable {

    public final FBReader reader;

    public ShiftRefreshTask(FBReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        // Each run looks the controller up anew; with none, it does nothing.
        if (FBReader.getShiftViewController(reader) != null) {
            FBReader.getShiftViewController(reader).refreshVisibleItems();
        }
    }
}
