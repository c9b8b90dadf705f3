/*
 * Manages the reader's banner ad as a lazily created singleton. Construction clears the loaded
 * flag and binds no view, which posts a show task to the reader activity's UI thread when one
 * exists. showBanner asks the banner host to load the "banner" slot, and dispatchAction turns
 * action codes into posted show or dismiss tasks, returning the state kept in the inherited
 * romDisplay.
 */
package app.reader.banner;

import android.text.TextUtils;
import android.view.View;

import com.baidu.searchbox.reader.litereader.view.LiteReaderActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import app.novel.book.model.ReaderBannerHost;
import app.reader.menu.ReaderAccess;
import app.reader.adlayer.BaseAdManager;

public class BannerAdManager extends BaseAdManager {
    public static BannerAdManager instance;
    /**
     * Static and reset to false by every constructor call, so a new instance after release starts
     * unloaded; showBanner sets it.
     */
    public static AtomicBoolean loaded;

    public BannerAdManager() {
        loaded = new AtomicBoolean(false);
        bindBanner(null, "");
    }

    public static BannerAdManager getInstance() {
        if (instance == null) {
            synchronized (BannerAdManager.class) {
                if (instance == null) {
                    instance = new BannerAdManager();
                }
            }
        }
        return instance;
    }


    public final synchronized void showBanner() {
        ReaderBannerHost bannerHost = ReaderAccess.getBannerHost();
        if (bannerHost == null) return;
        loaded.set(true);
        bannerHost.load("banner");
    }

    /**
     * Only drops the singleton reference; the next getInstance reruns the constructor.
     */
    public void release() {
        if (instance != null) {
            instance = null;
        }
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void bindBanner(View view, String dockPos) {
        adView = view;
        LiteReaderActivity activity = ReaderAccess.getActivity();

        if (activity != null) {
            activity.runOnUiThread(new ShowBannerTask(BannerAdManager.this, activity));
        }
        int curStatus = romDisplay;
        // An empty or null dockPos, as passed by the constructor, binds without loading; any other
        // value also loads the banner.
        if (!TextUtils.isEmpty(dockPos)) {
            showBanner();
        }
    }

    @Override
    public int dispatchAction(int action) {
        switch (action) {
            case 0:
                LiteReaderActivity dockActivity = ReaderAccess.getActivity();
                if (dockActivity != null) {
                    dockActivity.runOnUiThread(new ShowBannerTask(BannerAdManager.this, dockActivity));
                }
                break;
            // The dismiss task is posted only if not already dismissed, but romDisplay becomes 3
            // either way.
            case 3:
                if (!isDismissed()) {
                    LiteReaderActivity releaseActivity = ReaderAccess.getActivity();
                    if (releaseActivity != null) {
                        releaseActivity.runOnUiThread(new DismissBannerTask(BannerAdManager.this, releaseActivity));
                    }
                }
                romDisplay = 3;
                break;
            default:
                break;
        }

        return romDisplay;
    }
}
