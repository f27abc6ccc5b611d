/*
 * Answers the screen's questions about the meeting as a whole. Connection, silent mode, raise hand
 * and remote-control ownership are read from the engine on every call, and the current scene comes
 * from the screen's view model. The chat, dialog and remote-control flags are plain fields that
 * the screen sets and reads. isUiBlocked combines silent mode with the driving scene, and
 * isRemoteControlActive combines the local flag with the share session's controller check.
 */
package com.belrozo.videobox.conference.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;

/**
 * The meeting-wide state the screen's parts ask about (connected, silent mode, driving scene, the
 * scene shown), read at the time of the call from the meeting and the screen's view model.
 */
public class CommonConfState {
    /**
     * May be null, in which case every scene question answers as if no scene were shown.
     */
    @Nullable
    private final ZmBaseConfViewModel confViewModel;

    public CommonConfState(@Nullable ZmBaseConfViewModel confViewModel) {
        this.confViewModel = confViewModel;
    }

    /** The meeting is connected. */
    public boolean isConnected() {
        return ConfInstMgr.getInstance().getDefaultConfInst().isConfConnected();
    }

    /** I am held in silent mode (waiting room, put on hold). */
    public boolean isInSilentMode() {
        return AudioHelper.isInSilentMode();
    }

    /** The scene the screen shows, null before any. */
    @Nullable
    public ZmSceneUIInfo getSceneUIInfo() {
        if (confViewModel == null) {
            return null;
        }
        // The main view model is found by its class name, so a view model that has none registered
        // gives no scene.
        ConfMainViewModel main = (ConfMainViewModel) confViewModel.getConfModel(ConfMainViewModel.class.getName());
        return main == null ? null : main.getSceneState().getCurrentSceneInfo();
    }

    /** The screen shows the driving scene. */
    public boolean isInDrivingMode() {
        ZmSceneUIInfo info = getSceneUIInfo();
        return info != null && info.isDriving();
    }

    /** Notices and dialogs wait: I am held in silent mode or the driving scene is shown. */
    public boolean isUiBlocked() {
        return isInSilentMode() || isInDrivingMode();
    }

    /**
     * Only the setters below change these flags, so the screen has to clear them itself when the
     * chat or dialog closes.
     */
    private boolean chatShowing;
    private boolean dialogShowing;

    /** The chat is open on the screen (its messages need no notice). */
    public boolean isChatShowing() {
        return chatShowing;
    }

    public void setChatShowing(boolean showing) {
        chatShowing = showing;
    }

    /** A dialog covers the screen (captions wait). */
    public boolean isDialogShowing() {
        return dialogShowing;
    }

    public void setDialogShowing(boolean showing) {
        dialogShowing = showing;
    }

    private boolean remoteControlEnabled;

    /** I turned on controlling the sharer's screen (it was granted to me). */
    public boolean isRemoteControlEnabled() {
        return remoteControlEnabled;
    }

    public void setRemoteControlEnabled(boolean enabled) {
        remoteControlEnabled = enabled;
    }

    /** I control the sharer's screen now: turned on and the engine has me as controller. */
    public boolean isRemoteControlActive() {
        // The local flag is checked first, so the engine is not asked while control is off. Both
        // the share object and my own user must exist, otherwise the answer is false.
        if (!remoteControlEnabled) {
            return false;
        }
        ShareSessionMgr share = ConfInstMgr.getShareObj();
        CmmUser me = ConfInstMgr.getMyself();
        return share != null && me != null && share.isRemoteController(share.getConfinstType(), me.getNodeId());
    }

    /** Participants may raise their hand in this meeting. */
    public boolean isRaiseHandEnabled() {
        IDefaultConfStatus status = ConfInstMgr.getInstance().getDefaultConfStatus();
        // A missing default conference status counts as raise hand not allowed.
        return status != null && status.isShowRaiseHand();
    }
}
