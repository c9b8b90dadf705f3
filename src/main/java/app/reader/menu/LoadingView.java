/*
 * Shows a centred loading panel in the parent, with an optional close button and a five-second
 * timeout message sent through TimeoutHandler. Each show stores the retry and cancel callbacks and
 * re-adds the inflated layout to the parent. hideLoading hides the panel, runs the reader's
 * follow-up steps through the retry callback and clears any pending timeout; cancel does the same
 * and then calls the cancel callback. After reset the layout is null, so later show calls skip the
 * panel.
 */
package app.reader.menu;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.novelaarmerge.R;

import org.velnonor.android.fbreader.FBReader;

import app.reader.view.AccountManager;
import reader.ui.shell.actions.LoadingDismissCallback;
import reader.ui.shell.actions.MenuOpeningResetTask;

public class LoadingView {

    public LinearLayout layout;

    public RetryCallback listener;

    public CancelCallback cancelListener;

    public Context context;

    public View closeButton;

    /**
     * Set to true when the panel is shown and to false when hideLoading hides it.
     */
    public boolean visible;

    public ViewGroup parent;

    public TextView messageView;

    /**
     * Posts and clears message 1, the timeout, for this view.
     */
    public TimeoutHandler handler = new TimeoutHandler(this);

    public LoadingView(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
        this.visible = false;
        inflateView();
    }

    public synchronized void hideLoading() {
        if (layout != null) {
            visible = false;
            layout.setVisibility(View.GONE);
            if (listener != null) {
                // The cast requires listener to be a LoadingDismissCallback; any other
                // RetryCallback throws ClassCastException.
                LoadingDismissCallback callback = (LoadingDismissCallback) listener;
                FBReader.triggerUserEdu(callback.reader);
                // The menu-opening flag is set, and a MenuOpeningResetTask is posted 1000 ms later
                // on the reader's delay handler, only when book info exists, its sourceType is not
                // 4 and no opening is already in progress. The delay handler is created on first
                // need.
                if (FBReader.peekBookInfo(callback.reader) != null && FBReader.peekBookInfo(callback.reader).sourceType != 4 && !FBReader.isMenuOpening(callback.reader)) {
                    FBReader.setMenuOpening(callback.reader, true);
                    if (FBReader.getDelayHandler(callback.reader) == null) {
                        FBReader.setDelayHandler(callback.reader, new Handler());
                    }
                    FBReader.setDelayRunnable(callback.reader, new MenuOpeningResetTask(callback));
                    FBReader.getDelayHandler(callback.reader).postDelayed(FBReader.getDelayRunnable(callback.reader), 1000L);
                }
                // onDismiss runs whenever a listener is set, whether or not the menu step ran.
                callback.onDismiss();
            }
        }
        // The pending timeout is cleared even when the layout is null.
        handler.removeMessages(1);
    }

    public synchronized void cancel() {
        hideLoading();
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    public void setBackground(int color) {
        if (layout != null) {
            layout.setBackgroundColor(color);
        }
    }

    public synchronized void show(RetryCallback listener, CancelCallback cancelCallback) {
        showWithListener(false, listener, cancelCallback);
    }

    /**
     * 显示加载提示，autoHide为true时显示关闭按钮并在5秒后发送超时消息
     */
    public synchronized void showWithListener(boolean autoHide, RetryCallback aListener, CancelCallback aCancelCallback) {
        // Logged-in users get neither the panel nor the timeout.
        if (AccountManager.isLoggedIn()) {
            return;
        }
        if (layout != null && messageView != null) {
            if (parent != null) {
                // The layout is removed before it is re-added, because adding a view that already
                // has a parent throws IllegalStateException; repeated shows therefore reuse one
                // layout.
                parent.removeView(layout);

                closeButton.setVisibility(autoHide ? View.VISIBLE : View.GONE);

                this.listener = aListener;
                this.cancelListener = aCancelCallback;

                if (ReaderAccess.isNightMode()) {
                    messageView.setTextColor(context.getResources().getColor(R.color.color_88ffffff));
                } else {
                    messageView.setTextColor(context.getResources().getColor(R.color.ffffff));
                }

                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);

                parent.addView(layout, layoutParam);
                visible = true;
                layout.setVisibility(View.VISIBLE);
            }
        }

        // The timeout is sent even when the layout or parent was missing and nothing was shown.
        if (autoHide) {
            handler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    public synchronized void reset() {
        layout = null;
        handler.removeMessages(1);
    }

    public final void inflateView() {
        if (layout == null) {
            LayoutInflater factory = LayoutInflater.from(context);
            layout = (LinearLayout) factory.inflate(R.layout.bdreader_main_loading_layout, null, false);
            messageView = (TextView) layout.findViewById(R.id.message);
            layout.setClickable(true);
            // A tap on the close button goes to a RetryClickListener bound to this view.
            closeButton = layout.findViewById(R.id.close);
            closeButton.setOnClickListener(new RetryClickListener(this));
        }
    }
}
