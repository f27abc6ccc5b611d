/*
 * Float value callback that returns the keyframes' interpolated value shifted by a fixed offset.
 * getValue lerps between the frame's start and end values at the interpolated keyframe progress,
 * then adds the value held by the callback, read through b.
 */
package com.airbnb.lottie.keyframe;

import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;

import androidx.annotation.NonNull;

public class g extends LottieValueCallback<Float> {
    /**
     * Throws IllegalArgumentException when no value is held, so getValue fails as well unless a
     * value came from the one-argument constructor or was set some other way.
     */
    public Float b(LottieFrameInfo<Float> frameInfo) {
        if (this.value == null) {
            throw new IllegalArgumentException("You must provide a static value in the constructor , call setValue, or override getValue.");
        } else {
            return this.value;
        }
    }

    public g() {
    }

    public g(@NonNull Float value) {
        super(value);
    }

    @Override
    public Float getValue(LottieFrameInfo<Float> frameInfo) {
        float value = MiscUtils.lerp(frameInfo.getStartValue(), frameInfo.getEndValue(), frameInfo.getInterpolatedKeyframeProgress());
        return value + b(frameInfo);
    }
}
