// Stands in for the native renderer's video unit: the animation frames drawn over a video.
package com.belrozo.videobox.confapp;

import android.util.SparseArray;

public class VideoUnit {
    /** animation index -> frame identifier being drawn at position. */
    private final SparseArray<int[]> mAnimations = new SparseArray<>();

    public boolean addRenderAnimationFrame(int animIndex, int position, int frameId) {
        mAnimations.put(animIndex, new int[]{position, frameId});
        return true;
    }

    public boolean removeRenderAnimation(int animIndex) {
        if (mAnimations.get(animIndex) == null) {
            return false;
        }
        mAnimations.remove(animIndex);
        return true;
    }
}
