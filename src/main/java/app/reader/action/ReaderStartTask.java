/*
 * Has the page controller prepare its view and then load content, in that order, each time the
 * task runs.
 */
package app.reader.action;

public class ReaderStartTask implements Runnable {
    public final ReaderActivity reader;

    public ReaderStartTask(ReaderActivity reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        ReaderActivity.getPageController(reader).prepareView();
        ReaderActivity.getPageController(reader).loadContent();
    }
}
