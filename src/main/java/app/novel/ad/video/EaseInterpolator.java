/*
 * Maps animation progress through a piecewise curve for modes 1 and 2, which are identical. Any
 * other mode passes the input through unchanged.
 */
package app.novel.ad.video;

import android.view.animation.Interpolator;

/**
 * <p>Title: EaseInterpolator</p>
 * <p>Description: 分段动画插值器</p>
 */
public class EaseInterpolator implements Interpolator {

    public int mode;

    /**
     * EaseInterpolator 构造函数
     *
     * @param mode 动画模式
     */
    public EaseInterpolator(int mode) {
        this.mode = mode;
    }

    @Override
    public float getInterpolation(float input) {
        if (mode == 1) {
            // Worked values: 0.2 gives 0.066, and 0.3 gives about 0.1, where a flat hold at 0.1
            // begins. From 0.5 the output rises from 0.1 to 0.2 at 0.7. It then climbs steeply to
            // 0.8 at input 0.8 and steps to 1.
            if (input < 0.3) {
                return 0.33f*input;
            } else if (input < 0.5) {
                return 0.1f;
            } else {
                if (input < 0.7) {
                    return 0.5f*input-0.15f;
                }else if (input < 0.8){
                    return 6f*input-4f;
                }else {
                    return 1f;
                }
            }
        } else if (mode == 2) {
            if (input < 0.3) {
                return 0.33f*input;
            } else if (input < 0.5) {
                return 0.1f;
            } else {
                if (input < 0.7) {
                    return 0.5f*input-0.15f;
                }else if (input < 0.8){
                    return 6f*input-4f;
                }else {
                    return 1f;
                }
            }
        }
        return input;
    }
}
