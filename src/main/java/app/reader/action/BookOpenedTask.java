/*
 * A Runnable bound to the FBReader it serves; it does nothing once that activity is finishing.
 */
package app.reader.action;

import org.velnonor.android.fbreader.FBReader;

/**
 * Runs on the UI thread once the reader has opened its book: the host hears that reading started
 * (EnterReaderTask), and the menu and page are brought up to date.
 */
public class BookOpenedTask implements Runnable {
    public final FBReader reader;

    public BookOpenedTask(FBReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        if (reader.isFinishing()) {
            return;
        }
        if (FBReader.peekBookInfo(reader) != null) {
            // Only a reader that has book info tells the host; the menu and widget refresh below
            // runs either way.
            new EnterReaderTask(reader).run();
        }
        reader.refreshMenuState();
        reader.refreshWidget();
    }
}
