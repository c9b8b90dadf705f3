package app.reader.action;

import reader.core.fbreader.control.ReaderController;

public class FlipCheckAction extends ReaderAction {
    public FlipCheckAction(ReaderActivity owner, ReaderController host) {
        super(owner, host);
    }

    @Override
    public void perform(Object... params) {
        // Acts only while the activity is alive and its menu is visible.
        if (owner != null && owner.get() != null && owner.get().isMenuVisible()) {
            owner.get().hideMenu();
        }
    }
}
