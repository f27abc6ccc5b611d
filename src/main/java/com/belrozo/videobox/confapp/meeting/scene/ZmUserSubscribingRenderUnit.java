/*
 * Starts and restarts a render unit's subscription to one user of one conference instance. A start
 * is refused until the renderer has given the unit a handle. Asking again for the user already
 * running changes nothing, and asking for a different user stops the current subscription before
 * recording the new one. Each unit builds its own ZmVideoSessionDelegate when it is constructed.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import com.belrozo.videobox.conference.dispatch.AudioHelper;

/**
 * A render unit that shows what one user of one conference instance sends (video or share): it
 * subscribes to the user it is started with, and moves to another user by stopping first.
 */
public abstract class ZmUserSubscribingRenderUnit extends ZmBaseRenderUnit implements IZmUserSubscribingRenderUnit {

    protected long mUserId;

    protected ZmUserSubscribingRenderUnit(int defaultConfInstType, int defaultScene, int priority) {
        super(false, defaultConfInstType, 0, defaultScene, priority, new ZmVideoSessionDelegate());
    }

    @Override
    public boolean startRunning(int confInstType, long userId) {
        // Refused with no renderer handle or with user 0; nothing is stored in that case.
        if (mRenderInfo == 0 || userId == 0) {
            return false;
        }
        // Example: while running user 5 of instance 1, another request for that same user returns
        // false without restarting.
        if (mRunning && AudioHelper.isSameUser(mConfInstType, mUserId, confInstType, userId)) {
            return false;
        }
        if (mRunning) {
            // Stops the current user before the fields change, so the stop runs on the user being
            // left. Example: running user 5 and asked for user 7, the unit stops, stores 7, starts
            // and returns true.
            stopRunning(false);
        }
        mConfInstType = confInstType;
        mUserId = userId;
        onStartedRunning();
        return true;
    }

    @Override
    public long getUserId() {
        return mUserId;
    }
}
