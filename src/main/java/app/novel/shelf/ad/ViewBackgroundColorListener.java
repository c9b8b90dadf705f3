/*
 * Applies each animated int of a ValueAnimator as a background color. A RelativeCardView gets it
 * as its card background color; any other view gets it through setBackgroundColor.
 */
package app.novel.shelf.ad;

import android.animation.ValueAnimator;
import android.view.View;

import com.baidu.searchbox.novel.common.ui.cardview.RelativeCardView;

/**
 * 动态颜色改变
 */

public class ViewBackgroundColorListener implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    public ViewBackgroundColorListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast happens before the null check, so a non-Integer animated value throws even
        // without a view.
        int value = (int) valueAnimator.getAnimatedValue();
        if (view != null) {
            // RelativeCardView is checked first so its color goes through its own card method
            // rather than the generic View background.
            if (view instanceof RelativeCardView) {
                ((RelativeCardView) view).setCardBackgroundColor(value);
            } else {
                view.setBackgroundColor(value);
            }
        }
    }

}
