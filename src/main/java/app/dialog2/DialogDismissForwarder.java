/*
 * Forwards a dialog's dismiss callback to the listener given at construction, passing the same
 * DialogInterface through.
 */
package app.dialog2;

import android.content.DialogInterface;

/**
 * Dialog消失监听器Proxy
 */
public class DialogDismissForwarder implements DialogInterface.OnDismissListener {
    public final DialogInterface.OnDismissListener mDismissListener;

    public DialogDismissForwarder(DialogInterface.OnDismissListener onDismissListener) {
        this.mDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        DialogInterface.OnDismissListener onDismissListener = this.mDismissListener;
        // A null wrapped listener turns dismissal into a no-op instead of failing.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialogInterface);
        }
    }
}
