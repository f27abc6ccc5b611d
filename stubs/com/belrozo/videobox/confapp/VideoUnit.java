// Stands in for the native renderer's video unit: the animation frames drawn over a video.
package com.belrozo.videobox.confapp;

import android.graphics.Rect;
import android.util.SparseArray;

public class VideoUnit {
    /** animation index -> frame identifier being drawn. */
    private final SparseArray<Integer> mAnimations = new SparseArray<>();

    public boolean addRenderAnimationFrame(int animIndex, Rect position, int frameId) {
        mAnimations.put(animIndex, frameId);
        return true;
    }

    /** The frame being drawn in the animation slot, or null. */
    public Integer getRenderAnimationFrame(int animIndex) {
        return mAnimations.get(animIndex);
    }

    public boolean removeRenderAnimation(int animIndex) {
        if (mAnimations.get(animIndex) == null) {
            return false;
        }
        mAnimations.remove(animIndex);
        return true;
    }
}
