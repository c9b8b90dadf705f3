/*
 * Delivers the loading timeout for a PiratedLoadingView and holds that view weakly. On message 1
 * it calls onLoadingTimeout on the reader listener for the listener's host context, but only when
 * the view, its ReaderInfo listener and that reader listener all exist.
 */
package app.reader.menu;

import android.os.Handler;
import android.os.Message;

import com.baidu.searchbox.reader.litereader.view.LiteReaderView;

import java.lang.ref.WeakReference;

import app.novel.reader.core.lite.callback.ReaderInfo;

public class LoadingTipHandler extends Handler {
    public WeakReference<PiratedLoadingView> owner;

    public LoadingTipHandler(PiratedLoadingView loadingView) {
        owner = new WeakReference<>(loadingView);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (owner == null) {
            return;
        }
        PiratedLoadingView loadingView = owner.get();
        if (loadingView != null) {
            switch (msg.what) {
                case 1:
                    // Drops any other queued timeout messages so they do not fire afterwards.
                    loadingView.handler.removeMessages(1);
                    ReaderInfo callback = loadingView.listener;
                    if (callback == null) {
                        return;
                    }
                    if (LiteReaderView.getReaderListener(callback.host.context) != null) {
                        LiteReaderView.getReaderListener(callback.host.context).onLoadingTimeout();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
