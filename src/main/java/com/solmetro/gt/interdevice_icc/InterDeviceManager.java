/*
 * Coordinates secure messaging between this app's container and the same app on a paired device. A
 * single lazily created instance keeps a map of per-peer connections and routes framework
 * callbacks (node connect and disconnect, control, policy and data messages) to the main-container
 * or sub-container listener. It also queues outgoing control, policy and request tasks on the
 * service messenger. A connection is set up in three steps: processSendRequest stores a connection
 * and sends a request with an incremented sequence number; the peer's processConReq checks it and
 * returns an encrypted package; processConResp checks that reply and hands the auth key to the
 * client listener. Data sends first park a pending message and send control message 401; a 402
 * reply releases the message and a 403 reply starts reauthorization. setupInterDeviceManager must
 * run before any callback that waits on the setup lock can return.
 */
package com.solmetro.gt.interdevice_icc;

import android.content.Context;
import android.os.Bundle;
import android.os.Messenger;
import android.util.Base64;

import com.solmetro.gt.containercomms.invoke.SideChannelSignallingServiceImpl;
import com.solmetro.gt.context.GTBaseContext;
import com.solmetro.gt.icc.AppControl;
import com.solmetro.gt.icc.AuthDelegationClientEventsListener;
import com.solmetro.gt.icc.AuthDelegationServerEventsListener;
import com.solmetro.gt.icc.GTContainerInfo;
import com.solmetro.gt.icc.GTInteger;
import com.solmetro.gt.icc.GTServicesException;
import com.solmetro.gt.icc.ICCController;
import com.solmetro.gt.icc.IccCommand;
import com.solmetro.gt.icc.IccVersion;
import com.solmetro.gt.icc.InterDeviceActivationControlListener;
import com.solmetro.gt.icc.InterDeviceConnectedListener;
import com.solmetro.gt.icc.InterDeviceContainerControlListener;
import com.solmetro.gt.icc.InterDeviceSubContainerControlListener;
import com.solmetro.gt.icc.ServiceClientListener;
import com.solmetro.gt.icc.ServiceListener;
import com.solmetro.gt.interdevice_icc.data.InterDeviceDataControl;
import com.solmetro.gt.interdevice_icc.data.InterDeviceDataMessage;
import com.solmetro.gt.ndkproxy.icc.ICCCoreProtocolHelpers;
import com.solmetro.gt.ndkproxy.icc.IccManager;
import com.solmetro.gt.ndkproxy.util.GTLog;
import com.solmetro.gt.util.ByteArrayBuffer;
import com.solmetro.gt.utils.CONREQ_Parameters;
import com.solmetro.gt.utils.CONRESP_Parameters;
import com.solmetro.gt.utils.IccAppInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages connections, control messages, policy and data messages between
 * GD containers on connected devices.
 * POST: setupInterDeviceManager(IccManager, SideChannelSignallingServiceImpl) MUST be called after construction.
 *
 */

public class InterDeviceManager implements InterDeviceMessageListener, InterDeviceControlCallbackInterface {
    /**
     * Class TAG
     */
    private static final String TAG = InterDeviceManager.class.getSimpleName();

    /**
     * Class static field
     */
    private static InterDeviceManager _instance = null; // must be synchronized with createInstance()

    /**
     * Returns null until createInstance has run once. It never creates the instance itself.
     */
    public static InterDeviceManager getInstance() { return _instance; }

    /**
     * IccManager instance is used to allow InterDeviceManager to start
     * a connection request to another instance of a GD app on another
     * connected device.
     */
    private IccManager mIccManager;

    /**
     * SideChannelSignalling is used to send and receive connection
     * request and response messages to/from other GD instance.
     */
    private SideChannelSignallingServiceImpl mSideChannel;

    /**
     * Messenger of the service on which tasks are queued for execution
     */
    private Messenger mServiceMessenger;


    /**
     * Determines when setup is complete so that InterDeviceManager
     * can pass on event to available listeners
     */
    private boolean mSetupComplete = false;
    /**
     * Guards mSetupComplete. waitForInterDeviceManagerSetupComplete blocks on this monitor until
     * setupInterDeviceManager sets the flag and calls notify.
     */
    private Object mSetupLock = new Object();


    /**
     * Control message used for activation process
     */
    private InterDeviceActivationControl mActivationControl;

    /**
     * Listener for device connection / disconnection events
     */
    private InterDeviceConnectedListener mDeviceConnectedListener;

    /**
     * Listeners for Service & Service Client support
     */
    private ServiceClientListener mServiceClientListener;
    /**
     * These two fields hold listeners only while mInterDeviceDataControl does not yet exist.
     * setupInterDeviceManager passes them on once the data control is created, and after that the
     * setters skip the fields.
     */
    private ServiceListener mServiceListener;

    /**
     * Listener for Activation events that occur on the MainContainer or the SubContainer
     */
    private InterDeviceContainerControlListener mContainerControlListener;
    /**
     * Which of these two listeners is set decides the role this side plays. Most methods check the
     * container listener first, so it wins when both are set. processSubContainerPolicy is the
     * exception and checks the sub-container listener first.
     */
    private InterDeviceSubContainerControlListener mSubContainerControlListener;

    /**
     * True while container is accessible.
     */
    private boolean mContainerAuthorized = false;

    /**
     * Map of InterDeviceConnection used for sending/receiving messages, keyed by the
     * specific GDWear address of the remote node.
     */
    private HashMap<String, InterDeviceConnection> mDeviceConnections;

    /**
     * Set when the remote device has data for us but a re-authorisation had to be
     * requested first. Once authorised, the remote device is told that this container is unlocked.
     */
    private boolean mRemoteDevicePendingDataMessage;

    /**
     * Control message used for data message send process
     */
    private InterDeviceDataControl mInterDeviceDataControl;

    /**
     * Inter Device Manager Constructor
     */
    private InterDeviceManager() {
        // The constructor is private, so instances come only from createInstance. The messenger
        // stays null until setupInterDeviceManager copies it from the IccManager.
        mServiceMessenger = null;
        // Keys are node-specific addresses built by
        // InterDeviceUtils.createSpecificNodeGDWearAddress. It is a plain HashMap with no locking
        // of its own.
        mDeviceConnections = new HashMap<String, InterDeviceConnection>();
    }

    /**
     * If user activates GDWear Container before IccManager available we
     * use this flag to indicate activation should commence once
     * IccManager available and after wearable framework API available.
     */
    private boolean mPendingActivation = false;
    /**
     * startSubContainerActivation sets these when no IccManager has been supplied yet.
     * setupInterDeviceManager consumes and clears them, but only on the path where the wearable
     * framework is supported.
     */
    private String mPendingActivationAppName = null;


    /**
     *
     * @param value
     * @param iKey
     * @return value stored under iKey in the JSON package, or null
     */
    private String extractFromSecurePackage(byte[] value, String iKey) {
        // The bytes are decoded with the platform default charset, and value must not be null.
        String sRetVal = null;
        String securePackageValue = new String(value);
        try {
            JSONObject jsonPayload = new JSONObject(securePackageValue);
            // getString throws JSONException when the key is missing, just as with malformed JSON,
            // so both cases end in the logged exception and a null return.
            sRetVal = jsonPayload.getString(iKey);
        } catch (JSONException e) {
            GTLog.DBGPRINTF(12, TAG, "extractFromSecurePackage(): exception extracting key: " + e.getMessage() + "\n");
        }

        return sRetVal;
    }

    /**
     * Synchronized so that two threads calling at the same time still end up sharing one instance.
     * Every later call returns that same object.
     */
    static public synchronized InterDeviceManager createInstance() {
        if (_instance == null)
            _instance = new InterDeviceManager();
        return _instance;
    }

    /**
     * A single state covers every node, not one state per node. Repeated connect or disconnect
     * callbacks reach the listener only once per change of state.
     */
    private DeviceConnectionState mDeviceConnectionState = new DeviceConnectionState();
    private class DeviceConnectionState {
        /**
         * Because the state starts at 0, the very first callback passes whether it is a connect or
         * a disconnect.
         */
        private int state = 0; //0 - not set, 1 - connected, 2 - disconnected

        public DeviceConnectionState(){}

        public boolean isConnected(){
            return (state == 1);
        }
        public void setConnected(){
            state = 1;
        }

        public boolean isDisconnected(){
            return (state == 2);
        }
        public void setDisconnected(){
            state = 2;
        }
    }

    /**
     *
     * @param key
     * @param val
     */
    private void addInterDeviceConnection(String key, InterDeviceConnection val)
    {
        // put replaces any connection already stored under the same key. The logged count is the
        // size before the insertion.
        GTLog.DBGPRINTF(16, TAG, "addInterDeviceConnection() - RemoteID = "+key +" connectionCount = "+mDeviceConnections.size()+"\n");
        mDeviceConnections.put(key,val);
    }

