/*
 * Builds the parameter map for one inter-device ICC command, sends it over the side channel, then
 * updates the shared IccManager state and tells the listeners how it went. run copies the caller's
 * params into a new map and stamps it with the current time. An authorized INTER_DEVICE_CON_REQ
 * adds a DH public key and values signed with the connection's link key, and INTER_DEVICE_ACT adds
 * one SSP protocol value chosen by the message ID. ACT_RESP, ACT_REQ and STREAM_PUSH return
 * without sending anything. All other commands are sent with only the copied params and timestamp.
 */
package com.solmetro.gt.interdevice_icc;

import com.solmetro.gt.containercomms.invoke.SideChannelSignallingServiceImpl;
import com.solmetro.gt.icc.AuthDelegationClientEventsListener;
import com.solmetro.gt.icc.IccCommand;
import com.solmetro.gt.icc.IccVersion;
import com.solmetro.gt.ndkproxy.icc.IccManager;
import com.solmetro.gt.ndkproxy.icc.InterDeviceSSPProtocol;
import com.solmetro.gt.ndkproxy.util.GTLog;
import com.solmetro.gt.utils.IccAppInfo;
import com.solmetro.gt.utils.SUBACT_Parameters;

import java.util.HashMap;
import java.util.Map;

// Sends an inter-device message over the side channel, adding the data the command needs
public final class InterDeviceSendTask implements Runnable {

    /**
     * Read only for INTER_DEVICE_CON_REQ, where true adds the DH key, signatures, sequence number
     * and client version to the message.
     */
    private boolean shouldAuthorize;

    private boolean shouldConnect;

    private String packageName;

    private SideChannelSignallingServiceImpl sideChannel;

    private AuthDelegationClientEventsListener authListener;

    private IccCommand command;

    /**
     * May be null. It is copied into a new map in run, so later puts never change the caller's
     * map, and for INTER_DEVICE_ACT it is also passed to SUBACT_Parameters to get the message ID.
     */
    private Map<String, Object> params;

    // inter-device specific elements
    private InterDeviceMessageListener interDeviceMessageListener;

    /**
     * Used only for INTER_DEVICE_ACT, where it supplies the key, nonce and commitment values.
     */
    private InterDeviceSSPProtocol sspProtocol;

    /**
     * Used only for an authorized INTER_DEVICE_CON_REQ, to create the DH container and compute the
     * signed values.
     */
    private InterDeviceConnection connection;


    private final static String TAG = InterDeviceSendTask.class.getSimpleName();

    public InterDeviceSendTask(String packageName, IccCommand command, boolean shouldConnect, boolean shouldAuthorize,
                        Map<String, Object> params, SideChannelSignallingServiceImpl sideChannel,
                        AuthDelegationClientEventsListener authListener, InterDeviceMessageListener interDeviceMessageListener,
                        InterDeviceSSPProtocol sspProtocol, InterDeviceConnection connection) {
        this.packageName = packageName;
        this.shouldConnect = shouldConnect;
        this.shouldAuthorize = shouldAuthorize;
        this.params = params;
        this.sideChannel = sideChannel;
        this.authListener = authListener;
        this.command = command;
        this.interDeviceMessageListener = interDeviceMessageListener;
        this.sspProtocol = sspProtocol;
        this.connection = connection;
    }

