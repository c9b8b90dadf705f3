/*
 * Keeps the time in the hour and minute fields and writes it out as zero-padded text through
 * setTime, which also shows that text as the summary. The value comes from storage or the default,
 * is edited in a fresh TimePicker each time the dialog opens, and is committed only when the
 * dialog closes positively; instance state carries the two numbers.
 */
package com.baidu.searchbox.novel.common.widget.bdbase;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.Locale;

import app.ui.preference.parcel.TimePickerParcelCreator;

/**
 * A preference holding a time of day, kept as "HH:mm" and picked in a dialog.
 */
public class TimePickerPreference extends DialogPreference {
    public int hour;
    public int minute;
    public TimePicker timePicker;

    public TimePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        // Locale.US keeps ASCII digits whatever the device locale, so the stored text parses back;
        // 7 and 5 give "07:05".
        String time = String.format(Locale.US, "%02d:%02d", hour, minute);
        persistString(time);
        setSummary(time);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Stored text falls back to "00:00"; when not restoring, defaultValue is cast to String,
        // so a default of any other type throws.
        String time = restoreValue ? getPersistedString("00:00") : (String) defaultValue;
        if (time != null && time.contains(":")) {
            String[] parts = time.split(":");
            // For "07:05" this sets 7 and 5 and stores the value again; text without a colon is
            // ignored and the fields keep 0, while a non-numeric part throws
            // NumberFormatException.
            setTime(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        }
    }

    @Override
    protected View onCreateDialogView() {
        timePicker = new TimePicker(getContext());
        timePicker.setIs24HourView(true);
        // Seeds the picker from the fields, so reopening shows the last committed time.
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        return timePicker;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // Cancelling leaves the fields and storage untouched.
            setTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.hour = hour;
        savedState.minute = minute;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Restoring goes through setTime, so the saved time is also persisted and shown.
        setTime(savedState.hour, savedState.minute);
    }

    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator CREATOR = new TimePickerParcelCreator();

        public int hour;
        public int minute;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel source) {
            super(source);
            hour = source.readInt();
            minute = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(hour);
            dest.writeInt(minute);
        }
    }
}
