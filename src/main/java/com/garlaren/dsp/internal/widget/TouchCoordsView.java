/*
 * Records the down and up positions of each gesture in dispatchTouchEvent, before any child sees
 * the event, so the positions are kept even when a child consumes the touch. getTouchCoords hands
 * out the one shared mutable holder, and the next gesture overwrites it. ACTION_CANCEL is not
 * recorded, so after a cancelled gesture the up values still belong to the gesture before it.
 */
package com.garlaren.dsp.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * A FrameLayout that remembers where the last touch went down and came up, in its own
 * coordinates, so a click report can say where the user tapped.
 */
public class TouchCoordsView extends FrameLayout {
    private final TouchCoords touchCoords = new TouchCoords();

    public static class TouchCoords {
        public int downX;
        public int downY;
        public int upX;
        public int upY;

        /**
         * Builds a fresh map of boxed values each call, so a map already returned does not change
         * when later touches update the fields.
         */
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("down_x", downX);
            map.put("down_y", downY);
            map.put("up_x", upX);
            map.put("up_y", upY);
            return map;
        }
    }

    /**
     * LayoutInflater needs a (Context, AttributeSet) constructor, and this class declares only
     * this one, so it must be created in code.
     */
    public TouchCoordsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Coordinates are relative to this view and cut toward zero by the int cast; 12.7
            // becomes 12.
            touchCoords.downX = (int) event.getX();
            touchCoords.downY = (int) event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            touchCoords.upX = (int) event.getX();
            touchCoords.upY = (int) event.getY();
        }
        // Recording never consumes the event; dispatch goes on exactly as for a plain FrameLayout.
        return super.dispatchTouchEvent(event);
    }

    public TouchCoords getTouchCoords() {
        return touchCoords;
    }
}