    @Override
    public void run() {

        // Every message from this task is sent as V2.
        IccVersion version = IccVersion.V2;

        Map<String, Object> iccParams = new HashMap<>(4);

        GTLog.DBGPRINTF(16, TAG, "run() command = " + command + " numberAnnotation = " + (params != null ? params.size() : 0) + '\n');

        if (params != null) {
            iccParams.putAll(params);
        }
        // Put after putAll, so it overwrites any "timestampKey" the caller supplied.
        iccParams.put("timestampKey", System.currentTimeMillis());

        if (command == IccCommand.INTER_DEVICE_CON_REQ) {
            // start authorization
            GTLog.DBGPRINTF(16, TAG, "run() CON_REQ" + '\n');
            if (shouldAuthorize == true) {
                GTLog.DBGPRINTF(16, TAG, "run() should authorize" + '\n');
                // should send signature and public key, share link key etc.
                connection.createDHContainer();
                iccParams.put("serverPublic", connection.getDHLocalPublicKey());
                // An empty link key means no signatures can be made, so the task reports error 108
                // and returns without sending, changing the IccManager state or notifying
                // interDeviceMessageListener.
                String keyMaterial = InterDeviceManager.getInstance().retrieveLinkKey(connection);
                GTLog.DBGPRINTF(16, TAG, "link key size =" + keyMaterial.length() + '\n');
                if (keyMaterial.equals("")) {
                    if (authListener != null) {
                        authListener.onAuthDelegationError(packageName, 108);
                    }
                    return;
                }
                // Each signature below is computed from the same link key material.
                iccParams.put("serverPublicHash", connection.getDHLocalPublicKeySignature(keyMaterial));
                // The sequence number goes out both as a signature and as the plain value.
                int sequenceNumber = connection.getAuthSequenceID();
                // created a HASH over the sequence
                iccParams.put("sequenceNumberHashKey", connection.getSequenceNumberSignature(keyMaterial, sequenceNumber));
                iccParams.put("sequenceNumberKey", sequenceNumber);
                String clientVersion = connection.getGDClientVersion();
                iccParams.put("clientLibraryKey", clientVersion);
                iccParams.put("clientLibraryHashKey", connection.getGDClientLibraryVersionSignature(keyMaterial, clientVersion));
            }
        } else if (command == IccCommand.INTER_DEVICE_CONTROL) {
            // no extra parameters needed

        } else if (command == IccCommand.INTER_DEVICE_ACT) {
            // The message ID picks which single SSP value is added. Any ID other than 0 to 3 adds
            // nothing, and the message is still sent.
            SUBACT_Parameters subact_parameters = SUBACT_Parameters.getInstance(params);
            switch (subact_parameters.messageID) {
                case 0:
                    // The container must exist before the local public key is read.
                    sspProtocol.createDHContainer();
                    iccParams.put("serverPublic", sspProtocol.getLocalDHPublicKey());
                    break;
                case 1:
                    InterDeviceManager.getInstance();
                    // The commitment is computed first and then read back into the message.
                    sspProtocol.computeLocalCommitment();
                    iccParams.put("interd_commitment", sspProtocol.getLocalCommitment());
                    break;
                case 2:
                    iccParams.put("interd_nonce", sspProtocol.getLocalNonce());
                    break;
                case 3:
                    // Same compute-then-read order as case 1, this time for the DH commitment.
                    sspProtocol.computeDHCommitment();
                    iccParams.put("interd_dh_commitment", sspProtocol.getLocalDHCommitment());
                    break;
            }
        } else if (command == IccCommand.ACT_RESP) {
            // not sent over the inter-device channel
            return;
        } else if (command == IccCommand.ACT_REQ) {
            // not sent over the inter-device channel
            return;
        } else if (command == IccCommand.STREAM_PUSH) {
            // not sent over the inter-device channel
            return;
        }

        // The package name fills three of the app-info fields.
        IccAppInfo iccAppInfo = new IccAppInfo(true, packageName, packageName, null, null, packageName);
        int resultCode = sideChannel.sendSideChannelData(packageName, iccAppInfo, "sc2", version, command, iccParams);

        // Only a result of 1 counts as success. It sets state 4 after a connection request, 5
        // after an ACT, and 0 after any other command.
        if (resultCode == 1) {
            if (command == IccCommand.INTER_DEVICE_CON_REQ) {
                IccManager.getInstance().setIccManagerState(4);
            } else if (command == IccCommand.INTER_DEVICE_ACT) {
                IccManager.getInstance().setIccManagerState(5);
            } else {
                IccManager.getInstance().setIccManagerState(0);
            }
        } else {
            // On failure the state goes back to 0 and the raw result code is passed on as the
            // auth-delegation error code.
            IccManager.getInstance().setIccManagerState(0);
            if (authListener != null) {
                authListener.onAuthDelegationError(packageName, resultCode);
            }
        }

        // Called after both success and failure, but never on the early returns above.
        if (interDeviceMessageListener != null) {
            interDeviceMessageListener.onMessageSentResult(command, resultCode);
        }
    }
}
