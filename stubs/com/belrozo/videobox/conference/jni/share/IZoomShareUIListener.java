// The share events the engine's share sinks hand to ShareUIListenerHub, which fans them out to
// the app's share UI. Part of the native meeting engine's Java side (stand-in); a listener overrides
// the events it follows, the others do nothing.
package com.belrozo.videobox.conference.jni.share;

import us.zoom.androidlib.util.TaskMarker;

/**
 * Every event carries first the type of the meeting instance whose sink raised it
 * (ZmDefaultShareSink passes 1), so a listener can tell instances apart; after a stop, that sink
 * reports the active source as user 0.
 */
public interface IZoomShareUIListener extends TaskMarker {
    default void OnActiveShareSourceChanged(int confInstType, long userId) {
    }

    default void OnDeclineRemoteControlResponseReceived(int confInstType, long userId) {
    }

    default void OnEnterRemoteControllingStatus(int confInstType, long userId) {
    }

    default void OnGotRemoteControlPrivilege(int confInstType, long userId) {
    }

    default void OnLeaveRemoteControllingStatus(int confInstType, long userId) {
    }

    default void OnLostRemoteControlPrivilege(int confInstType, long userId) {
    }

    default void OnNewShareSourceViewable(int confInstType, long userId) {
    }

    default void OnPTStartAppShare(int confInstType, String p1, String p2, String p3, boolean p4) {
    }

    default void OnRemoteControlPrivilegeChanged(int confInstType, long userId, long value) {
    }

    default void OnRemoteControlRequestReceived(int confInstType, long userId) {
    }

    default void OnRemoteControllingStatusChanged(int confInstType, long userId, long value) {
    }

    default void OnShareCapturerStatusChanged(int confInstType, int p1, int p2, int p3) {
    }

    default void OnShareContentSizeChanged(int confInstType, long userId) {
    }

    default void OnShareSettingTypeChanged(int confInstType, int value) {
    }

    default void OnShareSourceAnnotationSupportPropertyChanged(int confInstType, long userId, boolean value) {
    }

    default void OnShareSourceAudioSharingPropertyChanged(int confInstType, long userId, boolean value) {
    }

    default void OnShareSourceClosed(int confInstType, long userId) {
    }

    default void OnShareSourceContentTypeChanged(int confInstType, long userId, int value) {
    }

    default void OnShareSourceRemoteControlSupportPropertyChanged(int confInstType, long userId, boolean value) {
    }

    default void OnShareSourceSendStatusChanged(int confInstType, long userId, boolean value) {
    }

    default void OnShareSourceVideoMergeStatusChanged(int confInstType, long userId, boolean value) {
    }

    default void OnShareSourceVideoMergeStatusUpdated(int confInstType, long userId, boolean value) {
    }

    default void OnShareSourceVideoSharingPropertyChanged(int confInstType, long userId, boolean value) {
    }

    default void OnShareToBORoomsAvailableStatusChanged(int confInstType, boolean value) {
    }

    default void OnStartReceivingShareContent(int confInstType, long userId) {
    }

    default void OnStartSendShare(int confInstType) {
    }

    default void OnStartViewPureComputerAudio(int confInstType, long userId) {
    }

    default void OnStopSendShare(int confInstType) {
    }

    default void OnStopViewPureComputerAudio(int confInstType, long userId) {
    }
}
