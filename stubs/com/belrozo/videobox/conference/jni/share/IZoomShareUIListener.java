// The share events the engine's share sinks hand to ShareUIListenerHub, which fans them out to
// the app's share UI. Part of the native meeting engine's Java side (stand-in).
package com.belrozo.videobox.conference.jni.share;

import us.zoom.androidlib.util.TaskMarker;

public interface IZoomShareUIListener extends TaskMarker {
    void OnActiveShareSourceChanged(int confInstType, long userId);

    void OnDeclineRemoteControlResponseReceived(int confInstType, long userId);

    void OnEnterRemoteControllingStatus(int confInstType, long userId);

    void OnGotRemoteControlPrivilege(int confInstType, long userId);

    void OnLeaveRemoteControllingStatus(int confInstType, long userId);

    void OnLostRemoteControlPrivilege(int confInstType, long userId);

    void OnNewShareSourceViewable(int confInstType, long userId);

    void OnPTStartAppShare(int confInstType, String p1, String p2, String p3, boolean p4);

    void OnRemoteControlPrivilegeChanged(int confInstType, long userId, long value);

    void OnRemoteControlRequestReceived(int confInstType, long userId);

    void OnRemoteControllingStatusChanged(int confInstType, long userId, long value);

    void OnShareCapturerStatusChanged(int confInstType, int p1, int p2, int p3);

    void OnShareContentSizeChanged(int confInstType, long userId);

    void OnShareSettingTypeChanged(int confInstType, int value);

    void OnShareSourceAnnotationSupportPropertyChanged(int confInstType, long userId, boolean value);

    void OnShareSourceAudioSharingPropertyChanged(int confInstType, long userId, boolean value);

    void OnShareSourceClosed(int confInstType, long userId);

    void OnShareSourceContentTypeChanged(int confInstType, long userId, int value);

    void OnShareSourceRemoteControlSupportPropertyChanged(int confInstType, long userId, boolean value);

    void OnShareSourceSendStatusChanged(int confInstType, long userId, boolean value);

    void OnShareSourceVideoMergeStatusChanged(int confInstType, long userId, boolean value);

    void OnShareSourceVideoMergeStatusUpdated(int confInstType, long userId, boolean value);

    void OnShareSourceVideoSharingPropertyChanged(int confInstType, long userId, boolean value);

    void OnShareToBORoomsAvailableStatusChanged(int confInstType, boolean value);

    void OnStartReceivingShareContent(int confInstType, long userId);

    void OnStartSendShare(int confInstType);

    void OnStartViewPureComputerAudio(int confInstType, long userId);

    void OnStopSendShare(int confInstType);

    void OnStopViewPureComputerAudio(int confInstType, long userId);
}
