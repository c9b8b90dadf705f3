package app.reader.action;

import reader.core.fbreader.control.ReaderController;

public class ReaderRefreshTask implements Runnable {
    public final ReaderActivity reader;

    public ReaderRefreshTask(ReaderActivity reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        // Re-applies the activity's current controller. Does nothing when there is none.
        ReaderController control = ReaderActivity.getController(reader);
        if (control != null) {
            ReaderActivity.setController(reader, control);
        }
    }
}
