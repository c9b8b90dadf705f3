/*
 * Applies each animated value of a ValueAnimator as the text color of one TextView, so the
 * animator must produce ARGB ints, such as one built with ofArgb.
 */
package app.novel.shelf.ad;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * 动态颜色改变
 */

public class TextColorListener implements ValueAnimator.AnimatorUpdateListener {

    public final TextView textView;

    public TextColorListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast throws if the animator yields a non-Integer value, even when textView is null.
        int value = (int) valueAnimator.getAnimatedValue();
        if (textView != null) {
            textView.setTextColor(value);
        }
    }

}
