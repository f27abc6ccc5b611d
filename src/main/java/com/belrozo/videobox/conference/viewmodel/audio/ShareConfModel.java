/*
 * Tracks my own share and reports it on the share live data. Engine share events arrive through a
 * listener that is added to ShareUIListenerHub in onCreated and removed in onCleared, so those two
 * calls must stay paired. The screen's share actions call the share session or ShareUtils, and
 * only on success do they update shareContentViewType and post. updateShareStatus reads the
 * current state from ShareAppMgr on every call instead of keeping its own copy.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conf.confinst.ShareUIListenerHub;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ShareOptionType;
import com.belrozo.videobox.conference.dispatch.ShareUtils;
import com.belrozo.videobox.conference.jni.share.IZoomShareUIListener;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmShareLiveDataType;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.share.ShareAppMgr;
import com.belrozo.videobox.share.model.ShareContentViewType;

import us.zoom.androidlib.livedata.ZmLiveData;

/**
 * My share in the meeting: starts a share (screen, camera, web page), stops it, and tells the
 * screen about its state on the share live data.
 */
public class ShareConfModel extends BaseConfModel {

    /** What my share shows: the camera, a camera picture, a web page, or nothing known. */
    @NonNull
    private ShareContentViewType shareContentViewType = ShareContentViewType.UnKnown;

    /**
     * The engine's share events the screen shows: the shared content awaited and arrived, the
     * share closed, who may and who does control the sharer's screen.
     */
    @NonNull
    private final IZoomShareUIListener shareListener = new IZoomShareUIListener() {
        @Override
        public void OnNewShareSourceViewable(int confInstType, long userId) {
            // The same channel gets true here and false in the next handler, so the screen shows
            // whichever of the two came last.
            post(ZmShareLiveDataType.SHOW_SHARE_WAIT, true);
        }

        @Override
        public void OnStartReceivingShareContent(int confInstType, long userId) {
            post(ZmShareLiveDataType.SHOW_SHARE_WAIT, false);
        }

        /** My share stopped (also when not I stopped it): it shows nothing any more. */
        @Override
        public void OnStopSendShare(int confInstType) {
            // Reset before the status is posted, so the type is already UnKnown when observers
            // hear of the stop.
            shareContentViewType = ShareContentViewType.UnKnown;
            updateShareStatus();
        }

        @Override
        public void OnShareSourceClosed(int confInstType, long userId) {
            post(ZmShareLiveDataType.SWITCHOUT_FROM_SHARE, true);
        }

        @Override
        public void OnRemoteControlPrivilegeChanged(int confInstType, long sharerId, long userId) {
            // The instance type and the user id are posted together; the sharer id is not passed
            // on.
            post(ZmShareLiveDataType.ON_USER_GET_REMOTE_CONTROL_PRIVILEGE, new UserInstTypeInfo(confInstType, userId));
        }

        @Override
        public void OnRemoteControllingStatusChanged(int confInstType, long controllerId, long sharerId) {
            // Only the controller's id is posted; the sharer id and the instance type are dropped.
            post(ZmShareLiveDataType.REMOTE_CONTROL_STARTED, controllerId);
        }

        @Override
        public void OnStartViewPureComputerAudio(int confInstType, long userId) {
            post(ZmShareLiveDataType.START_VIEW_PURE_COMPUTER_AUDIO, userId);
        }

        @Override
        public void OnStopViewPureComputerAudio(int confInstType, long userId) {
            post(ZmShareLiveDataType.STOP_VIEW_PURE_COMPUTER_AUDIO, userId);
        }
    };

    public ShareConfModel(@Nullable ZmBaseConfViewModel confViewModel) {
        super(confViewModel);
    }

    @Override
    public void onCreated() {
        // Registered only once the view model has made all its models. It is matched by the
        // removal in onCleared; without that removal, the listener would stay registered after
        // clearing.
        ShareUIListenerHub.getInstance().addListener(shareListener);
    }

    @Override
    public void onCleared() {
        ShareUIListenerHub.getInstance().removeListener(shareListener);
        super.onCleared();
    }

    /** The sharer changed its name (user command 46): the sharing title shows the new one. */
    @Override
    public boolean onUserStatusChanged(int confInstType, int cmd, long userId, int value) {
        // A user id of 0 never matches, even if the session's user id is 0.
        if (cmd == 46 && userId != 0 && userId == ShareUIListenerHub.getInstance().getSession().getUserId()) {
            post(ZmShareLiveDataType.SHARE_UPDATESHARINGTITLE, true);
        }
        // Always false: the event is not consumed, even when the title was refreshed.
        return false;
    }

    @NonNull
    @Override
    protected String getModelName() {
        return "ZmShareConfModel";
    }

    @NonNull
    public ShareContentViewType getShareContentViewType() {
        return shareContentViewType;
    }

    public boolean isSharing() {
        // Read fresh from ShareAppMgr on every call; nothing is cached here.
        return ShareAppMgr.getInstance().isSharing();
    }

