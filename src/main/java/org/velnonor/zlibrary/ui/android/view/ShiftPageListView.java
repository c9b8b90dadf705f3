/*
 * A list view that can report page positions from its own counters instead of the real list. While
 * in background, the first and last visible positions come from values captured when background
 * state began and shifted by turnPage. When ReaderFacade reports ready, the first position is
 * currentPage, which turnPage or saveCurrentPage set.
 */
package org.velnonor.zlibrary.ui.android.view;

import android.content.Context;
import android.util.Log;
import android.widget.ListView;

import app.common.util.StringUtils;
import sdk.novel.reader.api.facade.ReaderFacade;

public class ShiftPageListView extends ListView {

    public static final String TAG = "ShiftPageListView";


    public int scrollState;
    public int currentPage;
    public int firstVisiblePage;
    public int lastVisiblePage;
    public boolean inBackground = false;

    public ShiftPageListView(Context context) {
        super(context);
    }

    /**
     * Advances the current page by one; in background the captured range shifts with it, so a
     * range of 4 to 6 becomes 5 to 7.
     */
    public void turnPage() {
        currentPage++;
        if (inBackground) {
            firstVisiblePage++;
            lastVisiblePage++;
            Log.d(TAG, StringUtils.newBuilder("turn page current first visible page index = ").append(firstVisiblePage).toString());
            Log.d(TAG, StringUtils.newBuilder("turn page current last visible page index = ").append(lastVisiblePage).toString());
        }
    }

    public void saveCurrentPage() {
        currentPage = super.getFirstVisiblePosition();
    }

    /**
     * The ready check comes first, so currentPage is returned even while the view is in
     * background.
     */
    @Override
    public int getFirstVisiblePosition() {
        if (ReaderFacade.isReady()) {
            return this.currentPage;
        }
        if (inBackground) {
            return firstVisiblePage;
        } else {
            return super.getFirstVisiblePosition();
        }
    }

    @Override
    public int getLastVisiblePosition() {
        if (inBackground) {
            return lastVisiblePage;
        } else {
            return super.getLastVisiblePosition();
        }
    }

    public int getScrollState() {
        return scrollState;
    }

    /**
     * Real positions are captured only on the switch into background, so repeated true calls keep
     * a range that turnPage has already shifted.
     */
    public void setInBackgroundState(boolean isInBackground) {
        if (!this.inBackground && isInBackground) {
            firstVisiblePage = super.getFirstVisiblePosition();
            lastVisiblePage = super.getLastVisiblePosition();
        }
        this.inBackground = isInBackground;
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

}
