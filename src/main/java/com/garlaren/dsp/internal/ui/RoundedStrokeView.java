/*
 * Rounded-corner layout whose three constructors each pass the same stroke colour string to
 * setCornerStrokeColor, so instances built in code and inflated from XML look the same.
 */
package com.garlaren.dsp.internal.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 设置一层半透明橙色边线的圆角布局
 */
public class RoundedStrokeView extends RoundedCornerLayout {

    public RoundedStrokeView(Context context) {
        super(context);
        setCornerStrokeColor("#99FAA810");
    }

    public RoundedStrokeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCornerStrokeColor("#99FAA810");
    }


    public RoundedStrokeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCornerStrokeColor("#99FAA810");
    }


}
