/*
 * Sets the reader controller's paused flag from ReaderAccess.shouldPause for the host activity,
 * checked each time the task runs.
 */
package app.reader.action;

import app.reader.menu.ReaderAccess;

public class ModeSyncTask implements Runnable {
    public final ReaderActivity reader;

    public ModeSyncTask(ReaderActivity reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        ReaderActivity.getController(reader).paused = ReaderAccess.shouldPause(reader.getHostActivity());
    }
}
