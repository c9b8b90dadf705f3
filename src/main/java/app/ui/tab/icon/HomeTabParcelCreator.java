/*
 * Rebuilds HomeFragmentTabHost.SavedState from a Parcel, passing null as the constructor's second
 * argument. It also allocates typed SavedState arrays for reading arrays from a Parcel.
 */
package app.ui.tab.icon;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.searchbox.novel.common.ui.bdview.tabs.HomeFragmentTabHost;

/**
 * 【View】Tab 的 State 转换器
 */

public class HomeTabParcelCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel p) {
        return new HomeFragmentTabHost.SavedState(p, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new HomeFragmentTabHost.SavedState[size];
    }
}
