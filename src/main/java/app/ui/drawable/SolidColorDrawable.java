/*
 * A ColorDrawable filled with one color. draw only defers to ColorDrawable, so it draws exactly as
 * its parent does.
 */
package app.ui.drawable;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;

/**
 * 提供了一个允许变透明的纯色背景类
 */
public class SolidColorDrawable extends ColorDrawable {

    public SolidColorDrawable(int color) {
        super(color);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

}
