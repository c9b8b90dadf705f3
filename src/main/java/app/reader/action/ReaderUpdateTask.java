/*
 * Runnable that refreshes the page items the reader currently has on screen.
 */
package app.reader.action;

import org.velnonor.android.fbreader.FBReader;

public class ReaderUpdateTask implements Runnable {
    public final FBReader reader;

    public ReaderUpdateTask(FBReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        // Content is reloaded only when a page controller exists.
        if (FBReader.getShiftViewController(reader) != null) {
            // The controller is looked up again here instead of reusing the result of the check.
            FBReader.getShiftViewController(reader).refreshVisibleItems();
        }
    }
}
