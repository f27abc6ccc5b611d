/*
 * Integer counterpart of the offset callback: getValue lerps between the start and end integers at
 * the interpolated keyframe progress and adds the held value from b.
 */
package com.airbnb.lottie.keyframe;

import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;

public class h extends LottieValueCallback<Integer> {
    // 如果设置了静态值,则直接使用这个值,否则就会重写这个方法自己实现
    public Integer b(LottieFrameInfo<Integer> frameInfo) {
        if (this.value == null) {
            throw new IllegalArgumentException("You must provide a static value in the constructor , call setValue, or override getValue.");
        } else {
            return this.value;
        }
    }

    @Override
    public Integer getValue(LottieFrameInfo<Integer> frameInfo) {
        // Only the implicit no-argument constructor exists here, so the offset must reach the
        // inherited value field some other way, or b throws.
        int value = MiscUtils.lerp(frameInfo.getStartValue(), frameInfo.getEndValue(), frameInfo.getInterpolatedKeyframeProgress());
        return this.b(frameInfo) + value;
    }
}
