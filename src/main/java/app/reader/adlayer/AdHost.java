/*
 * Manages the bottom banner as a lazily made singleton, built as a PageAdManager. dispatchAction
 * is the single path for state changes: it needs a live reader, makes the FrameLayout container on
 * the first show, sets romDisplay, and posts the show or hide task to the UI thread. Banners are
 * loaded through AdBannerTask, either at once or posted on the container, and the banner on screen
 * is also painted onto page bitmaps for flips. destroy hides the banner, frees the view and
 * bitmap, and drops the singleton.
 */
package app.reader.adlayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.searchbox.novelinterface.NovelAPIDelegate;

import org.velnonor.android.fbreader.FBReader;

import app.reader.menu.ReaderAccess;
import novel.base.book.api.delegate.EventBus;
import reader.core.engine.base.view.ReaderMode;
import reader.ui.text.engine.page.PageIndex;

/**
 * The reader's bottom banner: a container in FBReader's banner layout that the host's ad delegate
 * fills (AdBannerTask). show(0) attaches and shows it, show(3) hides it; the state is romDisplay
 * as in every ad manager.
 */
public class AdHost extends BaseAdManager {
    /** A banner is requested again after this time on screen. */
    public static final long REFRESH_MILLIS = 30000;
    /**
     * Public, and set to null by destroy; getInstance builds a new one on the next use.
     */
    public static AdHost instance;

    protected AdHost() {
    }

    public static synchronized AdHost getInstance() {
        if (instance == null) {
            instance = new PageAdManager();
        }
        return instance;
    }

    public void show(int action) {
        dispatchAction(action);
    }

    public boolean isShowing() {
        return romDisplay == 0;
    }

    @Override
    public int dispatchAction(int action) {
        FBReader reader = ReaderAccess.getReader();
        if (reader == null) {
            // With no reader, no state changes and the current state is returned.
            return romDisplay;
        }
        if (action == 0) {
            if (!isAvailable()) {
                // While a reward is active, the show request is ignored and the banner keeps its
                // state.
                return romDisplay;
            }
            if (adView == null) {
                // Created once and reused across hides and shows.
                adView = new FrameLayout(reader);
            }
            // Set before the show task runs, so isShowing is true at once.
            romDisplay = 0;
            reader.runOnUiThread(new SecondaryAdShowTask(this, reader));
        } else if (action == 3) {
            romDisplay = 3;
            reader.runOnUiThread(new SecondaryAdHideTask(this, reader));
        } else {
            // Any other action, such as 1 or 2 for a page turn, only records the state.
            romDisplay = action;
        }
        return romDisplay;
    }

    /**
     * The container the banner is requested into.
     */
    public ViewGroup getContainer(View view) {
        return view instanceof ViewGroup ? (ViewGroup) view : null;
    }

    /**
     * The banner is on screen: its impression goes to the host's ad delegate.
     */
    public void onShown() {
        NovelAPIDelegate delegate = EventBus.novelApiDelegate;
        if (delegate != null && adView instanceof ViewGroup) {
            delegate.onNotifyImpression((ViewGroup) adView);
        }
    }

    /**
     * Requests a banner: at once when delay is 0 and the container is still empty, else after the
     * delay.
     */
    public void scheduleShow(int delay) {
        if (!(adView instanceof ViewGroup)) {
            return;
        }
        if (delay == 0) {
            // The first request goes out only into an empty container, but a refresh is queued
            // every time.
            if (((ViewGroup) adView).getChildCount() == 0) {
                new AdBannerTask(this).run();
            }
            // Example: delay 0 on an empty container requests a banner now and again 30000 ms
            // later.
            adView.postDelayed(new AdBannerTask(this), REFRESH_MILLIS);
        } else {
            adView.postDelayed(new AdBannerTask(this), delay);
        }
    }

    /**
     * Shows the page ad (0) or hides it (3) as the page in sight asks.
     */
    public void setPageFlag(int flag) {
        dispatchAction(flag);
    }

    /**
     * Draws the banner at the bottom of a page bitmap made for a page flip, so the flip shows it
     * too. Without a banner on screen the bitmap stays as it is.
     */
    public Bitmap applyBitmap(Bitmap bitmap, ReaderMode mode) {
        // An unusable bitmap, a hidden banner, or one not yet laid out leaves the bitmap
        // untouched.
        if (bitmap == null || bitmap.isRecycled() || !isShowing() || adView == null
                || adView.getWidth() == 0 || adView.getHeight() == 0) {
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        // Example: a 1920 px bitmap with a 150 px banner gets the banner drawn from y 1770 down to
        // the bottom.
        canvas.translate(0, bitmap.getHeight() - adView.getHeight());
        adView.draw(canvas);
        return bitmap;
    }

    /**
     * The banner drawn at the bottom of the bitmap of the page at index, for a page turn.
     */
    public Bitmap addBannerIfNeed(Bitmap bitmap, PageIndex index) {
        // ReaderMode.valueOf throws IllegalArgumentException when the index's name has no
        // ReaderMode constant of the same name.
        return applyBitmap(bitmap, ReaderMode.valueOf(index.name()));
    }

    public boolean isAdVisible() {
        // Needs both state 0 and the container's own visibility.
        return isShowing() && adView != null && adView.getVisibility() == View.VISIBLE;
    }

    /**
     * Drops the banner shown, keeping the container.
     */
    public void resetAdView() {
        if (adView instanceof ViewGroup) {
            ((ViewGroup) adView).removeAllViews();
        }
    }

    public void showAdView() {
        dispatchAction(0);
    }

    public void refreshAdView() {
        if (adView != null) {
            new AdBannerTask(this).run();
        }
    }

    public void refresh() {
        refreshAdView();
    }

    public void scheduleRefresh(long delayMillis) {
        if (adView != null) {
            adView.postDelayed(new AdBannerTask(this), delayMillis);
        }
    }

    /**
     * The reader resumed: a banner on screen is requested again.
     */
    public void onResume() {
        if (isShowing()) {
            refreshAdView();
        }
    }

    public void destroy() {
        // Hiding is dispatched before clear drops the view and its bitmap.
        dispatchAction(3);
        if (adView != null) {
            adView.removeCallbacks(null);
        }
        clear();
        instance = null;
    }
}
