/*
 * Keeps one shared TimeInterpolator and an integer lerp helper that rounds to the nearest whole
 * step between two ints.
 */
package com.zj.zjsdkplug.internal.support;

import android.animation.TimeInterpolator;

public class Interpolators {

    /**
     * Shared interpolator instance.
     */
    public static TimeInterpolator interpolator = new DefaultInterpolator();

    /**
     * simple linear interpolation, from a-b via a fraction value between 0 to 1.
     *
     * @param a        a value
     * @param b        b value
     * @param fraction a float 0 <= fraction <= 1
     * @return the interpolated integer. always returns a if the fraction is 0 and
     * b if the fraction is 1.
     */
    public static int lerp(int a, int b, float fraction) {
        // The scaled difference is rounded before being added to a, so lerp(10, 20, 0.25f) gives
        // 10 + round(2.5) = 13. Fractions outside 0..1 are not clamped, so they extrapolate past a
        // or b.
        return a + Math.round(fraction * (b - a));
    }
}
