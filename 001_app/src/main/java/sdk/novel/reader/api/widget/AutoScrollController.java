package sdk.novel.reader.api.widget;

import reader.ui.text.view.android.scroll.AutoScrollManager;
import sdk.novel.reader.api.facade.ReaderFacade;

/**
 * Starts the reader's automatic page turning.
 */
public final class AutoScrollController {

    private static final AutoScrollController INSTANCE = new AutoScrollController();

    public static AutoScrollController getInstance() {
        return INSTANCE;
    }

    /**
     * Starts turning the reader's pages automatically, one every intervalMillis.
     */
    public void start(long intervalMillis) {
        if (ReaderFacade.getWidget() != null) {
            AutoScrollManager.start(ReaderFacade.getWidget(), intervalMillis);
        }
    }
}
