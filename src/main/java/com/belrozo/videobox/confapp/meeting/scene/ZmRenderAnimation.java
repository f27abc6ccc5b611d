/*
 * Plays a frame list taken from ZmRenderAnimationDataCache into the VideoUnit slot given by
 * mAnimIndex. Each run call adds at most one frame, throttled by the FPS setting, and terminate
 * removes the slot's animation from the video unit.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.VideoUnit;

import java.util.ArrayList;

import us.zoom.androidlib.utils.WrongThreadReporter;

public class ZmRenderAnimation {
    private static final String TAG = "ZmRenderAnimation";


    private int mFPS;

    @NonNull
    private Rect mAnimPos = new Rect();

    @NonNull
    private VideoUnit mVideoUnit;
    private int mAnimIndex;

    @NonNull
    private ArrayList<ZmRenderAnimationFrame> mData = new ArrayList<>();

    private long mLastRunTime;
    private int mFrameDuration;

    private int mCurrentFrameIndex;

    public ZmRenderAnimation(@NonNull VideoUnit videoUnit, int animIndex) {
        mVideoUnit = videoUnit;
        mAnimIndex = animIndex;
    }

    public void setAnimPos(@NonNull Rect animPos) {
        mAnimPos = animPos;
    }

    public void setPredefinedAnim(@NonNull ZmRenderAnimationDataCache.Anim anim) {
        ZmRenderAnimationDataCache mAnimDataManager = ZmRenderAnimationDataCache.getInstance();
        // Uses the cache's shared list directly; the cache loads and stores it on the first
        // request.
        mData = mAnimDataManager.getAnimationData(anim);
    }

    public void setFPS(int FPS) {
        mFPS = FPS;
        // Integer milliseconds per frame: FPS 20 gives 50 and FPS 30 gives 33, while FPS 0 throws
        // ArithmeticException. Until this method is called the duration is 0, so no run call is
        // throttled.
        mFrameDuration = (1000 / mFPS);

    }

    public void run() {
        long now = System.currentTimeMillis();
        if (now - mLastRunTime < mFrameDuration) {
            return;
        }
        if (mData.isEmpty()) {
            return;
        }
        // Wraps back to the first frame, so the animation loops.
        if (mCurrentFrameIndex >= mData.size()) {
            mCurrentFrameIndex = 0;
        }
        ZmRenderAnimationFrame frame = mData.get(mCurrentFrameIndex++);
        // The index has already advanced but mLastRunTime is not updated, so the next call tries
        // the following frame without waiting.
        if (frame == null) {
            WrongThreadReporter.logWarning("ZmRenderAnimation.run: frame is null!");
            return;
        }
        if (frame.isDataReady()) {
            mVideoUnit.addRenderAnimationFrame(mAnimIndex, mAnimPos, frame.getIdentifier());
        }
        mLastRunTime = now;
    }

    public void terminate() {
        mVideoUnit.removeRenderAnimation(mAnimIndex);
    }
}
