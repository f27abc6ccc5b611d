// Stands in for the native meeting engine's share sink of the default meeting instance (type 1):
// while initialized, it reports the stand-in meeting's share changes (shares, their content reaching
// me, remote-control privilege and control) to ShareUIListenerHub.
package com.belrozo.videobox.conference.jni.share;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conf.confinst.ConfInstHandler;
import com.belrozo.videobox.conf.confinst.ShareUIListenerHub;

public class ZmDefaultShareSink extends ConfInstHandler {
    private static final ZmDefaultShareSink INSTANCE = new ZmDefaultShareSink();

    private ZmDefaultShareSink() {
        super(1);
    }

    @NonNull
    public static ZmDefaultShareSink getInstance() {
        return INSTANCE;
    }

    @NonNull
    @Override
    protected String getTag() {
        return "ZmDefaultShareSink";
    }

    /** A share started: mine is "sending", someone else's becomes active, then viewable. */
    public void onShareStarted(long nodeId, boolean mine) {
        if (!isInit()) {
            return;
        }
        ShareUIListenerHub hub = ShareUIListenerHub.getInstance();
        if (mine) {
            hub.notifyStartSendShare(mConfinstType);
        }
        hub.notifyActiveShareSourceChanged(mConfinstType, nodeId);
        if (!mine) {
            hub.notifyNewShareSourceViewable(mConfinstType, nodeId);
        }
    }

    /** The first content of someone's share reached me. */
    public void onShareContentReceived(long nodeId) {
        if (isInit()) {
            ShareUIListenerHub.getInstance().notifyStartReceivingShareContent(mConfinstType, nodeId);
        }
    }

    /** The sharer let a user control its screen (0: nobody any more). */
    public void onRemoteControlPrivilegeChanged(long sharerId, long userId) {
        if (isInit()) {
            ShareUIListenerHub.getInstance().notifyRemoteControlPrivilegeChanged(mConfinstType, sharerId, userId);
        }
    }

    /** A user took control of the sharer's screen. */
    public void onRemoteControllingStatusChanged(long controllerId, long sharerId) {
        if (isInit()) {
            ShareUIListenerHub.getInstance().notifyRemoteControllingStatusChanged(mConfinstType, controllerId, sharerId);
        }
    }

    /** A share stopped: mine stops sending, someone else's source closes; nothing is active. */
    public void onShareStopped(long nodeId, boolean mine) {
        if (!isInit()) {
            return;
        }
        ShareUIListenerHub hub = ShareUIListenerHub.getInstance();
        if (mine) {
            hub.notifyStopSendShare(mConfinstType);
        } else {
            hub.notifyShareSourceClosed(mConfinstType, nodeId);
        }
        hub.notifyActiveShareSourceChanged(mConfinstType, 0);
    }

    /** Someone else's share of only their computer's sound reaches me. */
    public void onAudioShareStarted(long nodeId, boolean mine) {
        if (isInit() && !mine) {
            ShareUIListenerHub.getInstance().notifyStartViewPureComputerAudio(mConfinstType, nodeId);
        }
    }

    /** The share of someone else's computer sound stopped. */
    public void onAudioShareStopped(long nodeId, boolean mine) {
        if (isInit() && !mine) {
            ShareUIListenerHub.getInstance().notifyStopViewPureComputerAudio(mConfinstType, nodeId);
        }
    }
}
