package app.reader.action;

import novel.base.book.model.access.CancelCallback;

public class CancelListener implements CancelCallback {

    public final ReaderActivity reader;

    public CancelListener(ReaderActivity reader) {
        this.reader = reader;
    }

    @Override
    public void onCancel() {
        // Hides the menu panel only when a controller exists.
        if (ReaderActivity.getController(reader) != null) {
            ReaderActivity.getController(reader).hideMenuPanel();
        }
    }
}
