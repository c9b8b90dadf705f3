package app.reader.action;

import org.velnonor.android.fbreader.FBReader;

import reader.ui.control.ReaderController;

public class FlipCheckAction extends ReaderAction {
    public FlipCheckAction(FBReader owner, ReaderController host) {
        super(owner, host);
    }

    @Override
    public void perform(Object... params) {
        // Acts only while the activity is alive and its menu is open.
        if (owner != null && owner.get() != null && owner.get().isMenuHiding()) {
            owner.get().hideMenuPanel();
        }
    }
}
