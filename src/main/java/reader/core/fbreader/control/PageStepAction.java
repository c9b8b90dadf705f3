/*
 * Action that moves the host's page widget one page in a fixed direction: canExecute checks the
 * host's voice state, and perform passes the direction to the widget.
 */
package reader.core.fbreader.control;

import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import app.reader.control.Action;
import reader.ui.control.ReaderController;

/**
 * Turns one page forward or back ("nextPage", "previousPage"). The voice's own page turn
 * ("nextPageVoice") runs while reading aloud; the others wait until the voice is off.
 */
public class PageStepAction extends Action {

    public final boolean forward;
    public final boolean fromVoice;

    public PageStepAction(ReaderController controller, boolean forward) {
        this(controller, forward, false);
    }

    public PageStepAction(ReaderController controller, boolean forward, boolean fromVoice) {
        super(controller);
        this.forward = forward;
        this.fromVoice = fromVoice;
    }

    @Override
    public boolean canExecute() {
        // A fromVoice action is always allowed; any other action runs only when the host reports
        // that no voice is active.
        return fromVoice || !this.host.isVoiceActive();
    }

    @Override
    public void perform(Object... params) {
        ZLAndroidWidget widget = this.host.getViewWidget();
        // With no widget attached, the call does nothing.
        if (widget != null) {
            widget.turnPage(forward);
        }
    }
}
