// Stands in for the native meeting engine's share sink of the default meeting instance (type 1):
// while initialized, it reports the stand-in meeting's share changes to ShareUIListenerHub.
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

    /** A share started: mine is "sending", someone else's becomes viewable and active. */
    public void onShareStarted(long nodeId, boolean mine) {
        if (!isInit()) {
            return;
        }
        ShareUIListenerHub hub = ShareUIListenerHub.getInstance();
        if (mine) {
            hub.notifyStartSendShare(mConfinstType);
        } else {
            hub.notifyNewShareSourceViewable(mConfinstType, nodeId);
        }
        hub.notifyActiveShareSourceChanged(mConfinstType, nodeId);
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
}
