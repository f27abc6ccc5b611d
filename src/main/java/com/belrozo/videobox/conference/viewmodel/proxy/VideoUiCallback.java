/*
 * A ConfUiCallback that can also release itself and report the current active video, which may be
 * null.
 */
package com.belrozo.videobox.conference.viewmodel.proxy;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;

public interface VideoUiCallback extends ConfUiCallback {
    void release();

    @Nullable
    UserInstTypeInfo getActiveVideo();
}
