/*
 * Lets a plain View.OnClickListener serve as a BdDialog button-click listener, calling onClick
 * with the clicked view; a null listener makes every click a no-op.
 */
package app.dialog2;

import android.view.View;

import com.baidu.android.ext.widget.dialog.BdDialog;

/**
 * 弹窗-View点击Adapter
 */
public class DialogViewClickAdapter implements BdDialog.OnButtonClickListener {

    public final View.OnClickListener mListener;

    public DialogViewClickAdapter(View.OnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onButtonClick(View t) {
        View.OnClickListener onClickListener = this.mListener;
        if (onClickListener != null) {
            onClickListener.onClick(t);
        }
    }
}
