/*
 * Contract between a meeting container and its host. It receives key presses (unhandled by
 * default) and meeting status updates, and it exposes its control and status sub-containers,
 * either of which may be absent.
 */
package com.belrozo.videobox.conference.ui.control;

import android.content.Context;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.state.ConfUiStatusInfo;

public interface MeetingContainerCallback {

    default boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    void updateMeetingState(@NonNull Context context,
                            @NonNull ConfUiStatusInfo statusInfo,
                            boolean isOrientationChanged);

    @Nullable
    MeetingControlContainer getMeetingControlContainer();


    @Nullable
    ConfStatusContainer getMeetingStatusContainer();
}
