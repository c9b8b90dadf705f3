/*
 * Plays an animation on a held view: show starts it, and hide drops the view, after which
 * isVisible is false and startAnimation does nothing.
 */
package app.reader.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

public class AnimatedOverlay {

    public Animation animation;

    public View view;

    public AnimatedOverlay(Context context, ViewGroup parent) {

    }

    public synchronized void show() {
        startAnimation();
    }

    public synchronized void hide() {
        view = null;
    }

    /**
     * True only when a view is set and its visibility is neither GONE nor INVISIBLE.
     */
    public boolean isVisible() {
        return view != null && view.getVisibility() != View.GONE && view.getVisibility() != View.INVISIBLE;
    }

    public synchronized void startAnimation() {
        if (view != null && animation != null && !animation.hasStarted()) {
            view.startAnimation(animation);
        }
    }
}
