/*
 * Action with no parameters or checks of its own; it asks the host controller to refresh its view.
 */
package reader.core.fbreader.control.page;

import app.reader.control.Action;
import reader.ui.control.ReaderController;

/**
 * "refreshPage": lays the page out again and draws it.
 */
public class PageRefreshAction extends Action {

    public PageRefreshAction(ReaderController controller) {
        super(controller);
    }

    @Override
    public void perform(Object... params) {
        this.host.refreshView();
    }
}
