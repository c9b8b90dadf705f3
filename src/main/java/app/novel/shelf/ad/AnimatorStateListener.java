/*
 * Forwards an Animator's start and end events to an AnimationCallback's onStart and onEnd. Cancel
 * and repeat events are ignored, and a null callback makes every event a no-op.
 */
package app.novel.shelf.ad;

import android.animation.Animator;

/**
 * 动画过程回调
 */

public class AnimatorStateListener implements Animator.AnimatorListener {

    public final AnimationCallback listener;

    public AnimatorStateListener(AnimationCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Android also calls onAnimationEnd after a cancel, so onEnd still fires for cancelled
        // animations.
        if (listener != null) {
            listener.onEnd();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

}
