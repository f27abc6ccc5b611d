/*
 * run builds a fresh map from the caller's annotations and then adds the request id, client
 * certificate and auth fields, so these keys overwrite any annotation with the same name. The DH
 * container is stored before sending so the answer can be matched to it by application name. The
 * side-channel status, whatever its value, is passed on to the sent listener.
 */
package com.solmetro.gt.ndkproxy.icc;

import com.solmetro.gt.containercomms.invoke.SideChannelSignallingServiceImpl;
import com.solmetro.gt.icc.AuthDelegationClientEventsListener;
import com.solmetro.gt.icc.GTInteger;
import com.solmetro.gt.icc.IccCommand;
import com.solmetro.gt.icc.IccVersion;
import com.solmetro.gt.icc.OnSideChannelDataSentListener;
import com.solmetro.gt.icc.ServiceClientListener;
import com.solmetro.gt.ndkproxy.util.GTLog;
import com.solmetro.gt.util.ByteArrayBuffer;
import com.solmetro.gt.utils.IccAppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs on the ICC service thread: completes a request's annotations and sends it to the peer over
 * the side channel. A connect request carries this app's client certificate; an auth request a
 * new DH public key (its container kept under the peer's name for the answer) and this app's
 * enterprise user number.
 */
public final class RequestSendTask implements Runnable {
    private static final String TAG = "RequestSendTask";

    private final IccAppInfo appInfo;
    private final IccCommand command;
    private final String requestId;
    private final boolean shouldConnect;
    private final boolean isAuthReq;
    private final Map<String, Object> annotations;
    private final SideChannelSignallingServiceImpl sideChannel;
    private final ServiceClientListener serviceClientListener;
    private final AuthDelegationClientEventsListener authListener;
    private final OnSideChannelDataSentListener sentListener;

    public RequestSendTask(IccAppInfo appInfo, IccCommand command, String requestId, boolean shouldConnect,
                           boolean isAuthReq, Map<String, Object> annotations,
                           SideChannelSignallingServiceImpl sideChannel, ServiceClientListener serviceClientListener,
                           AuthDelegationClientEventsListener authListener, OnSideChannelDataSentListener sentListener) {
        this.appInfo = appInfo;
        this.command = command;
        this.requestId = requestId;
        this.shouldConnect = shouldConnect;
        this.isAuthReq = isAuthReq;
        this.annotations = annotations;
        this.sideChannel = sideChannel;
        this.serviceClientListener = serviceClientListener;
        this.authListener = authListener;
        this.sentListener = sentListener;
    }

    @Override
    public void run() {
        String application = appInfo.getApplicationName();
        // Copying leaves the caller's map unchanged.
        Map<String, Object> toSend = new HashMap<>();
        if (annotations != null) {
            toSend.putAll(annotations);
        }
        if (requestId != null) {
            toSend.put("requestId", requestId);
        }
        // The certificate is gathered only when a listener exists to fill it; the buffer starts at
        // 1024 bytes but grows as the listener appends.
        if (shouldConnect && serviceClientListener != null) {
            ByteArrayBuffer clientCert = new ByteArrayBuffer(1024);
            serviceClientListener.onReadyToConnect(application, clientCert, null, null, null);
            toSend.put("clientCert", clientCert.toByteArray());
        }
        if (isAuthReq) {
            GTContainerCrypto crypto = new GTContainerCrypto();
            // Storing under the application name replaces any earlier container for that peer, so
            // only the most recent auth request's key can be paired with the answer.
            IccManager.getInstance().getDHStore().put(application, crypto);
            toSend.put("serverPublic", crypto.getPublicKey());
            if (authListener != null) {
                // These are out parameters the listener may overwrite; the user number defaults to
                // 0, and migratedFrom defaults to -1, meaning none was set.
                GTInteger enterpriseUserNumber = new GTInteger(0);
                GTInteger migratedFrom = new GTInteger(-1);
                authListener.onReadyToSendAuthDelegationRequest(enterpriseUserNumber, migratedFrom);
                toSend.put("enterpriseUserNumber", enterpriseUserNumber.getValue());
                // migratedFrom is sent only when the listener changed it from -1; e.g. a listener
                // setting 7 adds migratedFrom=7, and one leaving it adds nothing.
                if (migratedFrom.getValue() != -1) {
                    toSend.put("migratedFrom", migratedFrom.getValue());
                }
            }
        }
        // An app info without a version falls back to V2_5.
        IccVersion version = appInfo.getIccVersion() != null ? appInfo.getIccVersion() : IccVersion.V2_5;
        int status = sideChannel.sendSideChannelData(application, appInfo, "sc2", version, command, toSend);
        GTLog.DBGPRINTF(16, TAG, "run() " + command + " to " + application + " status=" + status + "\n");
        // The listener hears whatever status came back, so it can react to a non-zero result.
        if (sentListener != null) {
            sentListener.onSideChannelDataSent(application, command, status);
        }
    }
}
