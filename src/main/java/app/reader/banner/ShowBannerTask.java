/*
 * Runnable that makes the BannerAdManager's adView visible and sets romDisplay back to 0.
 */
package app.reader.banner;

import android.view.View;

import com.baidu.searchbox.reader.litereader.view.LiteReaderActivity;

/**
 * Shows the lite reader's banner view on the UI thread.
 */
public class ShowBannerTask implements Runnable {
    public final BannerAdManager manager;
    public final LiteReaderActivity activity;

    public ShowBannerTask(BannerAdManager manager, LiteReaderActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        // A missing view or a finishing activity skips the show, and romDisplay then keeps its
        // value.
        if (manager.adView == null || activity.isFinishing()) {
            return;
        }
        manager.adView.setVisibility(View.VISIBLE);
        manager.romDisplay = 0;
    }
}
