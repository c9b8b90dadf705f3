/*
 * Maps animation progress t to (t − 1)^5 + 1, so values rise fast and flatten near 1; t = 0.5
 * gives 0.96875.
 */
package app.animation;

import android.view.animation.Interpolator;

public class EaseOutQuintInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return (t * t * t * t * t) + 1.0f;
    }
}
