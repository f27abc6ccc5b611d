/*
 * Sends a response's annotations over the side channel on the ICC service thread and reports the
 * status to an optional sent listener. Unlike a request, it adds no request id, certificate or DH
 * key: the caller's map is passed as is. The version falls back to V2_5 when the app info has
 * none, as for requests.
 */
package com.solmetro.gt.ndkproxy.icc;

import com.solmetro.gt.containercomms.invoke.SideChannelSignallingServiceImpl;
import com.solmetro.gt.icc.IccCommand;
import com.solmetro.gt.icc.IccVersion;
import com.solmetro.gt.icc.OnSideChannelDataSentListener;
import com.solmetro.gt.ndkproxy.util.GTLog;
import com.solmetro.gt.utils.IccAppInfo;

import java.util.Map;

/** Runs on the ICC service thread: sends a response's annotations to the peer over the side channel. */
public final class ResponseSendTask implements Runnable {
    private static final String TAG = "ResponseSendTask";

    private final IccAppInfo appInfo;
    private final IccCommand command;
    private final Map<String, Object> annotations;
    private final SideChannelSignallingServiceImpl sideChannel;
    private final OnSideChannelDataSentListener sentListener;

    public ResponseSendTask(IccAppInfo appInfo, IccCommand command, Map<String, Object> annotations,
                            SideChannelSignallingServiceImpl sideChannel, OnSideChannelDataSentListener sentListener) {
        this.appInfo = appInfo;
        this.command = command;
        this.annotations = annotations;
        this.sideChannel = sideChannel;
        this.sentListener = sentListener;
    }

    @Override
    public void run() {
        String application = appInfo.getApplicationName();
        IccVersion version = appInfo.getIccVersion() != null ? appInfo.getIccVersion() : IccVersion.V2_5;
        // The annotations map is handed over directly, so the caller must not change it before
        // this task runs on the other thread.
        int status = sideChannel.sendSideChannelData(application, appInfo, "sc2", version, command, annotations);
        GTLog.DBGPRINTF(16, TAG, "run() " + command + " to " + application + " status=" + status + "\n");
        if (sentListener != null) {
            sentListener.onSideChannelDataSent(application, command, status);
        }
    }
}
