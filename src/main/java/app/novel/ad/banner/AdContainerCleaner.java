/*
 * Clears the ad_view_container inside the close handler owner's root view when that view exists,
 * then turns AdSwitch and AdPlayerSwitch back on.
 */
package app.novel.ad.banner;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.example.novelaarmerge.R;

import app.app.novel.media.core.model.core.AdSwitch;
import app.app.novel.media.core.model.kit.AdPlayerSwitch;
import app.novel.text.size.AdContainerHelper;

public class AdContainerCleaner implements Runnable {

    public final AdCloseHandler host;

    public AdContainerCleaner(AdCloseHandler bannerHost) {
        host = bannerHost;
    }

    @Override
    public void run() {
        // The root view is read each time run executes, not when the cleaner is built, so the
        // owner's state at that moment decides whether anything is cleared.
        RelativeLayout relativeLayout = host.owner.rootView;
        // Both switches below are re-enabled even when there is no root view and nothing was
        // cleared.
        if (relativeLayout != null) {
            AdContainerHelper.clear(
                    (ViewGroup) relativeLayout.findViewById(R.id.ad_view_container));
        }
        AdSwitch.setEnabled(true);
        AdPlayerSwitch.setEnabled(true);
    }
}