    public boolean isShareActive() {
        return ShareAppMgr.getInstance().isShareActive();
    }

    private <T> void post(@NonNull ZmShareLiveDataType type, @NonNull T value) {
        // Null once the model is cleared, and then the value is dropped.
        ZmLiveData<T> liveData = getLiveData(type);
        if (liveData != null) {
            liveData.setValue(value);
        }
    }

    /** Tells the screen whether I share now. */
    public void updateShareStatus() {
        post(ZmShareLiveDataType.PRESENTER_SHARE_STATUS, isSharing());
        post(ZmShareLiveDataType.SHAREVIEW_REFRESHUI, isShareActive());
    }

    /** Starts sharing in the chosen way (only the screen share starts from here) and tells the screen. */
    public void startShareByOption(@NonNull ShareOptionType option) {
        // Every other option is ignored, and a failed screen share posts nothing. The content type
        // is left unchanged on this path.
        if (option == ShareOptionType.SHARE_SCREEN && ShareUtils.startScreenShare()) {
            post(ZmShareLiveDataType.PRESENTER_START_SHARE_SCREEN, true);
            updateShareStatus();
        }
    }

    /** Asks the screen to share my camera (the camera may be used by then: granted, or asked for first). */
    public void requestCameraShare() {
        // Nothing is started here; starting the camera share is done by shareCamera.
        post(ZmShareLiveDataType.PRESENTER_SELECT_SHARE_START, true);
    }

    /** Starts sharing my camera (live); the screen shows the button that pauses it. */
    public void shareCamera() {
        ShareSessionMgr shareSessionMgr = ConfInstMgr.getShareObj();
        // Without a share session, or when the start fails, the type and the status stay as they
        // were.
        if (shareSessionMgr != null && shareSessionMgr.startCameraShare()) {
            shareContentViewType = ShareContentViewType.Camera;
            updateShareStatus();
        }
    }

    /** Shares a web page: my share starts, and the screen is told the page. */
    public void startWebViewShare(@NonNull String url) {
        // The web page share rides on a screen share: if that share does not start, nothing is set
        // or posted.
        if (!ShareUtils.startScreenShare()) {
            return;
        }
        shareContentViewType = ShareContentViewType.WebView;
        // The type is set before the URL is posted, and the status follows last.
        post(ZmShareLiveDataType.PRESENTER_START_SHARE_WEBVIEW, url);
        updateShareStatus();
    }

    /** Stops my share. */
    public void stopShare() {
        // The status is posted even when stopping fails, so the screen always re-reads the real
        // state. Only a successful stop resets the type and posts the changed event.
        if (ShareUtils.stopScreenShare()) {
            shareContentViewType = ShareContentViewType.UnKnown;
            post(ZmShareLiveDataType.SHARE_EVENT_MY_SHARE_STATUS_CHANGED, false);
        }
        updateShareStatus();
    }

    /** The camera share goes back to the live camera (the screen is told my share's status). */
    public void switchToCamera() {
        ShareSessionMgr shareSessionMgr = ConfInstMgr.getShareObj();
        // Passing a null picture returns the camera share to the live camera.
        if (shareSessionMgr != null && shareSessionMgr.setCameraSharePicture(null)) {
            shareContentViewType = ShareContentViewType.Camera;
            updateShareStatus();
        }
    }

    /** The camera share shows this still picture (taken from the camera) instead of the live camera. */
    public void switchToCameraPicture(@NonNull Bitmap bitmap) {
        ShareSessionMgr shareSessionMgr = ConfInstMgr.getShareObj();
        // Unlike switchToCamera, this posts the bitmap itself and not the share status.
        if (shareSessionMgr != null && shareSessionMgr.setCameraSharePicture(bitmap)) {
            shareContentViewType = ShareContentViewType.CameraPic;
            post(ZmShareLiveDataType.SWITCH_TO_SHARE_CAMERA_PICTURE, bitmap);
        }
    }

    /** I turned on controlling the sharer's screen: the share view redraws. */
    public void onRemoteControlEnabled() {
        post(ZmShareLiveDataType.SHAREVIEW_REFRESHUI, isShareActive());
    }

    /** The host does not let me share: my share is stopped. */
    public void onShareDisallowed() {
        if (isSharing()) {
            stopShare();
        }
    }

    /** The annotations were saved (or dropped): the share view refreshes. */
    public void onSaveAnnotationsHandled() {
        post(ZmShareLiveDataType.SHAREVIEW_REFRESHUI, isShareActive());
    }

    /** Leaving the meeting view (silent mode, waiting room) stops my share. */
    public void onViewModeChanged(@NonNull ZmConfViewMode viewMode) {
        // Any mode other than CONF_VIEW stops an active share. Returning to CONF_VIEW does not
        // restart it.
        if (viewMode != ZmConfViewMode.CONF_VIEW && isSharing()) {
            stopShare();
        }
    }
}
