/*
 * Clears the reader's menu-opening flag, reaching the reader through the dismiss callback it was
 * given.
 */
package reader.ui.shell.actions;

import org.velnonor.android.fbreader.FBReader;

/**
 * Ends the second after a load during which the loading view does not schedule again.
 */
public class MenuOpeningResetTask implements Runnable {

    public final LoadingDismissCallback callback;

    public MenuOpeningResetTask(LoadingDismissCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        FBReader.setMenuOpening(callback.reader, false);
    }
}
