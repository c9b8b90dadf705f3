/*
 * A Dialog that inflates the novel alert layout, wraps it in AlertDialogViews, and lets callers
 * set the message and negative button through chained setters. The cancelable flag and the cancel,
 * dismiss, key and show listeners are read from views only in show. They must be in views before
 * show is called; later changes apply at the next show.
 */
package com.baidu.android.ext.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.novelaarmerge.R;

import app.dialog.AlertDialogViews;
import app.dialog2.DialogDismissForwarder;
import app.dialog2.DialogViewClickForwarder;
import app.ui.drawable.SolidColorDrawable;

/**
 * An alert dialog: a message, a negative button and a close icon. Its listeners and cancelable
 * flag are kept in its views and set on the dialog when it is shown.
 */
public class BdDialog extends Dialog {

    /**
     * Told of a click on a button of the dialog, with the button's view.
     */
    public interface OnButtonClickListener {
        void onButtonClick(View view);
    }

    public final AlertDialogViews views;

    public BdDialog(Context context) {
        super(context);
        // Inflated with no parent, so the root's own layout params are dropped and the dialog
        // window sizes it.
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.novel_alert_dialog, null);
        setContentView(root);
        // The window draws nothing of its own; the layout's background is the dialog's.
        getWindow().setBackgroundDrawable(new SolidColorDrawable(Color.TRANSPARENT));
        views = new AlertDialogViews(root);
        views.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so the cancel listener from show runs before the
                // dialog is dismissed.
                cancel();
            }
        });
    }

    public BdDialog setMessage(CharSequence message) {
        views.messageView.setText(message);
        return this;
    }

    /**
     * The button's click reaches the listener, then dismisses the dialog.
     */
    public BdDialog setNegativeButton(CharSequence text, final OnButtonClickListener listener) {
        // Each call replaces the button's text and click handler, so only the last listener is
        // used.
        views.negativeButton.setText(text);
        views.negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, while the dialog is still showing, then the dialog
                // dismisses. The listener must not be null.
                listener.onButtonClick(v);
                dismiss();
            }
        });
        return this;
    }

    public BdDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        // Wraps a plain OnClickListener in DialogViewClickForwarder, so both overloads share the
        // click-then-dismiss path.
        return setNegativeButton(text, new DialogViewClickForwarder(listener));
    }

    @Override
    public void show() {
        setCancelable(views.cancelable);
        setOnCancelListener(views.cancelListener);
        // A new DialogDismissForwarder around views.dismissListener is made on every show.
        setOnDismissListener(new DialogDismissForwarder(views.dismissListener));
        setOnKeyListener(views.keyListener);
        setOnShowListener(views.showListener);
        super.show();
    }
}
