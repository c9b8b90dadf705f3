package app.reader.action;

public class ReaderUpdateTask implements Runnable {
    public final ReaderActivity reader;

    public ReaderUpdateTask(ReaderActivity reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        // Content is reloaded only when a page controller exists.
        if (ReaderActivity.getPageController(reader) != null) {
            ReaderActivity.getPageController(reader).loadContent();
        }
    }
}
