/*
 * Bridges a BdDialog button click to a View.OnClickListener with the same view argument, skipping
 * the call when no listener was supplied.
 */
package app.dialog2;

import android.view.View;

import com.baidu.android.ext.widget.dialog.BdDialog;

/**
 * 弹窗-View点击代理
 */
public class DialogViewClickProxy implements BdDialog.OnButtonClickListener {
    public final View.OnClickListener mOnClick;

    public DialogViewClickProxy(View.OnClickListener listener) {
        mOnClick = listener;
    }

    @Override
    public void onButtonClick(View t) {
        View.OnClickListener clickListener = mOnClick;
        if (clickListener != null) {
            clickListener.onClick(t);
        }
    }
}
