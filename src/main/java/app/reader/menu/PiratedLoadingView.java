/*
 * Shows a centred loading panel in the parent, like the plain loading panel but with its own
 * layout and no close button. Each show stores the ReaderInfo listener that the timeout handler
 * later reads, picks the text colour for night or day mode and re-adds the layout. With autoHide,
 * a timeout message goes through LoadingTipHandler after 5000 ms. hide makes the layout GONE and
 * clears any pending timeout.
 */
package app.reader.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.novelaarmerge.R;

import app.novel.reader.core.lite.callback.ReaderInfo;
import app.reader.view.AccountManager;

public class PiratedLoadingView {

    public LinearLayout layout;

    public Context context;

    public ViewGroup parent;

    public TextView messageView;

    /**
     * The handler holds this view weakly, so a pending timeout does not keep it alive.
     */
    public LoadingTipHandler handler = new LoadingTipHandler(this);

    public ReaderInfo listener;

    public PiratedLoadingView(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
        inflateView();
    }

    public synchronized void hide() {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
        handler.removeMessages(1);
    }

    public synchronized void show(ReaderTask task, ReaderInfo listener) {
        showWithAutoHide(false, task, listener);
    }

    /**
     * 显示加载提示，autoHide为true时5秒后发送超时消息
     */
    public synchronized void showWithAutoHide(boolean autoHide, ReaderTask task, ReaderInfo aListener) {
        // Logged-in users get neither the panel nor the timeout.
        if (AccountManager.isLoggedIn()) {
            return;
        }
        if (layout != null && messageView != null) {
            if (parent != null) {
                // Removing the layout first lets repeated shows re-add it without an
                // IllegalStateException for a view that already has a parent.
                parent.removeView(layout);
                this.listener = aListener;
                if (ReaderAccess.isNightMode()) {
                    messageView.setTextColor(context.getResources().getColor(R.color.color_88ffffff));
                } else {
                    messageView.setTextColor(context.getResources().getColor(R.color.ffffff));
                }

                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);

                parent.addView(layout, layoutParam);
                layout.setVisibility(View.VISIBLE);
            }
        }

        // The timeout is sent even when the layout or parent was missing and nothing was shown.
        if (autoHide) {
            handler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    public final void inflateView() {
        if (layout == null) {
            LayoutInflater factory = LayoutInflater.from(context);
            // Inflated without a parent, so layout params are supplied only when show adds it to
            // the parent.
            layout = (LinearLayout) factory.inflate(R.layout.bdreader_main_loading_layout_pirated, null, false);
            messageView = (TextView) layout.findViewById(R.id.message);
            layout.setClickable(true);
        }
    }
}
