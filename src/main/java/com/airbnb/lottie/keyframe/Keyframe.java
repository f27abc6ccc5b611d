/*
 * Holds one keyframe segment: a start and end value of type T, the frame range they span, and the
 * easing used between them. Start and end frames are turned into progress fractions of the
 * composition's duration lazily, then cached on first use. containsProgress tests a progress value
 * against that half-open range. The float and int getters likewise unbox the start and end values
 * once and cache them. A keyframe without a composition covers the whole 0 to 1 range.
 */
package com.airbnb.lottie.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

/**
* Represents a segment of an animation.
*/
public class Keyframe<T> {
    /**
     * Sentinels marking the unboxed float and int caches as not yet filled; a real value equal to
     * one of them is simply unboxed again on each call.
     */
    private static final float UNSET_FLOAT = -3987645.8f;
    private static final int UNSET_INT = 784923401;

    // 动画执行器
    @Nullable private final Interpolator interpolator;
    /**
     * Per-axis easing set only by the split-axis constructors; each public constructor sets either
     * the single interpolator or this pair, never both.
     */
    @Nullable public final Interpolator xInterpolator;
    @Nullable public final Interpolator yInterpolator;

    public final float startFrame; // 动画开始的帧数
    /**
     * Mutable, but getEndProgress caches its result on first call, so changing endFrame afterwards
     * does not move the cached end progress.
     */
    @Nullable public Float endFrame = null;
    /**
     * Every constructor leaves both control points null.
     */
    public PointF pathCp1;
    public PointF pathCp2;

    @Nullable public final T startValue; // 开始值
    /**
     * Mutable like endFrame; once getFloatEndValue or getIntEndValue has cached it, a new endValue
     * is not seen by those getters.
     */
    @Nullable public T endValue; // 结束值

    private float floatStartValue = UNSET_FLOAT;
    private float floatEndValue = UNSET_FLOAT;

    private int intStartValue = UNSET_INT;
    private int intEndValue = UNSET_INT;
    /**
     * Float.MIN_VALUE means not computed yet; the progress getters fill these on their first call.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;

    /**
     * When null, as the single-value constructor sets it, the progress getters return the fixed 0
     * and 1.
     */
    @Nullable private final com.airbnb.lottie.LottieComposition composition;

    public Keyframe(com.airbnb.lottie.LottieComposition composition, @Nullable T startValue, @Nullable T endValue, @Nullable Interpolator interpolator,
                    float startFrame, @Nullable Float endFrame) {
        this.pathCp1 = null;
        this.pathCp2 = null;
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(com.airbnb.lottie.LottieComposition composition, @Nullable T startValue, @Nullable T endValue,
                    @Nullable Interpolator xInterpolator, @Nullable Interpolator yInterpolator, float startFrame, @Nullable Float endFrame) {
        this.pathCp1 = null;
        this.pathCp2 = null;
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    protected Keyframe(com.airbnb.lottie.LottieComposition composition, @Nullable T startValue, @Nullable T endValue,
                       @Nullable Interpolator interpolator, @Nullable Interpolator xInterpolator, @Nullable Interpolator yInterpolator,
                       float startFrame, @Nullable Float endFrame) {
        this.pathCp1 = null;
        this.pathCp2 = null;
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Builds a constant keyframe: start and end are the same value, no interpolator is set so
     * isStatic is true, and with no composition it spans progress 0 to 1.
     */
    public Keyframe(final T value) {
        this.pathCp1 = null;
        this.pathCp2 = null;
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    // 各种get方法
    public float getEndProgress() {
        // Without a composition there is no timeline to scale against, so the keyframe runs to the
        // end.
        if (this.composition == null) {
            return 1.0f;
        } else {
            if (this.endProgress == Float.MIN_VALUE) {
                if (this.endFrame == null) {
                    this.endProgress = 1.0f;
                } else {
                    // Example: composition starting at frame 0 and 60 frames long, keyframe from
                    // 15 to 45, gives start 15/60 = 0.25 and end 0.25 + 30/60 = 0.75.
                    this.endProgress = this.getStartProgress() + (this.endFrame - this.startFrame) / this.composition.getDurationFrames();
                }
            }
            return this.endProgress;
        }
    }

    public float getFloatEndValue() {
        if (this.floatEndValue == UNSET_FLOAT) {
            // Needs endValue to be a non-null Float: another type throws ClassCastException and
            // null throws NullPointerException on unboxing.
            this.floatEndValue = (Float)this.endValue;
        }
        return this.floatEndValue;
    }

    public float getFloatStartValue() {
        if (this.floatStartValue == UNSET_FLOAT) {
            this.floatStartValue = (Float)this.startValue;
        }
        return this.floatStartValue;
    }


    public int getIntEndValue() {
        if (this.intEndValue == UNSET_INT) {
            // Same rule as the float getters, but the value must be a non-null Integer.
            this.intEndValue = (Integer)this.endValue;
        }
        return this.intEndValue;
    }

    public int getIntStartValue() {
        if (this.intStartValue == UNSET_INT) {
            this.intStartValue = (Integer)this.startValue;
        }
        return this.intStartValue;
    }

    public float getStartProgress() {
        if (this.composition == null) {
            return 0.0f;
        } else {
            if (this.startProgress == Float.MIN_VALUE) {
                // Subtracting the composition's start frame measures progress from its first
                // frame: start frame 10, duration 100, keyframe at 35 gives 0.25.
                this.startProgress = (this.startFrame - this.composition.getStartFrame()) / this.composition.getDurationFrames();
            }
            return this.startProgress;
        }
    }

    // 当动画执行器,可用x和y的动画执行器这2个属性都为空的时候,就是静态值
    public boolean isStatic() {
        return this.interpolator == null && this.xInterpolator == null && this.yInterpolator == null;
    }

    public String toString() {
        return "Keyframe{startValue=" + this.startValue + ", endValue=" + this.endValue + ", startFrame=" + this.startFrame + ", endFrame=" + this.endFrame + ", interpolator=" + this.interpolator + '}';
    }

    public boolean containsProgress(@FloatRange(from = 0.0, to = 1.0) float progress) {
        // Half-open range, so when one keyframe's end progress equals the next one's start, that
        // boundary value matches only the later keyframe.
        return progress >= this.getStartProgress() && progress < this.getEndProgress();
    }
}
