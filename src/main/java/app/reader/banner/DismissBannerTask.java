/*
 * Runnable that sets the BannerAdManager's adView to GONE, so the banner also gives up its layout
 * space.
 */
package app.reader.banner;

import android.view.View;

import com.baidu.searchbox.reader.litereader.view.LiteReaderActivity;

/**
 * Hides the lite reader's banner view on the UI thread.
 */
public class DismissBannerTask implements Runnable {
    public final BannerAdManager manager;
    public final LiteReaderActivity activity;

    public DismissBannerTask(BannerAdManager manager, LiteReaderActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        // If there is no banner view yet, there is nothing to hide.
        if (manager.adView != null) {
            manager.adView.setVisibility(View.GONE);
        }
    }
}
