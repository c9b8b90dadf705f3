/*
 * Uses one GradientDrawable as the background, rounded once at construction and recoloured on
 * demand without touching the child views.
 */
package com.baidu.searchbox.novel.common.ui.cardview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout drawn as a card with rounded corners; its card colour is set apart from its
 * content.
 */
public class RelativeCardView extends RelativeLayout {
    private final GradientDrawable card = new GradientDrawable();

    public RelativeCardView(Context context) {
        this(context, null);
    }

    public RelativeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels: at density 2.0 the radius is 16 px.
        card.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        setBackground(card);
    }

    public void setCardBackgroundColor(int color) {
        card.setColor(color);
        // Redraws at once so the new colour shows.
        invalidate();
    }
}
