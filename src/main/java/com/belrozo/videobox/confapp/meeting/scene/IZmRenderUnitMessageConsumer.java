/*
 * Lets a render unit or extension subscribe to conference events by overriding only the callbacks
 * it needs, since every method is a default no-op. Video status, audio status, network status and
 * picture-ready each come in two forms, one with no arguments and one carrying a
 * UserInstTypeListInfo. The defaults never forward one form to the other, so an implementer must
 * override whichever form its caller invokes. onNameChanged exists only in the single-user
 * UserInstTypeInfo form.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeListInfo;

/**
 * Provide a possibility to process message related to conf. To make a more flexible usage.
 */
public interface IZmRenderUnitMessageConsumer {


    public default void onNetworkStatusChanged() {
    }

    public default void onActiveVideoChanged() {
    }

    public default void onSpotlightStatusChanged() {

    }

    public default void onVideoStatusChanged() {

    }

    public default void onVideoStatusChanged(@NonNull UserInstTypeListInfo userInstTypeListInfo) {}

    public default void onAudioStatusChanged() {

    }

    public default void onAudioStatusChanged(@NonNull UserInstTypeListInfo userInstTypeListInfo) {}

    public default void onNameChanged(@NonNull UserInstTypeInfo userInstTypeInfo) {}

    public default void onNetworkStatusChanged(@NonNull UserInstTypeListInfo userInstTypeListInfo) {}

    public default void onPictureReady() {

    }

    public default void onPictureReady(@NonNull UserInstTypeListInfo userInstTypeListInfo) {}

    public default void onNetworkRestrictionModeChanged() {

    }

    public default void onAttentionWhitelistChanged() {

    }

    public default void onVideoFocusModeWhitelistChanged() {

    }

    public default void onAvatarPermissionChanged() {
    }

    public default void onAfterSwitchCamera() {

    }

    public default void onBeforeSwitchCamera() {

    }
}
