/*
 * Contract through which the page animation queries the in-page ad; getInstance always returns the
 * AdManager2 singleton, so every caller shares one implementation.
 */
package app.novel.ad;

import android.graphics.Bitmap;

import app.reader.adlayer.AdConfig;
import app.reader.adlayer.AdManager2;

/**
 * The in-page ad as the page animation asks it: the reader's primary ad manager, AdManager2.
 */
public interface AdInterface {

    /**
     * A static interface method, called as AdInterface.getInstance(); implementing classes do not
     * inherit it.
     */
    static AdInterface getInstance() {
        return AdManager2.getInstance();
    }

    void setForward(boolean forward);

    AdConfig getAdConfig();

    boolean isAdShowing();

    boolean isAdPending();

    boolean isAdPage();

    void onAdShown(int from);

    Bitmap getAdBitmap();
}
