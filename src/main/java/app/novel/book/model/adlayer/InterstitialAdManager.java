/*
 * Keeps one ad container, asks the host's NovelAPIDelegate to fill it, then shows it in a dialog
 * on the given activity and reports the impression. show requests a new container when there is
 * none or when the old one belongs to another activity. refresh swaps in a fresh container for the
 * container's own activity. Without a delegate nothing is requested, so show returns early when no
 * container exists yet.
 */
package app.novel.book.model.adlayer;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.searchbox.novelinterface.NovelAPIDelegate;
import com.baidu.searchbox.novelinterface.info.NovelInfo;

import novel.base.book.api.delegate.EventBus;

/**
 * The interstitial ad over the reader: a dialog whose container the host's ad delegate fills.
 * refresh requests the next ad ahead into a container of its own; pendingShow asks the reader to
 * show it when it resumes.
 */
public class InterstitialAdManager {
    private static InterstitialAdManager instance;
    public boolean pendingShow;
    public FrameLayout container;
    public Dialog dialog;

    public static synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (container == null || container.getContext() != activity) {
            request(activity);
        }
        if (container == null) {
            return;
        }
        // A view can have only one parent, so the container is removed from its earlier dialog
        // first; otherwise setContentView would throw.
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        dialog = new Dialog(activity);
        dialog.setContentView(container);
        dialog.show();
        NovelAPIDelegate delegate = EventBus.novelApiDelegate;
        if (delegate != null) {
            delegate.onNotifyImpression(container);
        }
    }

    /**
     * Requests the next interstitial into a fresh container.
     */
    public void refresh() {
        if (container != null && container.getContext() instanceof Activity) {
            request((Activity) container.getContext());
        }
    }

    private void request(Activity activity) {
        NovelAPIDelegate delegate = EventBus.novelApiDelegate;
        if (delegate == null) {
            return;
        }
        // The field is replaced before the delegate is asked to fill the new container.
        container = new FrameLayout(activity);
        delegate.onRequestInterstitialAdView(container, new NovelInfo());
    }
}
