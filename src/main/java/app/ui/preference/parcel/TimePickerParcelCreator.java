/*
 * Serves as the Parcelable.Creator for TimePickerPreference.SavedState: it rebuilds a SavedState
 * from a Parcel and allocates typed SavedState arrays.
 */
package app.ui.preference.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.searchbox.novel.common.widget.bdbase.TimePickerPreference;

/**
 * 时间选择器的Parcel转换
 */

public class TimePickerParcelCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new TimePickerPreference.SavedState(source);
    }

    @Override
    public Object[] newArray(int size) {
        // The array's elements start out null.
        return new TimePickerPreference.SavedState[size];
    }
}
