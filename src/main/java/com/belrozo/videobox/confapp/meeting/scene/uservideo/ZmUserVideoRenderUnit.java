/*
 * Subscribes to one user's video and refreshes itself, through updateUnit, when an event concerns
 * that user. Refreshing only happens while the unit runs. Events without a user list always
 * refresh. List events refresh only when the list names this unit's user in its conference
 * instance.
 */
package com.belrozo.videobox.confapp.meeting.scene.uservideo;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.meeting.scene.IZmVideoRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmUserSubscribingRenderUnit;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeListInfo;

/**
 * Shows one user's camera video. It subscribes to the user it is started with and refreshes its
 * extensions when that user's video, audio, name or picture changes.
 */
public class ZmUserVideoRenderUnit extends ZmUserSubscribingRenderUnit implements IZmVideoRenderUnit {

    /**
     * Counts refreshes actually done, that is, those received while running.
     */
    private int mUpdates;

    public ZmUserVideoRenderUnit(int defaultConfInstType, int defaultScene) {
        super(defaultConfInstType, defaultScene, DEFAULT_PRIORITY);
    }

    public ZmUserVideoRenderUnit(int defaultConfInstType, int defaultScene, int priority) {
        super(defaultConfInstType, defaultScene, priority);
    }

    /** How often the unit has been refreshed for its user's changes. */
    public int getUpdateCount() {
        return mUpdates;
    }

    private boolean isMine(@NonNull UserInstTypeListInfo info) {
        // Whether the event's list names mUserId within this unit's conference instance type.
        return AudioHelper.containsUser(getConfInstType(), mUserId, info);
    }

    private void refresh() {
        // Events while stopped are dropped rather than queued, and they are not counted.
        if (!mRunning) {
            return;
        }
        mUpdates++;
        updateUnit();
    }

    @Override
    public void onAudioStatusChanged() {
        // The no-argument event variants refresh without checking which user they concern.
        refresh();
    }

    @Override
    public void onAudioStatusChanged(@NonNull UserInstTypeListInfo userInstTypeListInfo) {
        if (isMine(userInstTypeListInfo)) {
            refresh();
        }
    }

    @Override
    public void onVideoStatusChanged() {
        refresh();
    }

    @Override
    public void onVideoStatusChanged(@NonNull UserInstTypeListInfo userInstTypeListInfo) {
        if (isMine(userInstTypeListInfo)) {
            refresh();
        }
    }

    @Override
    public void onPictureReady() {
        refresh();
    }

    @Override
    public void onPictureReady(@NonNull UserInstTypeListInfo userInstTypeListInfo) {
        if (isMine(userInstTypeListInfo)) {
            refresh();
        }
    }

    @Override
    public void onNameChanged(@NonNull UserInstTypeInfo userInstTypeInfo) {
        // Name changes carry a single user, so they are matched directly rather than through a
        // list.
        if (AudioHelper.isSameUser(userInstTypeInfo.getInstType(), userInstTypeInfo.getUserId(),
                getConfInstType(), mUserId)) {
            refresh();
        }
    }

    @Override
    public void onNetworkStatusChanged(@NonNull UserInstTypeListInfo userInstTypeListInfo) {
        if (isMine(userInstTypeListInfo)) {
            refresh();
        }
    }

    @Override
    public void onActiveVideoChanged() {
        refresh();
    }

    @Override
    public void onSpotlightStatusChanged() {
        refresh();
    }
}
