/*
 * Registers the activity's actions again on its current reader controller, and does nothing when
 * the activity has no controller.
 */
package app.reader.action;

import org.velnonor.android.fbreader.FBReader;

import reader.ui.control.ReaderController;

public class ReaderRefreshTask implements Runnable {
    public final FBReader reader;

    public ReaderRefreshTask(FBReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        ReaderController control = FBReader.getReaderController(reader);
        if (control != null) {
            FBReader.registerActions(reader, control);
        }
    }
}