    /**
     *
     * @param key
     * @return connection stored under key, or null
     */
    private InterDeviceConnection getInterDeviceConnection(String key)
    {
        GTLog.DBGPRINTF(16, TAG, "getInterDeviceConnection() - RemoteID = "+key +" connectionCount = "+mDeviceConnections.size()+"\n");
        // Returns null for an unknown key, and callers test for that.
        InterDeviceConnection returnVal = mDeviceConnections.get(key);
        GTLog.DBGPRINTF(16, TAG, "getInterDeviceConnection() - connection = "+returnVal+"\n");

        // The loop only logs every stored key, to help match lookups that miss.
        for (String currentKey :mDeviceConnections.keySet()) {
            GTLog.DBGPRINTF(16, TAG, "getInterDeviceConnection() - key = "+currentKey+"\n");
        }
        return returnVal;
    }

    /**
     *
     * @return remote device id
     */
    private String getRemoteDeviceID() {
        // A device ID exists only on the sub-container side, where the listener knows the main
        // container's device. On the main container this returns null, and processSendRequest
        // stops when it gets null.
        String deviceID = null;

        if (mSubContainerControlListener != null) {
            deviceID = mSubContainerControlListener.retrieveMainContainerDeviceID();
            if (deviceID == null) {
                GTLog.DBGPRINTF(12, TAG, "getRemoteDeviceID ERROR remote deviceID not found\n");
            }
        } else {
            GTLog.DBGPRINTF(12, TAG, "getRemoteDeviceID ERROR called on main container\n");
        }

        return deviceID;
    }

    /**
     * A null on either side gives false. The values are compared with intValue() because == on two
     * Integer objects compares references. For example, two separately boxed values of 1000 are
     * distinct objects.
     */
    private boolean isEnterpriseMatch(Integer primaryUserNumber, Integer secondaryUserNumber) {
        boolean isMatch = false;
        if ((primaryUserNumber != null) && (secondaryUserNumber != null)) {
            // Compare the user numbers.
            if (primaryUserNumber.intValue() == secondaryUserNumber.intValue()) {
                isMatch = true;
            }
        }
        return isMatch;
    }

    /**
     *
     */
    private void onControlMessageError() {
        // Reached from both onMessageAcknowledgementError and onMessageSentResult, and in both
        // cases only for INTER_DEVICE_CONTROL sends.
        GTLog.DBGPRINTF(16, TAG, "onControlMessageError()\n");

        // mInterDeviceDataControl is created only inside setupInterDeviceManager, on the path
        // where the wearable framework is supported.
        mInterDeviceDataControl.onControlMessageError();
    }


    private void processStartSubContainer(String pendingAppName) {
        GTLog.DBGPRINTF(16, TAG, "processStartSubContainerActivation()\n");

        // Passes true as the last argument, where the responder path in
        // processSubContainerActivation passes false. Any activation control already in progress
        // is replaced.
        mActivationControl = new InterDeviceActivationControl(mServiceMessenger, mSideChannel, this, true);
        mActivationControl.startSubContainerActivation(pendingAppName);
    }

    /**
     * An activation step from a paired device. The side that did not start the activation gets
     * its activation control here, with the first step.
     */
    public boolean processSubContainerActivation(String sourceNodeAddress, String nativeBundleID, String gdApiVersion,
                                                 Map<String, Object> paramsMap) {
        // The responding side creates its control on the first step it receives. Later steps reuse
        // that control until activationResult clears it.
        if (mActivationControl == null) {
            mActivationControl = new InterDeviceActivationControl(mServiceMessenger, mSideChannel, this, false);
        }
        return mActivationControl.processSubContainerActivation(sourceNodeAddress, nativeBundleID, gdApiVersion, paramsMap);
    }


    /**
     *
     * @param payload
     * @param sendingNode
     */
    private void processSubContainerPolicy(String payload,String sendingNode) {
        // On a sub-container, the received policy is sent straight back to the sender and stored
        // locally. On the main container, that echoed payload arrives here and is reported as the
        // sub-container's acknowledgement.
        if (mSubContainerControlListener != null) {
            sendUpdatePolicy(payload, sendingNode);
            //Store this policy
            mSubContainerControlListener.storeSubContainerPolicy(payload);
        } else {
            //Pass subcontainer policy acknowledgement to the main container listener
            mContainerControlListener.onSubContainerPolicyAcknowledgement(payload, sendingNode);
        }
    }

    /**
     *
     * @return GD client library version, or null if no listener is set
     */
    private String retrieveGDClientLibraryVersion() {

        // The main-container listener is asked first. The result is null only when neither
        // listener is set.
        String result = null;

        if(mContainerControlListener != null) {
            GTLog.DBGPRINTF(16, TAG, "retrieveGDClientLibraryVersion MainContainer()\n");
            result = mContainerControlListener.retrieveGDClientLibraryVersion();
        } else if (mSubContainerControlListener != null) {
            GTLog.DBGPRINTF(16, TAG, "retrieveGDClientLibraryVersion SubContainer()\n");
            result = mSubContainerControlListener.retrieveGDClientLibraryVersion();
        }

        return result;
    }

    /**
     * Retrieves the SubContainerPolicy for the given remote device from the main container listener
     *
     * @return SubContainerPolicy, or an empty string if there is no main container listener
     */
    private String retrieveSubContainerPolicy(String aRemoteDeviceID) {
        // The empty-string default means processConReq still has a value to put in its package
        // when there is no main listener.
        String result = "";

        if(mContainerControlListener != null) {
            result = mContainerControlListener.getSubContainerPolicy(aRemoteDeviceID);
        }

        return result;
    }


    private void sendControlMessage(int aControlMessage, String aRemoteDeviceID) {
        // Convenience overload for control messages that carry nothing beyond their type.
        Bundle args = new Bundle();
        sendControlMessage(aControlMessage, aRemoteDeviceID, args);
    }

    /**
     *
     * @param aControlMessage
     * @param aRemoteDeviceID
     */
    private void sendControlMessage(int aControlMessage, String aRemoteDeviceID, Bundle args) {
        GTLog.DBGPRINTF(16, TAG, "sendControlMessage aControlMessage = "+printControlMessage(aControlMessage)+"\n");
        // The caller's bundle is changed in place: it gains the type key, and for 401 also the
        // ensure-received flag.
        args.putInt("interd_Control_Message_Type",aControlMessage);
        // CONTROL_MESSAGE_ENSURE_CONTAINER_UNLOCKED
        if (aControlMessage == 401) {
            // Only message 401 (ensure container unlocked) asks for guaranteed delivery.
            args.putBoolean("interd_ensure_received", true);
        }
        // The connection may be null when nothing is stored under the address, as with the bare
        // "!!GDWEAR!!" handle used by onContainerAuthorized. The task is queued either way.
        InterDeviceConnection connection =  getInterDeviceConnection(aRemoteDeviceID);

        InterDeviceSendControlTask task = new InterDeviceSendControlTask(
                aRemoteDeviceID, IccCommand.INTER_DEVICE_CONTROL,
                args, mSideChannel, connection,this);

        // Sending happens asynchronously on the service messenger. The outcome comes back through
        // onMessageSentResult or onMessageAcknowledgementError.
        InterDeviceHelpers.queueTaskForExecution(mServiceMessenger, task);
    }

    /**
     *
     * @param aControlMessage
     * @return readable name of the control message
     */
    private String printControlMessage(int aControlMessage) {
        String retVal = null;

        // Used only for logging. The names give the meaning of the codes 400 to 403 used
        // throughout this class.
        switch (aControlMessage) {
            case 400:
                retVal = "CONTROL_MESSAGE_PROMPT_ACTIVATION_START";
                break;

            case 401:
                retVal = "CONTROL_MESSAGE_ENSURE_CONTAINER_UNLOCKED";
                break;

            case 402:
                retVal = "CONTROL_MESSAGE_REMOTE_CONTAINER_UNLOCKED";
                break;

            case 403:
                retVal = "CONTROL_MESSAGE_REAUTHORIZATION_REQUIRED";
                break;

            default:
                retVal = "Unknown Control Message";
        }

        return retVal;
    }


    /**
     * Thread blocking synchronized method
     */
    private void waitForInterDeviceManagerSetupComplete() {
        // The three-second timeout only re-checks the flag and never gives up. Interrupts are
        // swallowed and the loop continues, so callers return only once mSetupComplete is true.
        synchronized (mSetupLock) {
            //Test needed because of spurious wakeups
            while (!mSetupComplete) {
                try {
                    mSetupLock.wait(3000);
                } catch (InterruptedException ignore) {
                    // nothing to do really
                }
            }
        }
    }

