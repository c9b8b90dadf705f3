/*
 * Runnable that clears the reader's highlight region through ReaderAccess whenever run.
 */
package app.reader.autoscroll;

import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import app.reader.highlight.HighlightRegion;
import app.reader.menu.ReaderAccess;

public class ResetHighlightTask implements Runnable {
    /**
     * The widget argument is not stored, so every instance behaves alike.
     */
    public ResetHighlightTask(ZLAndroidWidget widget) {

    }

    @Override
    public void run() {
        // Passing null clears the current highlight region.
        ReaderAccess.setHighlight((HighlightRegion) null);
    }
}
