/*
 * Implemented by ad views that name the inner view to render for the page.
 */
package app.reader.menu;

import android.view.View;

/**
 * An ad view whose picture on the page is drawn from an inner view rather than from the whole
 * view (AdManager2 renders that inner view into the page bitmap).
 */
public interface BitmapAdView {

    View getBitmapView();
}