    /**
     *
     * Called after Activation request is complete.
     *
     * @param success
     *
     * @param accessKey
     *
     * @param aResultCode
     *
     */
    public void activationResult(boolean success, String accessKey, int aResultCode, GTContainerInfo aGTContainerInfo) {
        GTLog.DBGPRINTF(16, TAG, "activationResult\n");

        // With no activation in progress the result is dropped. Clearing the field makes the next
        // incoming activation step create a fresh responder control.
        if (mActivationControl != null) {

            mActivationControl.resetActivationControl();

            mActivationControl = null;

            if (mContainerControlListener != null) {
                // The main-container listener takes precedence. Only one of the two listeners is
                // told the result.
                mContainerControlListener.onActivationResult(success, accessKey, aResultCode, aGTContainerInfo);

                // Reset the authorisation sequence id
                if (success) {
                    // Resetting to 0 restarts the numbering. The next processSendRequest reads 0
                    // and sends 1, and processConReq accepts it because the stored 0 is not
                    // greater than 1.
                    mContainerControlListener.persistAuthorisationSequenceID(aGTContainerInfo.mDeviceID, 0);
                }
            } else if (mSubContainerControlListener != null) {
                mSubContainerControlListener.onActivationResult(success, accessKey, aResultCode, aGTContainerInfo);

                // Reset the authorisation sequence id
                if (success) {
                    // Same reset on the sub-container side, keyed by the device ID in the
                    // container info.
                    mSubContainerControlListener.persistAuthorisationSequenceID(aGTContainerInfo.mDeviceID, 0);
                }
            }
        }

    }

    /**
     * @return Application Context
     */
    @Override
    public Context getApplicationContext() {
        // Comes from the GTBaseContext singleton, which must already hold a context.
        return GTBaseContext.getInstance().getApplicationContext();
    }


    /**
     * Plain holder for the two identifiers returned by getGDAppInfo.
     */
    public class GDAppInfo {
        public String mGDAppID = null;
        public String mGDAppVersion = null;
    }

    /**
     *
     * @return GDAppInfo
     */
    public GDAppInfo getGDAppInfo() {

        // Only the sub-container side can answer this; on the main container the method returns
        // null.
        if (mSubContainerControlListener != null) {
            StringBuffer sbAppID = new StringBuffer();
            StringBuffer sbAppVersion = new StringBuffer();
            // The listener writes into the two buffers. Empty buffers give empty strings, not
            // null.
            mSubContainerControlListener.retrieveGDApplicationIdentifiers(sbAppID, sbAppVersion);

            GDAppInfo info =  new GDAppInfo();
            info.mGDAppID = sbAppID.toString();
            info.mGDAppVersion = sbAppVersion.toString();

            if ((info.mGDAppID != null) && (info.mGDAppVersion != null)) {
                return info;
            }
        }
        return null;
    }


    /**
     * Failure handler for DeliveryCallback listener
     */
    @Override
    public void onMessageAcknowledgementError(String iccCommand) {
        // Only acknowledgement failures for control messages are acted on; failures for other
        // commands are ignored.
        if (iccCommand.equals(IccCommand.INTER_DEVICE_CONTROL.toStr())) {
            onControlMessageError();
        }
    }

    /**
     * Receives the results of messages sent through the SideChannelSignalling Service.
     *
     * @param aCommand - ICC command of the sent message
     * @param aResultCode - Integer result code where 1 is success
     *
     */
    @Override
    public void onMessageSentResult(IccCommand aCommand, int aResultCode) {

        // A result code of 1 means success. Connection-request results are ignored, control
        // failures go to the data control, and policy failures are only logged.
        if (aCommand == IccCommand.INTER_DEVICE_CON_REQ) {
            // Connection request results are not handled

        } else if (aCommand == IccCommand.INTER_DEVICE_CONTROL) {
            if (aResultCode != 1) {
                onControlMessageError();
            }
        } else if (aCommand == IccCommand.INTER_DEVICE_POLICY) {
            if (aResultCode != 1) {
                GTLog.DBGPRINTF(16, TAG, "Policy Message sent failure error = " + aResultCode +"\n");
            }
        }
    }

    /*
     * Receives InterD2D data messages when connected
     */
    @Override
    public void onDataReceived(String aRemoteDeviceID, String aServiceID, String aMethod, int aControlFlags, String aRequestID, int aLength, int aBytesRemaining) {
        // Blocks until setup has finished. Data from a peer with no stored connection is dropped
        // after the log line.
        waitForInterDeviceManagerSetupComplete();

        InterDeviceConnection connection =  getInterDeviceConnection(aRemoteDeviceID);
        if (connection == null) {
            GTLog.DBGPRINTF(12, TAG, "onDataReceived ( ) no remote device connection\n");
            return;
        }
        // Lookup and reassembly are left to the data control, which gets the connection and the
        // bytes still remaining.
        mInterDeviceDataControl.receivedData(connection, aRemoteDeviceID, aServiceID, aMethod, aControlFlags, aRequestID, aBytesRemaining);
    }

    @Override
    public void onLocalDebugLog(String aTag, String aMessage) {
        // Passes the caller's own tag through so that log lines keep their origin.
        GTLog.DBGPRINTF(16, aTag, aMessage);
    }

    @Override
    /**
     * Callback from GDWearable Framework to indicate that remote node has connected
     */
    public void onNodeConnected(String aNode) {

        // Because one state is shared by all nodes, a second node connecting while the first is
        // still connected is not reported. For example, connecting A notifies, connecting B is
        // suppressed, disconnecting A notifies, and disconnecting B is suppressed.
        waitForInterDeviceManagerSetupComplete();

        GTLog.DBGPRINTF(16, TAG, "onNodeConnected\n");

        if (!mDeviceConnectionState.isConnected()) {
            mDeviceConnectionState.setConnected();
            if (mDeviceConnectedListener != null) {
                // The listener receives the node name exactly as the framework gave it.
                mDeviceConnectedListener.containerCameIntoRange(aNode);
            }
        }
        else {
            GTLog.DBGPRINTF(16, TAG, "GTWear onNodeConnected duplicate connect, not calling listener\n");
        }
    }


    @Override
    /**
     *  Callback from GDWearable Framework to indicate that remote node has disconnected
     */
    public void onNodeDisconnected(String aNode) {

        // Waits for setup like the other framework callbacks, so no listener sees an event before
        // setup completes.
        waitForInterDeviceManagerSetupComplete();

        GTLog.DBGPRINTF(16, TAG, "onNodeDisconnected\n");

        if (!mDeviceConnectionState.isDisconnected()) {
            mDeviceConnectionState.setDisconnected();
            if (mDeviceConnectedListener != null) {
                GTLog.DBGPRINTF(16, TAG, "GTWear onNodeDisconnected calling listener\n");
                // Only the first disconnect after a connect, or the very first event if it is a
                // disconnect, reaches the listener.
                mDeviceConnectedListener.containerOutOfRange(aNode);
            }
        }
        else {
            GTLog.DBGPRINTF(16, TAG, "GTWear onNodeDisconnected duplicate disconnect, not calling listener\n");
        }
    }


