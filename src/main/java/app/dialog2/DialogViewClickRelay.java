/*
 * Relays BdDialog button clicks to the View.OnClickListener given at construction; the clicked
 * view passes through, and a null listener leaves clicks unhandled.
 */
package app.dialog2;

import android.view.View;

import com.baidu.android.ext.widget.dialog.BdDialog;

/**
 * DialogView点击Relay
 */
public class DialogViewClickRelay implements BdDialog.OnButtonClickListener {
    public final View.OnClickListener mClickListener;

    public DialogViewClickRelay(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public void onButtonClick(View view) {
        View.OnClickListener clickListener = mClickListener;
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }
}
