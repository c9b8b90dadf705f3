package app.reader.action;

import java.lang.ref.WeakReference;

import app.reader.control.Action;
import reader.core.fbreader.control.ReaderController;

public abstract class ReaderAction extends Action {

    /**
     * Held weakly so an action does not keep the activity alive. get() may return null.
     */
    public final WeakReference<ReaderActivity> owner;

    public ReaderAction(ReaderActivity owner, ReaderController host) {
        super(host);
        this.owner = new WeakReference<ReaderActivity>(owner);
    }
}