    /**
     * Handles a control message received from a remote node.
     *
     * @return false if the container is locked and the message could not be processed, otherwise true
     */
    @Override
    public boolean onControlMessageReceived(int aMessageType, String aPayload, String aSendingNode, boolean onlyLockCheck) {

        // The result is false only when the listener for this side reports the container locked.
        // With neither listener set, messages are always processed.
        waitForInterDeviceManagerSetupComplete();
        boolean retVal = true;

        GTLog.DBGPRINTF(16, TAG, "onControlMessageReceived, messageType = "+aMessageType+"\n");

        //Control Messages are ignored if the Container is locked
        if (mContainerControlListener != null) {
            if (mContainerControlListener.isContainerLocked())
            {
                GTLog.DBGPRINTF(16, TAG, "onControlMessageReceived, Container locked cannot process \n");
                retVal = false;
            }

        } else {
            if (mSubContainerControlListener != null) {
                boolean isLocked = mSubContainerControlListener.isContainerLocked();

                GTLog.DBGPRINTF(16, TAG, "onControlMessageReceived, SubContainer lock state = "+isLocked);

                if (isLocked) {
                    GTLog.DBGPRINTF(16, TAG, "onControlMessageReceived, Container locked cannot process \n");
                    retVal = false;
                }
            }
        }

        if (retVal) {

            // The connection is looked up under an address built from this app's package name and
            // the sending node, not under the sender's raw name.
            InterDeviceConnection connection = getInterDeviceConnection(InterDeviceUtils.createSpecificNodeGDWearAddress(GTBaseContext.getInstance().getApplicationContext().getPackageName(), aSendingNode));

            switch (aMessageType) {

                // CONTROL_MESSAGE_ENSURE_CONTAINER_UNLOCKED
                case 401:

                    // Follows the 401 rules below only when a connection exists and was recorded
                    // for this very node. Otherwise it goes to the no-connection branch.
                    if ((connection != null) && (aSendingNode.equals(connection.getRemoteDeviceID()))) {

                        // A payload that verifies against the connection's stored container
                        // signature proves an existing session, so the reply is 402 (remote
                        // container unlocked).
                        if (aSendingNode.equals(connection.getRemoteDeviceID()) && connection.verifyRemoteContainerSignature(aPayload))
                        {
                            GTLog.DBGPRINTF(16, TAG, "onControlMessageReceived, connection validated \n");
                            //Validated session with this device, report container unlocked
                            sendControlMessage(402, InterDeviceUtils.createSpecificNodeGDWearAddress(connection.getPackageName(), connection.getRemoteDeviceID()));

                        } else if (!connection.verifyRemoteContainerSignature(aPayload)) {
                            // Intent-delivered messages arrive with onlyLockCheck true. On a
                            // sub-container that is enough to reply 402 even though the signature
                            // did not match.
                            if ((mSubContainerControlListener != null) && onlyLockCheck) {
                                //Only the lock state is checked, report container unlocked
                                GTLog.DBGPRINTF(16, TAG, "onControlMessageReceived, connection unlocked \n");
                                sendControlMessage(402, InterDeviceUtils.createSpecificNodeGDWearAddress(connection.getPackageName(), connection.getRemoteDeviceID()));
                            } else if (mSubContainerControlListener != null) {
                                GTLog.DBGPRINTF(16, TAG, "onControlMessageReceived, re-auth required as validation mismatch \n");
                                // The sub-container cannot answer a mismatched signature itself,
                                // so it asks for reauthorization. processConResp sends the 402
                                // once authorization succeeds.
                                try {
                                    //Request Reauth as container unlocked key does not match
                                    mIccManager.sendConRequest("!!GDWEAR!!" + GTBaseContext.getInstance().getApplicationContext().getPackageName(), false, true, false, null, null);

                                } catch (GTServicesException ex) {
                                    GTLog.DBGPRINTF(12, TAG, " reauth request failed error = " + ex.toString() + "\n");
                                }
                                // Remembers that the peer is waiting with data. processConResp
                                // clears this and sends 402 after a successful authorization.
                                mRemoteDevicePendingDataMessage = true;
                            } else {
                                //Ask the remote device to re-authorise
                                GTLog.DBGPRINTF(16, TAG, "onControlMessageReceived, connection re-auth required \n");
                                // The main container replies 403, which makes the peer send its
                                // own reauthorization request.
                                sendControlMessage(403, InterDeviceUtils.createSpecificNodeGDWearAddress(GTBaseContext.getInstance().getApplicationContext().getPackageName(), aSendingNode));
                            }
                        }

                    } else {
                        //There is no connection with this device so it needs to reauth.
                        GTLog.DBGPRINTF(16, TAG, "onControlMessageReceived, re-auth required \n");
                        // With no usable connection, a sub-container requests reauthorization
                        // itself and marks the peer as waiting, the same as on the mismatch path.
                        if (mSubContainerControlListener != null) {
                            //Request Reauth
                            try {
                                mIccManager.sendConRequest("!!GDWEAR!!" + GTBaseContext.getInstance().getApplicationContext().getPackageName(), false, true, false, null, null);
                            } catch (GTServicesException ex) {
                                GTLog.DBGPRINTF(12, TAG, " reauth request failed error = " + ex.toString() + "\n");
                            }
                            mRemoteDevicePendingDataMessage = true;
                        } else {
                            GTLog.DBGPRINTF(16, TAG, "onControlMessageReceived, prompt re-auth \n");

                            // Setting this flag here means a later onContainerAuthorized call
                            // skips its broadcast of 403.
                            mContainerAuthorized = true;

                            // The main container asks the sending node to reauthorize, addressed
                            // through this app's package name.
                            sendControlMessage(403, InterDeviceUtils.createSpecificNodeGDWearAddress(GTBaseContext.getInstance().getApplicationContext().getPackageName(), aSendingNode));
                        }
                    }

                    break;

                // CONTROL_MESSAGE_REAUTHORIZATION_REQUIRED
                case 403:

                    //Request Reauth
                    try {
                        // Any 403 triggers a reauthorization request at once. A failure is only
                        // printed, and no retry happens here.
                        mIccManager.sendConRequest("!!GDWEAR!!" + GTBaseContext.getInstance().getApplicationContext().getPackageName(), false, true, false, null, null);
                    } catch (GTServicesException ex) {
                        ex.printStackTrace();
                    }

                    break;

                // CONTROL_MESSAGE_REMOTE_CONTAINER_UNLOCKED
                case 402:

                    // A 402 releases the message parked by sendTo_interDevice over the connection
                    // looked up above. Codes without a case, such as 400, do nothing here but
                    // still return true.
                    if (mInterDeviceDataControl.isPendingDataMessage()) {

                        //There is a pending message, send it on

                        mInterDeviceDataControl.processPendingDataMessage(connection);
                    }
                    break;
            }
        }

        return retVal;
    }


    @Override
    public void onPolicyMessageReceived(String aSendingNode, String aPayload) {

        // Unlike the control path, the sending node is used directly as the map key.
        InterDeviceConnection connection = getInterDeviceConnection(aSendingNode);

        GTLog.DBGPRINTF(16, TAG, "onPolicyMessageReceived ( )\n");
        // Policies are accepted only over a connection that reports itself ready, since the body
        // is decrypted with that connection's keys.
        if ((connection == null) || (!connection.isConnectionReady())){
            GTLog.DBGPRINTF(16, TAG, "onPolicyMessageReceived - No current connection\n");
            return;
        }

        //Decrypt Message Body
        byte[] policy = connection.decryptReceivedData(Base64.decode(aPayload, Base64.DEFAULT));

        // A null or empty result of decryption is dropped without any reply.
        if (policy != null && policy.length != 0) {
            processSubContainerPolicy(new String(policy), aSendingNode);
        }
    }

    //------------------------------------------------------------
    public void userValidationCodeResponse(String aValidationCode, InterDeviceActivationControlInterface.ValidationCodeResponse aCode) {
        GTLog.DBGPRINTF(16, TAG, "userValidationCodeResponse() response =" + aCode + "\n");

        // Must be called while an activation is in progress, because it goes to the current
        // activation control.
        mActivationControl.userValidationCodeResponse(aValidationCode, aCode);
    }
    //------------------------------------------------------------

    public void promptUserToAcceptValidationCode(String aValidationCode) {

        GTLog.DBGPRINTF(16, TAG, "promptUserToAcceptValidationCode\n");

        if (mContainerControlListener != null) {
            // The code is shown on whichever side has a listener, with the main container
            // preferred.
            mContainerControlListener.displayAuthenticationUI(aValidationCode);
        } else if (mSubContainerControlListener != null) {
            mSubContainerControlListener.displayAuthenticationUI(aValidationCode);
        }
    }
    //------------------------------------------------------------


    /**
     *
     * @param aReceivedIntentExtras - Map of important key value pairs extracted from received intent
     */
    public void intentControlMessageReceived(Map<String,Object> aReceivedIntentExtras) {

        waitForInterDeviceManagerSetupComplete();

        // The extras must hold the type as an Integer; a missing value fails when it is unboxed to
        // int.
        int messageType = (Integer)aReceivedIntentExtras.get("interd_Control_Message_Type");
        String payload = (String)aReceivedIntentExtras.get("interd_Control_Message_Payload");
        String sendingNode = (String)aReceivedIntentExtras.get("interd_sending_node");

        GTLog.DBGPRINTF(16, TAG, "intentControlMessageReceived, messageType = "+messageType+"\n");
        //Only the lock state is checked for control messages received by intent
        onControlMessageReceived(messageType, payload, sendingNode, true);
    }
    //------------------------------------------------------------

    /**
     * Called when the container has been authorized; prompts reauthorisation of connected apps once.
     */
    public void onContainerAuthorized() {

        // Only the first call acts. The flag is never cleared in this class, and the no-connection
        // branch for 401 also sets it, so the broadcast happens at most once per instance.
        if (!mContainerAuthorized ) {

            GTLog.DBGPRINTF(16, TAG, "onContainerAuthorized() - prompt reauth of running connected apps \n");

            mContainerAuthorized = true;

            // The 403 broadcast is sent only when the IccManager reports state 0, and it goes to
            // the bare "!!GDWEAR!!" handle instead of a node-specific address.
            if ((mIccManager.getIccManagerState().getState() == 0)) {
                //Ask all devices to reauthorise
                sendControlMessage(403, "!!GDWEAR!!");
            }
        }
    }

    /**
     *
     * @return true if sub containers are allowed; always true without a main container listener
     */

