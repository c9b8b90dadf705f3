/*
 * Closes the reader's menu panel when a menu reports a cancel, but only if the activity still has
 * a reader controller.
 */
package app.reader.action;

import org.velnonor.android.fbreader.FBReader;

import app.reader.menu.CancelCallback;

public class CancelListener implements CancelCallback {

    /**
     * Held as a strong reference, unlike ReaderAction's weak owner.
     */
    public final FBReader reader;

    public CancelListener(FBReader reader) {
        this.reader = reader;
    }

    @Override
    public void onCancel() {
        // Hides the menu panel only when a controller exists.
        if (FBReader.getReaderController(reader) != null) {
            reader.hideMenuPanel();
        }
    }
}
