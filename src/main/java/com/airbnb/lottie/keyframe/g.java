package com.airbnb.lottie.keyframe;

import androidx.annotation.NonNull;

public class g extends j<Float> {
    /**
     * Returns the static value. Unless overridden, it throws IllegalArgumentException when none
     * was set.
     */
    public Float b(b_2<Float> frameInfo) {
        if (this.c == null) {
            throw new IllegalArgumentException("You must provide a static value in the constructor , call setValue, or override getValue.");
        } else {
            return (Float)this.c;
        }
    }

    public g() {
    }

    public g(@NonNull Float value) {
        super(value);
    }

    @Override
    public Float a(b_2<Float> frameInfo) {
        // The value computed from frameInfo is offset by b(frameInfo), so b must either have a
        // value or be overridden.
        float value = com.airbnb.lottie.y.g.c((Float)frameInfo.g(), (Float)frameInfo.b(), frameInfo.c());
        return value + b(frameInfo);
    }
}
