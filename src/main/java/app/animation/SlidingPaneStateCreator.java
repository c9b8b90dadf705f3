/*
 * Rebuilds SlidingPaneLayout.SavedState objects from a Parcel and allocates typed SavedState
 * arrays, as Android's Parcelable restore path requires.
 */
package app.animation;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.searchbox.novel.common.ui.bdview.slide.SlidingPaneLayout;

public class SlidingPaneStateCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return new SlidingPaneLayout.SavedState(in, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new SlidingPaneLayout.SavedState[size];
    }
}
