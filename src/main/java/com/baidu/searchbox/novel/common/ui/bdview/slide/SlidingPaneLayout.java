/*
 * Saves the AndroidX pane state inside this class's own SavedState, which adds no fields, and
 * unwraps it again on restore so the superclass only sees the state it produced; a Parcelable of
 * any other type is passed on untouched.
 */
package com.baidu.searchbox.novel.common.ui.bdview.slide;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.customview.view.AbsSavedState;

import app.animation.SlidingPaneStateCreator;

/**
 * The AndroidX SlidingPaneLayout, whose state is saved as this class's SavedState.
 */
public class SlidingPaneLayout extends androidx.slidingpanelayout.widget.SlidingPaneLayout {

    public SlidingPaneLayout(Context context) {
        super(context);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only the wrapper made by onSaveInstanceState is unwrapped; everything else goes to the
        // superclass as received.
        if (state instanceof SavedState) {
            state = ((SavedState) state).getSuperState();
        }
        super.onRestoreInstanceState(state);
    }

    public static class SavedState extends AbsSavedState {
        /**
         * Parcelable types must expose a static CREATOR that rebuilds them from a Parcel.
         */
        public static final Parcelable.Creator CREATOR = new SlidingPaneStateCreator();

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
        }
    }
}
