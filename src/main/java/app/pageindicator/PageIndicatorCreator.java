/*
 * Restores NovelDrawablePageIndicator.SavedState from a Parcel and allocates SavedState arrays of
 * the requested size when Android unparcels saved view state.
 */
package app.pageindicator;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.searchbox.novel.common.ui.bdview.customs.viewpager.NovelDrawablePageIndicator;

public class PageIndicatorCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel input) {
        return new NovelDrawablePageIndicator.SavedState(input, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new NovelDrawablePageIndicator.SavedState[size];
    }
}
