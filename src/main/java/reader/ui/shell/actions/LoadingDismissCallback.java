/*
 * Redraws the reader widget when the loading view reports that it was dismissed.
 */
package reader.ui.shell.actions;

import org.velnonor.android.fbreader.FBReader;

import app.reader.menu.RetryCallback;

/**
 * When the loading view goes away the page under it is drawn again.
 */
public class LoadingDismissCallback implements RetryCallback {

    public final FBReader reader;

    public LoadingDismissCallback(FBReader reader) {
        this.reader = reader;
    }

    @Override
    public void onDismiss() {
        reader.refreshWidget();
    }
}