    public boolean isSubContainerAllowed(){
        // Defaults to true, so a sub-container, or a side with no main listener, never refuses
        // here.
        boolean retVal = true;

        if (mContainerControlListener != null) {
            retVal = mContainerControlListener.isSubContainerAllowed();
        }
        return retVal;
    }

    /**
     *
     * @param aConnection
     * @return String LinkKey
     */

    String retrieveLinkKey(InterDeviceConnection aConnection) {
        // The link key, looked up by the connection's remote device ID, is what every signature
        // check and signature in the handshake is computed with.
        GTLog.DBGPRINTF(16, TAG, "retrieveLinkKey()\n");

        String linkKey = null;

        String containerDeviceID = aConnection.getRemoteDeviceID();

        // A connection without a recorded remote ID has no key to look up.
        if (containerDeviceID == null)
            return null;

        // The main-container listener is preferred, and the result is null when neither listener
        // is set.
        if (mContainerControlListener != null) {
            GTLog.DBGPRINTF(16, TAG, "retrieveLinkKey MainContainer()\n");
            linkKey = mContainerControlListener.retrieveActivationLinkKey(containerDeviceID);
        } else if (mSubContainerControlListener != null) {
            GTLog.DBGPRINTF(16, TAG, "retrieveLinkKey SubContainer()\n");
            linkKey = mSubContainerControlListener.retrieveActivationLinkKey(containerDeviceID);
        }

        return linkKey;
    }


    //------------------------------------------------------------
    /**
     * Responds to Inter Device Connection Requests
     */

    public boolean processConReq(
            AuthDelegationServerEventsListener authDelegationServerListener,
            String proxyGDWearHandle,
            String theSrcPort,
            String theDstPort,
            Map<String, Object> theAnnotations) {

        GTLog.DBGPRINTF(16, TAG, "processConReq("+proxyGDWearHandle+") IN (((((((((((((((((((((\n");

        GTLog.DBGPRINTF(16, TAG, "processConReq() annotations.size()=" + theAnnotations.size() + "\n");
        GTLog.DBGPRINTF(16, TAG, "processConReq() annotations.toString()=" + theAnnotations.toString() + "\n");

        // Turns the raw annotation map into typed fields such as authorize, serverPublic,
        // gdwear_nodeID and sequenceNumber.
        CONREQ_Parameters reqParams = CONREQ_Parameters.getInstance(theAnnotations);
        // The response map starts empty. It is filled only when every check passes, and it grows
        // past the initial capacity of 4 on its own.
        HashMap<String, Object> returnVal = new HashMap<String, Object>(4);


        GTLog.DBGPRINTF(16, TAG, "processConReq\n");

        // A missing or false authorize flag gets a 503 error. This branch has no return, so it
        // continues to the final send below.
        if ((reqParams.authorize == null) || !reqParams.authorize) {
            // Send back an error response immediately
            ICCCoreProtocolHelpers.sendRemoteAuthErrorMessage(mSideChannel, proxyGDWearHandle, theSrcPort, theDstPort,
                    503, "Auth delegation currently unavailable", false);
        } else {

            // Without the peer's public key no exchange can start. The 400 error goes to the
            // handle as received, because it has not been made node-specific yet.
            if (reqParams.serverPublic == null) {
                // Required Parameters to start authentication missing
                ICCCoreProtocolHelpers.sendRemoteAuthErrorMessage(mSideChannel, proxyGDWearHandle, theSrcPort, theDstPort,
                        400, "missing parameters", false);
                return true;
            }

            // The connection object keeps the plain handle. The node-specific form becomes both
            // the map key and the reply address from here on.
            String applicationHandle = proxyGDWearHandle;
            proxyGDWearHandle = InterDeviceUtils.createSpecificNodeGDWearAddress(proxyGDWearHandle, reqParams.gdwear_nodeID);

            // Admin policy can forbid sub-containers entirely, and the 507 error tells the
            // requester so.
            if (!isSubContainerAllowed()) {
                ICCCoreProtocolHelpers.sendRemoteAuthErrorMessage(mSideChannel, proxyGDWearHandle, theSrcPort, theDstPort,
                        507, "IT Admin not allowed Sub Containers", false);
                return true;
            } else {
                // With no server listener nothing is stored, and the method falls through to send
                // an empty response.
                if (authDelegationServerListener != null) {

                    // Created with false, where processSendRequest passes true for the side that
                    // starts the request.
                    InterDeviceConnection connection = new InterDeviceConnection(applicationHandle, false);

                    //Store the remote device ID from the Con Request
                    connection.setRemoteDeviceID(reqParams.gdwear_nodeID);

                    // The DH container must exist before the local public key can be read from it.
                    connection.createDHContainer();

                    //Retrieve Local Public Key
                    byte[] publicKey = connection.getDHLocalPublicKey();

                    //Store the Connection under the node specific handle
                    addInterDeviceConnection(proxyGDWearHandle, connection);

                    // Proves the sequence number was signed with the shared link key before its
                    // value is trusted.
                    if (!connection.verifySequenceNumberSignature(reqParams.sequenceNumber, reqParams.sequenceNumberHash, retrieveLinkKey(connection))) {
                        GTLog.DBGPRINTF(12, TAG, "processConReq(): Error SequenceNumber sequence not authentic\n");
                        ICCCoreProtocolHelpers.sendRemoteAuthErrorMessage(mSideChannel, proxyGDWearHandle, theSrcPort, theDstPort,
                                403, "None Authentic Sequence Number", false);
                        return true;
                    }

                    //retrieve stored sequence
                    int lastSequenceNumber = mContainerControlListener.retrieveAuthorisationSequenceID(reqParams.gdwear_nodeID);

                    if (lastSequenceNumber > reqParams.sequenceNumber) {
                        GTLog.DBGPRINTF(12, TAG, "processConReq(): Error SequenceNumber signature not valid, out of sequence\n");
                        ICCCoreProtocolHelpers.sendRemoteAuthErrorMessage(mSideChannel, proxyGDWearHandle, theSrcPort, theDstPort,
                                403, "None Authentic Sequence Number", false);
                        return true;
                    }

                    //Persist AuthSequenceID
                    mContainerControlListener.persistAuthorisationSequenceID(reqParams.gdwear_nodeID, reqParams.sequenceNumber);


                    // A requester that sends no version at all gets no reply. Only the local
                    // listener hears error 114.
                    if(reqParams.gdClientVersion == null || reqParams.gdClientVersionHash == null) {
                        GTLog.DBGPRINTF(12, TAG, "processConReq(): Error GDClientLibraryVersion missing from request, not compatible GD SDK version\n");

                        if (mContainerControlListener != null)
                            mContainerControlListener.onInterDeviceError(114);

                        return true;
                    }

                    // Checks that the version was signed with the link key before comparing it.
                    if (!connection.verifyGDClientLibraryVersion(reqParams.gdClientVersion, reqParams.gdClientVersionHash, retrieveLinkKey(connection))) {
                        GTLog.DBGPRINTF(12, TAG, "processConReq(): Error GDClientLibraryVersion not authentic\n");
                        ICCCoreProtocolHelpers.sendRemoteAuthErrorMessage(mSideChannel, proxyGDWearHandle, theSrcPort, theDstPort,
                                114, "None Authentic Client Library Version", false);
                        return true;
                    }

                    //Check that the GDWear Version Received matches the version of GD Runtime Library
                    connection.setGDClientVersion(retrieveGDClientLibraryVersion());

                    if (!connection.getGDClientVersion().equals(reqParams.gdClientVersion)) {
                        GTLog.DBGPRINTF(12, TAG, "processConReq(): Error received GDClientLibraryVersion does not match local GDLibraryVersion\n");
                        ICCCoreProtocolHelpers.sendRemoteAuthErrorMessage(mSideChannel, proxyGDWearHandle, theSrcPort, theDstPort,
                                114, "None Compatible Client Library Version", false);
                        return true;
                    }


                    boolean authGranted = false;
                    // The delegate fills both of these: the auth key into the buffer, and its
                    // enterprise user number into the GTInteger.
                    ByteArrayBuffer authKey = new ByteArrayBuffer(1024);
                    GTInteger enterpriseUserNumber = new GTInteger(0);

                    // Delegate authorization
                    authGranted = authDelegationServerListener.onReceiveAuthRequest(theSrcPort, authKey, enterpriseUserNumber, null, null);


                    if (!authGranted) {
                        ICCCoreProtocolHelpers.sendRemoteAuthErrorMessage(mSideChannel, proxyGDWearHandle, theSrcPort, theDstPort,
                                403, "forbidden", false);
                        GTLog.DBGPRINTF(12, TAG, "processConReq: " + proxyGDWearHandle + " is forbidden.\n");
                        return true;
                    }

                    // If we got here then remote user has been granted
                    // authorization
                    // by local authorization delegate

                    // Test to see if this client device is currently registered as being in the same enterprise,
                    // as established earlier for same user.
                    boolean isEnterpriseMatch = false;
                    // If the requester sent no enterprise number, the match stays false. Otherwise
                    // it is compared with the number the delegate wrote.
                    Integer testEnterpriseUserNumber = reqParams.enterpriseUserNumber;
                    if (testEnterpriseUserNumber != null) {
                        Integer userNumberValue = Integer.valueOf(enterpriseUserNumber.getValue());
                        isEnterpriseMatch = isEnterpriseMatch(userNumberValue, testEnterpriseUserNumber);
                    }

                    // We now possess an authKey to hand back

                    byte[] authKeyData = authKey.toByteArray();

                    // Set the remote public key in the connection object
                    boolean setDHRemoteKeyResult = connection.setDHRemotePublicKey(reqParams.serverPublic);

                    if (!setDHRemoteKeyResult) {
                        GTLog.DBGPRINTF(12, TAG, "processConReq(): Failure to set RemotePublicKey\n");
                        ICCCoreProtocolHelpers.sendRemoteAuthErrorMessage(mSideChannel, proxyGDWearHandle, theSrcPort, theDstPort,
                                500, "Failed to set remotePublicKey", false);
                        return true;
                    }

                    if (!connection.verifyRemotePublicKeySignature(reqParams.serverPublicHash, reqParams.serverPublic, retrieveLinkKey(connection))){
                        GTLog.DBGPRINTF(12, TAG, "processConReq(): Remote PublicKey verification failed\n");
                        ICCCoreProtocolHelpers.sendRemoteAuthErrorMessage(mSideChannel, proxyGDWearHandle, theSrcPort, theDstPort,
                                500, "remote public key verification failed", false);
                        return true;
                    }

                    //The AuthKey is placed in the encrypted JSON package
                    byte[] encodedAuthKey = Base64.encode(authKeyData, Base64.DEFAULT);
                    String encodedAuthKeyStr = new String(encodedAuthKey);

                    try {
                        // Package fields are authKey, interd_subcontainer_policy, clientLibraryKey
                        // and clientLibraryHashKey. processConResp reads the version and the
                        // policy back by these names.
                        JSONObject jsonSecureData = new JSONObject();
                        jsonSecureData.put("authKey", encodedAuthKeyStr);

                        //Add in InterDeviceSubContainerPolicy

                        String subContainerPolicy = retrieveSubContainerPolicy(connection.getRemoteDeviceID());
                        jsonSecureData.put("interd_subcontainer_policy", subContainerPolicy);


                        //Add in GDClientLibraryVersion
                        String clientLibVersion = connection.getGDClientVersion();
                        jsonSecureData.put("clientLibraryKey", clientLibVersion);
                        jsonSecureData.put("clientLibraryHashKey", connection.getGDClientLibraryVersionSignature(retrieveLinkKey(connection), clientLibVersion));

                        // encodedAuthKeyStr is reused from here on to hold the whole JSON text,
                        // not just the key.
                        encodedAuthKeyStr = jsonSecureData.toString();

                    } catch (JSONException ex) {
                        GTLog.DBGPRINTF(12, TAG, "processConReq(): JSON exception: " + ex.getMessage() + "\n");
                        ICCCoreProtocolHelpers.sendRemoteAuthErrorMessage(mSideChannel, proxyGDWearHandle, theSrcPort, theDstPort,
                                500, "failed to create package", false);
                        return true;
                    }

                    //Encrypt package for Transmission
                    byte[] encryptedAuthKeyStr  = connection.encryptDataToSend(encodedAuthKeyStr.getBytes());

                    //Put into Annotations the ClientPublic
                    returnVal.put("clientPublic", publicKey);
                    // Every value the requester must trust is sent together with a signature made
                    // with the link key.
                    returnVal.put("clientPublicHash", connection.getDHLocalPublicKeySignature(retrieveLinkKey(connection)));
                    returnVal.put("securePackage", encryptedAuthKeyStr);
                    returnVal.put("enterpriseUserMatch", isEnterpriseMatch);
                    // The sequence number is echoed with its signature so that the requester can
                    // match it against the number it sent.
                    returnVal.put("sequenceNumberKey", reqParams.sequenceNumber);
                    returnVal.put("sequenceNumberHashKey", connection.getSequenceNumberSignature(retrieveLinkKey(connection), reqParams.sequenceNumber));

                }
            }
        }

        // Reached on success, and also after a failed authorize check or with no server listener;
        // in those cases returnVal is still empty.
        IccAppInfo appInfo = new IccAppInfo(true, theSrcPort, theDstPort, null, null, proxyGDWearHandle);
        // The response always goes to the node-specific handle when one was built, through the
        // side channel as a V2 connection response.
        mSideChannel.sendSideChannelData(proxyGDWearHandle, appInfo, "sc2", IccVersion.V2, IccCommand.INTER_DEVICE_CON_RESP, returnVal);

        GTLog.DBGPRINTF(16, TAG, "processConReq() OUT )))))))))))))))))))))))))))))\n");
        return true;
    }


