/*
 * Maps an animation fraction through a cubic Bezier curve from (0,0) to (1,1) with two given
 * control points. getInterpolation walks the curve's x in 4096 steps, finds the first step whose x
 * reaches the input, and returns that step's y. lastIndex carries the found step between calls, so
 * the next search starts where the last one stopped.
 */
package app.ui.animation.bezier;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class BezierInterpolator implements Interpolator {
    public int lastIndex = 0;
    public final PointF controlPoint1 = new PointF();
    public final PointF controlPoint2 = new PointF();

    public BezierInterpolator(float controlX1, float controlY1, float controlX2,
                              float controlY2) {
        controlPoint1.x = controlX1;
        controlPoint1.y = controlY1;

        controlPoint2.x = controlX2;
        controlPoint2.y = controlY2;
    }

    // 三次贝塞尔曲线在 t 处的取值，a、b、c、d 为四个控制点的坐标
    public final double calcBezier(double t, double a, double b, double c, double d) {
        // Example: t=0.5, a=0, b=0.25, c=0.75, d=1 gives 0.125 + 0.28125 + 0.09375 + 0 = 0.5.
        double u = 1.0 - t;
        double tt = t * t;
        double uu = u * u;
        return tt * t * d + (u * 3.0 * tt * c + (uu * 3.0 * t * b + uu * u * a));
    }

    @Override
    public float getInterpolation(float x) {
        float t = x;
        // With control x values in 0..1, the x curve only rises, so an input below the saved
        // step's x must lie earlier on the curve.
        if (lastIndex > 0 && calcBezier(lastIndex * 1f / 4096f, 0, controlPoint1.x, controlPoint2.x, 1) > x) {
            lastIndex = 0;
        }
        // 从上次的位置开始，以 1/4096 为步长查找 x 达到输入值的 t
        for(int i = lastIndex; i < 4096; i++) {
            t = i * 1f / 4096f;
            double estimateX = calcBezier(t, 0, controlPoint1.x, controlPoint2.x, 1);
            if (estimateX >= x) {
                // Saved so the next call resumes here. A smaller input than the saved step
                // restarts the search from 0.
                lastIndex = i;
                break;
            }
        }
        // If no step reaches x, for example with an input above 1, t stays at step 4095 of 4096.
        double result = calcBezier(t, 0, controlPoint1.y, controlPoint2.y, 1);
        // Results above 0.999 snap to exactly 1, and the search restarts from 0 for the next run.
        if (result > 0.999) {
            result = 1.0d;
            lastIndex = 0;
        }
        return (float)result;
    }
}
