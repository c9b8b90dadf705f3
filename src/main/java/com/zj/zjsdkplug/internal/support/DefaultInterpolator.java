/*
 * Maps animation progress 0..1 onto a cosine curve: 0 gives 0, 0.5 gives 0.5 and 1 gives 1, with a
 * flat slope at both ends.
 */
package com.zj.zjsdkplug.internal.support;

import android.animation.TimeInterpolator;

/**
 * Starts and ends slowly, faster in the middle, as Android's animations do by default.
 */
public class DefaultInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) (Math.cos((input + 1) * Math.PI) / 2.0D) + 0.5F;
    }
}