    /**
     * Processes responses to Inter Device Connection Requests
     *
     * @param agent
     * @param remoteDeviceId
     * @param proxyGDWearHandle
     * @param anID
     * @param theAnnotations
     */
    public void processConResp(
            AuthDelegationClientEventsListener agent,
            String remoteDeviceId,
            String proxyGDWearHandle,
            String anID,
            Map<String, Object> theAnnotations) {
        GTLog.DBGPRINTF(16, TAG, "processConResp(" + remoteDeviceId + ") IN\n");


        // Parses the annotations into typed fields. Any field may be null.
        CONRESP_Parameters responseMap = CONRESP_Parameters.getInstance(theAnnotations);

        // Any code means an error response. Only errors flagged as auth errors reach the agent;
        // the rest are logged and dropped.
        if(responseMap.code != null){

            GTLog.DBGPRINTF(12, TAG, "processConResp(): error received:"+responseMap.code +" : "+responseMap.message+" authError = "+responseMap.authError+"\n");

            //Note: only auth callback is used here as port information is only intended to be used for directly launching companion apps
            if(responseMap.authError == true){
                if(agent != null) {
                    agent.onAuthDelegationResponse(null, remoteDeviceId, false, responseMap.code, responseMap.message);
                }
            }

            return;
        }

        //accept messages which have either Auth type objects or all the connect type objects.
        if(responseMap.clientPublic != null && responseMap.securePackage != null) {
            GTLog.DBGPRINTF(16, TAG, "processConResp("+remoteDeviceId+") auth request\n");
            responseMap.isAuth = true;
        }
        if(responseMap.serverCert != null && responseMap.port != null) {
            GTLog.DBGPRINTF(16, TAG, "processConResp("+remoteDeviceId+") connection request\n");
            responseMap.isConnect = true;
        }

        // A response that fits neither shape is ignored without any callback.
        if (!responseMap.isAuth && !responseMap.isConnect){
            GTLog.DBGPRINTF(12, TAG, "processConResp("+remoteDeviceId+") ERROR: neither auth or connection!\n");
            return;
        }

        if (responseMap.isAuth){

            // Makes the ID node-specific so that it can match the key under which
            // processSendRequest stored the connection.
            remoteDeviceId = InterDeviceUtils.createSpecificNodeGDWearAddress(remoteDeviceId, responseMap.gdwear_nodeID);

            if (responseMap.clientPublic == null || responseMap.securePackage == null) {
                // Something not there for the alternative
                if (agent != null) {
                    GTLog.DBGPRINTF(12, TAG, "processConResp() - " + remoteDeviceId + " failed with code:" + responseMap.code);
                    agent.onAuthDelegationResponse(null, remoteDeviceId, false, responseMap.code,null);
                }
                return;
            }
            GTLog.DBGPRINTF(14, TAG, "processConResp() - authDelegationClientListener =" + agent + "\n");

            // Get connection so that we can retrieve clientKey
            InterDeviceConnection connection = getInterDeviceConnection(remoteDeviceId);

            // With no agent nothing further happens, because every outcome is reported through the
            // agent.
            if (agent != null && responseMap.securePackage != null && responseMap.clientPublic != null){

                GTLog.DBGPRINTF(14, TAG, "processConResp() - application key =" + remoteDeviceId + "\n");

                // No stored connection means no request was sent from here, so there is no key
                // material to check with.
                if (connection == null){
                    GTLog.DBGPRINTF(14, TAG, "processConResp() - no DH container\n");
                    return;
                }

                //Verify HMAC of ephemeral public key first so we can safely set it into the Connection library
                if (!connection.verifyRemotePublicKeySignature(responseMap.clientPublicHash, responseMap.clientPublic, retrieveLinkKey(connection))){
                    GTLog.DBGPRINTF(12, TAG, "processConResp(): Remote PublicKey verification failed\n");
                    agent.onAuthDelegationResponse(null, remoteDeviceId, false, -1, "Remote PublicKey verification failed");
                    return;
                }

                // The node that answered must be the node recorded when the request was sent.
                if (!connection.getRemoteDeviceID().equals(responseMap.gdwear_nodeID)) {
                    GTLog.DBGPRINTF(12, TAG, "processConResp(): Error Received Message from a different device than one which was sent\n");
                    agent.onAuthDelegationResponse(null, remoteDeviceId, false, -1, "Remote Message Received from Wrong device");
                    return;
                }

                // The echoed sequence number must carry a valid link-key signature.
                if (!connection.verifySequenceNumberSignature(responseMap.sequenceNumber, responseMap.sequenceNumberHash, retrieveLinkKey(connection))) {
                    GTLog.DBGPRINTF(12, TAG, "processConResp(): Error SequenceNumber sequence not authentic\n");
                    agent.onAuthDelegationResponse(null, remoteDeviceId, false, -1, "Remote Auth SequenceID not authentic");
                    return;
                }

                //The sequence number of the response must match the one sent with the con req
                if (responseMap.sequenceNumber != connection.getAuthSequenceID()) {
                    GTLog.DBGPRINTF(12, TAG, "processConResp(): Error SequenceNumber doesn't match original sequence number\n");
                    agent.onAuthDelegationResponse(null, remoteDeviceId, false, -1, "SequenceNumber doesn't match original sequence number");
                    return;
                }

                //Pass the remote key to the Connection Library
                if (!connection.setDHRemotePublicKey(responseMap.clientPublic)) {
                    GTLog.DBGPRINTF(12, TAG, "processConResp(): Failed to set remote public key\n");
                    agent.onAuthDelegationResponse(null, remoteDeviceId, false, -1, "failed to set remote public key");
                    return;
                }

                // Decryption uses the remote key just set together with the connection's own DH
                // material.
                byte[] plainData = connection.decryptReceivedData(responseMap.securePackage);

                String GDClientLibraryVersion = extractFromSecurePackage(plainData, "clientLibraryKey");

                // The version in the package must equal the local version recorded when the
                // request was sent. A missing key or malformed JSON gives null, which fails with
                // 114.
                if(GDClientLibraryVersion != null && GDClientLibraryVersion.equals(connection.getGDClientVersion()) ){

                    // Pass the unencrypted key to agent
                    byte[] authKey = ICCCoreProtocolHelpers.extractAuthKey(plainData);

                    if (authKey == null) {
                        GTLog.DBGPRINTF(12, TAG, "processConResp(): Failed to extract auth key\n");
                        agent.onAuthDelegationResponse(null, remoteDeviceId, false, -1, "Failed to extract Auth Key");
                    } else {
                        GTLog.DBGPRINTF(16, TAG, "processConResp(): Extracted auth key successfully\n");
                        // The agent gets the key before the policy is processed.
                        agent.onAuthDelegationResponse(authKey, remoteDeviceId, true, 0, null);

                        //Extract Sub Container Policy from Authenticate Complete Message
                        String subContainerPolicy = extractFromSecurePackage(plainData, "interd_subcontainer_policy");

                        processSubContainerPolicy(subContainerPolicy, remoteDeviceId);

                        // A peer's earlier 401 triggered this reauthorization, so it is now told
                        // this container is unlocked.
                        if (mRemoteDevicePendingDataMessage) {
                            GTLog.DBGPRINTF(16, TAG, "processConResp(): Authorised. Remote Device has data for us.\n");
                            mRemoteDevicePendingDataMessage = false;
                            // CONTROL_MESSAGE_REMOTE_CONTAINER_UNLOCKED
                            sendControlMessage(402, InterDeviceUtils.createSpecificNodeGDWearAddress(connection.getPackageName(), connection.getRemoteDeviceID()));
                        }
                        // This side's own parked data continues its send flow by asking the peer
                        // to confirm it is unlocked.
                        if (mInterDeviceDataControl.isPendingDataMessage()) {
                            GTLog.DBGPRINTF(16, TAG, "processConResp(): Authorised. We have data to send.\n");
                            // CONTROL_MESSAGE_ENSURE_CONTAINER_UNLOCKED
                            sendControlMessage(401,  InterDeviceUtils.createSpecificNodeGDWearAddress(connection.getPackageName(), connection.getRemoteDeviceID()));
                        }
                    }
                } else {
                    GTLog.DBGPRINTF(12, TAG, "GDClientLibraryVersion does not match\n");
                    agent.onAuthDelegationResponse(null, remoteDeviceId, false, 114, "version of GD Client Library does not match");
                }
            }
        } else {
            // Reached by responses that are connect-only, which are logged and otherwise not acted
            // on here.
            GTLog.DBGPRINTF(16, TAG, "processConResp(): No auth delegate registered.\n");
        }
        GTLog.DBGPRINTF(16, TAG, "processConResp(" + remoteDeviceId + ") OUT\n");
    }

