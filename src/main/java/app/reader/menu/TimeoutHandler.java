/*
 * Handler on the main looper that hides a LoadingView when its timeout message arrives, holding
 * the view only weakly.
 */
package app.reader.menu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Hides the loading view when its time is up (message 1, sent 5 s after an auto-hiding show). It
 * holds the view weakly so a pending message does not keep it alive.
 */
public class TimeoutHandler extends Handler {

    public final WeakReference<LoadingView> owner;

    public TimeoutHandler(LoadingView loadingView) {
        // Bound to the main looper so hideLoading runs on the UI thread whichever thread built the
        // handler.
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(loadingView);
    }

    @Override
    public void handleMessage(Message msg) {
        LoadingView loadingView = owner.get();
        // Other message codes, or a view already collected, do nothing.
        if (loadingView != null && msg.what == 1) {
            loadingView.hideLoading();
        }
    }
}
