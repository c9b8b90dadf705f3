/*
 * Holds the state every ad manager shares; subclasses supply dispatchAction, which moves
 * romDisplay, and may override release. romDisplay starts at 3, so a new manager reports no ad
 * until an action sets it to 0. clear frees the view and hands the bitmap back to the shared
 * recycler.
 */
package app.reader.adlayer;

import android.graphics.Bitmap;
import android.view.View;

import novel.reader.sdk.ad.AdBannerHost;
import novel.reader.sdk.media.bitmap.pool.RecyclerHolder;

/**
 * Base of the reader's ad managers: the ad view, its rendered bitmap and the display state
 * romDisplay (0 shown, 1 and 2 hidden by a page turn, 3 dismissed). romManufacturer is the render
 * state (3 rendered).
 */
public abstract class BaseAdManager {
    public View adView;
    public Bitmap cachedBitmap;
    public AdCallback callback;
    public int romManufacturer;
    public int romDisplay = 3;

    /**
     * Ads show unless an incentive-video reward is running.
     */
    public static boolean isAvailable() {
        return !AdBannerHost.getInstance().isRewardActive(null);
    }

    public boolean hasAd() {
        // True only when a view exists and the state is 0; a view kept while hidden counts as no
        // ad.
        return adView != null && romDisplay == 0;
    }

    public boolean isIdle() {
        return romDisplay == 3;
    }

    public boolean isStateOne() {
        return romDisplay == 1;
    }

    public boolean isStateTwo() {
        return romDisplay == 2;
    }

    public boolean isDismissed() {
        return romDisplay == 3;
    }

    public int getDefaultWidth() {
        // The full screen width in pixels from the view's resources, or 0 before a view exists.
        return adView != null ? adView.getResources().getDisplayMetrics().widthPixels : 0;
    }

    public abstract int dispatchAction(int action);

    public void release() {
    }

    /**
     * Moves the ad to the action's state (3 dismisses it), then releases the manager.
     */
    public void release(int action) {
        dispatchAction(action);
        release();
    }

    /**
     * Drops the ad view and recycles its rendered bitmap.
     */
    public void clear() {
        adView = null;
        if (cachedBitmap != null) {
            RecyclerHolder.recycler.recycle(cachedBitmap);
            cachedBitmap = null;
        }
        // The render state goes back to 0, while romDisplay is left as it was.
        romManufacturer = 0;
    }
}