    /**
     * Sends Inter Device Connection Requests
     *
     */
    public void processSendRequest(
            String gdwear_dst_address,
            IccCommand commandStr,
            boolean securePlatformRequired,
            boolean ensureSent,
            Map<String, Object> theAnnotations,
            AuthDelegationClientEventsListener sendCompleteListener) {


        GTLog.DBGPRINTF(16, TAG, "processSendRequest("+gdwear_dst_address+")\n");

        // Only a connection request with ensureSent creates a fresh connection. Every other case
        // reuses a stored one but still sends an INTER_DEVICE_CON_REQ command.
        if ((commandStr == IccCommand.CON_REQ) && (ensureSent)) {

            // The remote ID comes from the sub-container listener, so on the main container this
            // returns early.
            String remoteID = getRemoteDeviceID();
            if (remoteID == null) {
                GTLog.DBGPRINTF(16, TAG, "processSendRequest ERROR no RemoteDeviceID\n");
                return;
            }
            InterDeviceConnection connection = new InterDeviceConnection(gdwear_dst_address, true);

            connection.setRemoteDeviceID(remoteID);
            String proxyGDWearHandle = InterDeviceUtils.createSpecificNodeGDWearAddress(gdwear_dst_address, remoteID);

            // Replaces any connection already stored under this node-specific address.
            addInterDeviceConnection(proxyGDWearHandle, connection);

            // The main-container listener is preferred, with the sub-container listener as the
            // fallback.
            InterDeviceActivationControlListener controlListener = null;
            if (mContainerControlListener != null) {
                controlListener = mContainerControlListener;
            } else {
                controlListener = mSubContainerControlListener;
            }
            //The request carries the previous Auth Sequence Number incremented by one
            int lastSeqNumber = controlListener.retrieveAuthorisationSequenceID(connection.getRemoteDeviceID());
            // Increments and persists before sending. For example, with 4 stored, both the
            // connection and the request carry 5 and 5 is stored, so processConResp later expects
            // 5 back.
            connection.setAuthSequenceID(lastSeqNumber + 1);

            controlListener.persistAuthorisationSequenceID(connection.getRemoteDeviceID(), lastSeqNumber + 1);

            String gdLibVersion = controlListener.retrieveGDClientLibraryVersion();
            connection.setGDClientVersion(gdLibVersion);

            //Add sequence number to request
            theAnnotations.put("sequenceNumberKey", lastSeqNumber + 1);

            InterDeviceSendTask task = new InterDeviceSendTask(gdwear_dst_address, IccCommand.INTER_DEVICE_CON_REQ,
                    securePlatformRequired, ensureSent, theAnnotations, mSideChannel, sendCompleteListener, null, null, connection);

            // Queued asynchronously. Send results for connection requests are ignored in
            // onMessageSentResult.
            InterDeviceHelpers.queueTaskForExecution(mServiceMessenger, task);
        } else {
            InterDeviceConnection connection = getInterDeviceConnection(gdwear_dst_address);

            // Without a stored connection for the given address the request is dropped after a log
            // line.
            if (connection == null) {
                GTLog.DBGPRINTF(12, TAG, "processSendRequest() - No connection\n");
                return;
            }

            InterDeviceSendTask task = new InterDeviceSendTask(gdwear_dst_address, IccCommand.INTER_DEVICE_CON_REQ,
                    securePlatformRequired, ensureSent, theAnnotations, mSideChannel, sendCompleteListener, null, null, connection);

            InterDeviceHelpers.queueTaskForExecution(mServiceMessenger, task);
        }
    }


