/*
 * Clips the children to a rounded rectangle that is rebuilt on every size change and, once a
 * stroke colour is set, outlines that same rectangle on top of them. onSizeChanged derives bounds
 * and clipPath from the stroke width and radius. dispatchDraw reuses both on every frame, so
 * neither is recomputed until the view's size changes again.
 */
package com.garlaren.dsp.internal.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garlaren.dsp.internal.device.DensityUtils;

/**
 * A FrameLayout whose children are clipped to rounded corners, with an optional stroke along the
 * rounded edge. The stroke is drawn once a colour is set.
 */
public class RoundedCornerLayout extends FrameLayout {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private boolean strokeSet;

    public RoundedCornerLayout(Context context) {
        this(context, null);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The radius is 8 dp and the stroke is 1 dp; the class has no setter for either, so the
        // path built in onSizeChanged always uses these values.
        radius = DensityUtils.dpToPx(context, 8);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtils.dpToPx(context, 1));
        setWillNotDraw(false);
    }

    public void setCornerStrokeColor(String color) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, and that
        // happens before strokeSet is set, so the stroke stays off.
        strokePaint.setColor(Color.parseColor(color));
        strokeSet = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insetting by half the stroke width keeps the whole line inside the view; a 2 px stroke
        // gives bounds from 1 px to w - 1 px.
        float inset = strokePaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, w - inset, h - inset);
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The clip is saved and restored around the children only, so the stroke drawn afterwards
        // is unclipped and lies over the children's edges.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
        if (strokeSet) {
            canvas.drawRoundRect(bounds, radius, radius, strokePaint);
        }
    }
}
