/*
 * Holds registered ZmRenderAnimation objects in one shared instance and calls run on each whenever
 * schedule is invoked; each animation throttles itself.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

public class ZmRenderAnimationScheduler {
    private static ZmRenderAnimationScheduler sInstance = new ZmRenderAnimationScheduler();
    private ArraySet<ZmRenderAnimation> mAnimations = new ArraySet<>();

    private ZmRenderAnimationScheduler() {
    }

    @NonNull
    public static ZmRenderAnimationScheduler getInstance() {
        return sInstance;
    }

    public void registerAnim(@NonNull ZmRenderAnimation anim) {
        // ArraySet keeps one entry per animation, so registering twice has no extra effect.
        mAnimations.add(anim);
    }

    public void unregisterAnim(@NonNull ZmRenderAnimation anim) {
        // Terminates the animation even if it was never registered.
        anim.terminate();
        mAnimations.remove(anim);
    }

    public void schedule() {
        for (ZmRenderAnimation anim : mAnimations) {
            anim.run();
        }
    }
}
