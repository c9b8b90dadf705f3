/*
 * Base for reader actions: it passes the controller to Action and holds the FBReader weakly, so
 * subclasses must check get() for null.
 */
package app.reader.action;

import java.lang.ref.WeakReference;

import app.reader.control.Action;
import org.velnonor.android.fbreader.FBReader;

import reader.ui.control.ReaderController;

public abstract class ReaderAction extends Action {

    public final WeakReference<FBReader> owner;

    public ReaderAction(FBReader owner, ReaderController host) {
        super(host);
        this.owner = new WeakReference<FBReader>(owner);
    }
}
