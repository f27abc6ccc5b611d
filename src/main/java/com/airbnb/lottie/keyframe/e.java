/*
 * Interpolates between two PointF values by blending their x and y coordinates separately with
 * MiscUtils.lerp.
 */
package com.airbnb.lottie.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.LottieInterpolatedValue;

public class e extends LottieInterpolatedValue<PointF> {
    private final PointF g_3 = new PointF();

    public e(PointF startValue, PointF endValue) {
        super(startValue, endValue);
    }

    public e(PointF startValue, PointF endValue, Interpolator interpolator) {
        super(startValue, endValue, interpolator);
    }

    // 计算对应的坐标点
    @Override
    PointF interpolateValue(PointF startValue, PointF endValue, float fraction) {
        // Writes into one PointF owned by the instance, so each call overwrites the point returned
        // by the previous call; a caller that keeps the result must copy it.
        this.g_3.set(MiscUtils.lerp(startValue.x, endValue.x, fraction), MiscUtils.lerp(startValue.y, endValue.y, fraction));
        return this.g_3;
    }
}