    public void sendUpdatePolicy(String payload, String aDeviceID) {
        GTLog.DBGPRINTF(16, TAG, "sendUpdatePolicy() specific address \n");

        // aDeviceID serves both as the map key and as the destination address of the task.
        InterDeviceConnection connection = getInterDeviceConnection(aDeviceID);

        if (connection == null) {
            GTLog.DBGPRINTF(16, TAG, "sendUpdatePolicy ( ) no remote device connection for specific message\n");
            return;
        }

        Bundle args = new Bundle();
        // The payload goes in as plain text. The send task is handed the connection, whose keys
        // onPolicyMessageReceived uses to decrypt on the other side.
        args.putString("interd_policy_body", payload);

        InterDeviceSendControlTask task = new InterDeviceSendControlTask(
                aDeviceID, IccCommand.INTER_DEVICE_POLICY,
                args, mSideChannel, connection,this);

        InterDeviceHelpers.queueTaskForExecution(mServiceMessenger, task);

    }



    /**
     * Forwards policy updates to every ready connection
     *
     */
    public void sendUpdatePolicy(String payload) {

        GTLog.DBGPRINTF(16, TAG, "sendUpdatePolicy() \n");

        InterDeviceConnection connection = null;
        Bundle args;

        // Sends one task per ready connection and skips connections that are not ready.
        for (Map.Entry<String, InterDeviceConnection> entryDeviceConnections :
                mDeviceConnections.entrySet()) {

            connection = entryDeviceConnections.getValue();

            if ((connection != null) && (connection.isConnectionReady())) {
                args =  new Bundle();
                args.putString("interd_policy_body", payload);

                //Generate specific connection address which includes Package name
                String specificGDWearHandle = InterDeviceUtils.createSpecificNodeGDWearAddress
                        (GTBaseContext.getInstance().getApplicationContext().getPackageName(),
                                connection.getRemoteDeviceID());

                InterDeviceSendControlTask task = new InterDeviceSendControlTask(
                        specificGDWearHandle,IccCommand.INTER_DEVICE_POLICY,
                        args, mSideChannel, connection,this);

                InterDeviceHelpers.queueTaskForExecution(mServiceMessenger, task);
            }
        }
    }

    public void sendPromptUserStartSubContainerActivationMessage(String aRemoteDeviceID, String aPrompt) {
        GTLog.DBGPRINTF(16, TAG, "sendPromptUserStartSubContainerActivationMessage\n");

        Bundle args = new Bundle();
        // The prompt text travels in the same bundle as the 400 type code that sendControlMessage
        // adds.
        args.putString("interd_Control_Message_PromptString", aPrompt);

        // CONTROL_MESSAGE_PROMPT_ACTIVATION_START
        sendControlMessage(400, aRemoteDeviceID,  args);
    }

    /**
     * Queues a data message and asks the remote container to confirm it is unlocked
     *
     */
    public synchronized String sendTo_interDevice(String aService, String aServiceIdentifier,  String aServiceVersion, String aMethod, Bundle aParamsRaw, String[] aAttachments, ICCController.ForegroundOption aForeground) throws GTServicesException {

        // Synchronized on the instance so that building and parking a message cannot interleave
        // with replyTo_interDevice.
        InterDeviceDataMessage.MessageParameters params = new InterDeviceDataMessage.MessageParameters();

        params.mServiceID.setValue(aServiceIdentifier);
        params.mVersion.setValue(aServiceVersion);
        params.mMethod.setValue(aMethod);
        params.mApplication = aService;
        params.mAttachments = aAttachments;
        params.mParamsRaw = aParamsRaw;
        params.mFront = aForeground;
        // The request ID comes from the data control, based on the service and its identifier.
        params.mRequestID.setValue(mInterDeviceDataControl.generateRequestID(aService, aServiceIdentifier));

        // The message is parked here until a 402 from the peer arrives at
        // onControlMessageReceived, which calls processPendingDataMessage.
        mInterDeviceDataControl.setPendingDataMessage(params);

        //Send Control Message requesting unlock.
        sendControlMessage(401, aService);

        // Returns as soon as the 401 is queued, before anything is delivered.
        return params.mRequestID.getValue();
    }

    public synchronized void replyTo_interDevice(String aRequestID, Bundle aParamsRaw, ICCController.ForegroundOption aForeground, String[] Attachments, String aClassName) throws GTServicesException {

        // The connection is looked up under aRequestID itself as the map key. Without one, the
        // reply is dropped after a log line.
        InterDeviceConnection connection = getInterDeviceConnection(aRequestID);

        if (connection == null) {
            GTLog.DBGPRINTF(12, TAG, "replyTo_interDevice() - No connection\n");
            return;
        }
        mInterDeviceDataControl.replyTo(connection, aRequestID, aParamsRaw, aForeground, Attachments, aClassName);
    }

    public void startSubContainerActivation(String aServiceAppId) {
        // Without an IccManager there is no messenger or side channel yet, so the request is
        // deferred.
        if (mIccManager != null) {
            processStartSubContainer(aServiceAppId);
        } else {
            // Store Flag until setupInterDeviceManager is called
            mPendingActivation = true;
            mPendingActivationAppName = aServiceAppId;
        }
    }

    public void setupInterDeviceManager(IccManager manager, SideChannelSignallingServiceImpl sideChannelHandler) {
        mIccManager = manager;
        mSideChannel = sideChannelHandler;
        // manager must not be null, because its messenger is read immediately.
        mServiceMessenger = mIccManager.getServiceMessenger();

        // needed to register the Inter Device Listeners with the mInterDevice Adapter
        // which will setup communications with the wearable device.
        boolean response = InterDeviceHardwareAdaptor.createInstance().isWearableFrameworkSupported();

        // When the framework is unsupported the method returns without marking setup complete, so
        // callbacks that wait on mSetupLock keep waiting.
        if (response) {
            // This instance is registered before setup so that framework events reach it.
            InterDeviceHardwareAdaptor.createInstance().registerCallbackInterface(this);
            InterDeviceHardwareAdaptor.createInstance().setup();


            // The data control is created here, and listeners that were registered earlier are
            // copied onto it.
            mInterDeviceDataControl = InterDeviceDataControl.createInstance(mSideChannel);

            //Set Pre-registered Listeners on Data Control
            if (mServiceListener != null) {
                mInterDeviceDataControl.setServiceListener(mServiceListener);
            }
            if (mServiceClientListener != null) {
                mInterDeviceDataControl.setServiceClientListener(mServiceClientListener);
            }
            //Set AppControl of the IccManager on DataControl
            AppControl appControl = mIccManager.getAppControl();
            // The IccManager's AppControl may be null, in which case none is set.
            if (appControl != null) {
                mInterDeviceDataControl.setAppControl(appControl);
            }

            //If flag is set start subcontainer activation
            if (response && mPendingActivation) {

                // The deferred activation starts now, after the messenger, side channel and data
                // control all exist.
                mPendingActivation = false;
                processStartSubContainer(mPendingActivationAppName);
                mPendingActivationAppName = null;
            }
        } else {
            GTLog.DBGPRINTF(14, TAG, "Wearable Framework not linked to app so can't use InterDevice comms \n");
            return;
        }

        synchronized (mSetupLock) {
            GTLog.DBGPRINTF(16, TAG, "setupInterDeviceManager() - setup completed \n");
            // The flag is set under the lock. notify wakes one waiter, and any others see the flag
            // at their next three-second re-check.
            mSetupComplete = true;
            mSetupLock.notify();
        }
    }

    public void setServiceListener(ServiceListener aListener) {

        GTLog.DBGPRINTF(16, TAG, "setServiceListener() - aListener = "+aListener+" DeviceDataControl = "+mInterDeviceDataControl+"\n");
        // After setup the listener goes straight to the data control and is not kept in the field.
        if (mInterDeviceDataControl != null) {
            mInterDeviceDataControl.setServiceListener(aListener);
        } else {
            mServiceListener =  aListener;
        }
    }

    public void setServiceClientListener(ServiceClientListener aListener) {
        GTLog.DBGPRINTF(16, TAG, "setServiceClientListener() - aListener = "+aListener+" DeviceDataControl = "+mInterDeviceDataControl+"\n");
        // Same rule as setServiceListener: the field is only a holder until setup has run.
        if (mInterDeviceDataControl != null) {
            mInterDeviceDataControl.setServiceClientListener(aListener);
        } else {
            mServiceClientListener = aListener;
        }
    }

    public void setInterDeviceConnectedListener(InterDeviceConnectedListener aListener) {
        // Only the most recent listener is kept; it is called on connect and disconnect changes.
        mDeviceConnectedListener = aListener;
    }

    public void setInterDeviceContainerControlListener(InterDeviceContainerControlListener aListener) {
        // While this is set it takes precedence in most role checks, including lock checks and
        // link-key lookup.
        mContainerControlListener = aListener;
    }

    public void setInterDeviceSubContainerListener(InterDeviceSubContainerControlListener aListener) {
        // This is the listener that marks the sub-container role; getRemoteDeviceID and
        // getGDAppInfo return values only when it is set.
        mSubContainerControlListener = aListener;
    }

}
