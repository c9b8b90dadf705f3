/*
 * Passes BdDialog button clicks on to a View.OnClickListener fixed at construction, handing over
 * the same view.
 */
package app.dialog2;

import android.view.View;

import com.baidu.android.ext.widget.dialog.BdDialog;

/**
 * 转发View点击方法
 */
public class DialogViewClickForwarder implements BdDialog.OnButtonClickListener {

    public final View.OnClickListener listener;

    public DialogViewClickForwarder(View.OnClickListener onClickListener) {
        listener = onClickListener;
    }

    @Override
    public void onButtonClick(View v) {
        View.OnClickListener onClickListener = listener;
        // Null is allowed for the wrapped listener, and clicks are then dropped.
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }
}
