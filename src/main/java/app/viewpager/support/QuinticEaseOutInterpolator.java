/*
 * Quintic ease-out (t−1)^5+1, fast then slowing; 0.5 gives 0.96875.
 */
package app.viewpager.support;

import android.view.animation.Interpolator;

public class QuinticEaseOutInterpolator implements Interpolator {
  @Override
  public float getInterpolation(float t) {
    t -= 1.0f;
    return t * t * t * t * t + 1;
  }
}
