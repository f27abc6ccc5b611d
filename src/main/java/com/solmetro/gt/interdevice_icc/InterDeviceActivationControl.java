/*
 * Runs one side of a pairing handshake between the containers on two devices. The handshake agrees
 * a shared link key from these steps in order: Diffie-Hellman public keys, a commitment to a
 * random nonce, the nonces themselves, a code the user confirms, and a final DH commitment. The
 * initiating side starts in startSubContainerActivation, and the other side starts when the remote
 * public key message arrives. Each local step queues an InterDeviceSendTask through the messenger
 * with this object as listener. onMessageSentResult then moves a SENDING state to SENT, and
 * processSubContainerActivation turns each incoming message into a RECEIVED state. After every
 * transition, processState chooses the next step from mCurrentState, mPreviousState and
 * mIsInitiatingDevice, and InterDeviceManager receives the user prompt and the final
 * activationResult.
 */
package com.solmetro.gt.interdevice_icc;

import android.os.Messenger;

import com.solmetro.gt.containercomms.invoke.SideChannelSignallingServiceImpl;
import com.solmetro.gt.icc.GTContainerInfo;
import com.solmetro.gt.icc.IccCommand;
import com.solmetro.gt.ndkproxy.icc.InterDeviceSSPProtocol;
import com.solmetro.gt.ndkproxy.util.GTLog;
import com.solmetro.gt.utils.SUBACT_Parameters;

import java.util.HashMap;
import java.util.Map;

/**
 * Activation handling for communication between a Sub container application and a GDWear application
 */
public class InterDeviceActivationControl implements InterDeviceMessageListener 
{
	
    private static final String TAG = InterDeviceActivationControlInterface.class.getSimpleName();	
	/**
	 * Transport handed to every send task, and the source of the local node ID given to the
	 * protocol when a remote DH public key arrives.
	 */
	private SideChannelSignallingServiceImpl mSideChannel;
	/**
	 * Holds the keys, nonces, commitments, validation code and link key across all steps;
	 * resetActivationControl sets it to null, so the constructor creates it after calling reset.
	 */
	private InterDeviceSSPProtocol mSSPProtocol;
	/**
	 * Messenger that every send task is queued through; the outcome of each send comes back
	 * through onMessageSentResult.
	 */
	private Messenger mServiceMessenger;
	/**
	 * Receives the validation prompt, the sub-container policy check and the final
	 * activationResult.
	 */
	private InterDeviceManager mInterDeviceManager;
	private boolean mIsInitiatingDevice;	// true = Sub-container device, False = Parent Container
	/**
	 * Set only after the user confirmed the matching code; it decides whether a remote DH
	 * commitment arriving after the local one was sent can be confirmed at once.
	 */
	private boolean mUserValidated;
	private ActivationState mCurrentState;
	/**
	 * State before the latest setActivationState call; used to tell whether a remote DH commitment
	 * arrived while the local one was still being sent.
	 */
	private ActivationState mPreviousState;
	/**
	 * Filled only on the non-initiating side, from the remote DH public key message, and handed
	 * out on success.
	 */
	private GTContainerInfo mRemoteContainerInfo;	
	/**
	 * Address that every outgoing activation message goes to; set by startSubContainerActivation
	 * on the initiating side, or from the sender of the DH public key on the other side.
	 */
	private String mActivationAddress;

	
	/**
	 * Message IDs sent under interd_activation_messID and matched against
	 * SUBACT_Parameters.messageID on receipt, so both devices must use the same values.
	 */
	static final int ACTIVATION_DH_PUBLIC_KEY = 0;
	static final int ACTIVATION_SEND_COMMITMENT = 1;
	static final int ACTIVATION_SEND_RANDOM_NONCE = 2;
	static final int ACTIVATION_SEND_DH_COMMITMENT = 3;
	static final int ACTIVATION_SEND_ERROR = 4;

	/**
	 * A SENDING state lasts from queuing a message until its send result, a SENT state follows a
	 * successful send, and a RECEIVED state follows an incoming message; several states are used
	 * by only one role.
	 */
	enum ActivationState
	{
		
		GDWEAR_ACTIVATE_STATE_IDLE,
		GDWEAR_ACTIVATE_STATE_INITIATE,
		GDWEAR_ACTIVATE_STATE_SENDING_DH_PUBLIC_KEY,	// Sending the local DH public key
		GDWEAR_ACTIVATE_STATE_SENT_DH_PUBLIC_KEY,		// Local DH public key has been sent
		GDWEAR_ACTIVATE_RECEIVED_REMOTE_DH_PUBLIC_KEY,	// Host container has receive the sub-container DH public key
		
		GDWEAR_ACTIVATE_STATE_SENDING_COMMITMENT,		// Host container is sending the commitment value for the secure random
		GDWEAR_ACTIVATE_STATE_SENT_COMMITMENT,
		GDWEAR_ACTIVATE_STATE_RECEIVED_COMMITMENT,		// Sub Container has received the host container commitment
		
		GDWEAR_ACTIVATE_STATE_SENDING_LOCAL_NONCE,		// Sending the unencrypted local random nonce to the remote container
		GDWEAR_ACTIVATE_STATE_SENT_LOCAL_NONCE, 
		GDWEAR_ACTIVATE_STATE_RECEIVED_NONCE,			// Random nonce received from the remote container.
														// The sub container checks it against the received commitment value.
		
		GDWEAR_ACTIVATE_STATE_VALIDATION_VALUE_CALCULATED,   // User validation value has been calculated and the user is prompted to check it
		GDWEAR_ACTIVATE_STATE_RECEIVED_USER_VALIDATION,      // User has confirmed the validation code
				
		GDWEAR_ACTIVATE_STATE_SENDING_DHCOMMITMENT,
		GDWEAR_ACTIVATE_STATE_SENT_DHCOMMITMENT,
		GDWEAR_ACTIVATE_STATE_RECEIVED_REMOTE_DHCOMMITMENT,		
																
		GDWEAR_ACTIVATE_COMPLETE, 
		GDWEAR_ACTIVATE_ERROR,	}
	
	/***************************************************************************************************************************
	 * Constructor
	 * @param sendMessenger
	 * @param sideChannel
	 * @param inInterDeviceManager
	 * @param inIsClientAppDevice
	 * 		Are we curently the initiating client that is connecting to the wear application.
	 **************************************************************************************************************************/
	InterDeviceActivationControl(Messenger sendMessenger, SideChannelSignallingServiceImpl sideChannel, 
																	InterDeviceManager  inInterDeviceManager, boolean inIsClientAppDevice)
	{
		// Runs before any field is set, while mSSPProtocol is still null, so nothing is cleared;
		// it nulls the protocol and container info, which is why both are created after it.
		resetActivationControl();
		this.mIsInitiatingDevice = inIsClientAppDevice;
		this.mServiceMessenger = sendMessenger;
		this.mSideChannel = sideChannel;
		this.mInterDeviceManager = inInterDeviceManager;
		
		mSSPProtocol = new InterDeviceSSPProtocol();
		mRemoteContainerInfo = new GTContainerInfo();
		
		return;
	}
		

	/*****************************************************************************************************************************
	 * activateDHSendPublicKey
	 *****************************************************************************************************************************/
	private void activateDHSendPublicKey()
	{
		// Shared by both roles: the initiating side calls it from INITIATE, the other side after
		// receiving the remote key. The state becomes SENDING_DH_PUBLIC_KEY before queuing so that
		// onMessageSentResult can advance it to SENT_DH_PUBLIC_KEY.
		GTLog.DBGPRINTF(16, TAG, "activateDHSendPublicKey application = " + mActivationAddress + "\n");
		// Send Diffe-Hellman Public Key to  Container
		setActivationState(ActivationState.GDWEAR_ACTIVATE_STATE_SENDING_DH_PUBLIC_KEY);

		// Only the message ID goes in the map; the protocol object is handed to the task beside
		// it, and this object, as listener, gets the send result.
		HashMap<String, Object> paramsMap = new HashMap<String,Object>(1);
		paramsMap.put("interd_activation_messID", ACTIVATION_DH_PUBLIC_KEY);
		InterDeviceSendTask task = new InterDeviceSendTask(mActivationAddress, IccCommand.INTER_DEVICE_ACT , false, false,
																	paramsMap, mSideChannel, null, this, mSSPProtocol, null);
		InterDeviceHelpers.queueTaskForExecution(mServiceMessenger, task);
	}
	
	
	private void confirmRemoteDHCommitment()
	{
		GTLog.DBGPRINTF(16, TAG, "confirmRemoteDHCommitment\n");
		// Reached from SENT_DHCOMMITMENT or RECEIVED_REMOTE_DHCOMMITMENT once the local commitment
		// is sent and the remote one is held; the link key is derived only if the remote DH
		// commitment checks out.
		if (mSSPProtocol.confirmDHCommitment())
		{
			// OK to calculate the link key.
			mSSPProtocol.calculateLinkKey(mIsInitiatingDevice);
			// calculateLinkKey was given the role flag, and the resulting key is read back here.
			String linkKey = mSSPProtocol.getLinkKey();
			setActivationState(ActivationState.GDWEAR_ACTIVATE_COMPLETE);
			// Success reports error 0; on the initiating side mRemoteContainerInfo still holds
			// only what the constructor created, because only the DH public key message fills it.
			mInterDeviceManager.activationResult(true, linkKey, 0, mRemoteContainerInfo);			
		}
		else
		{
			GTLog.DBGPRINTF(12, TAG, "confirmRemoteDHCommitment - Remote commitment failed\n");
			// A failed DH commitment check ends activation with error 106, the same code used when
			// the nonce commitment check fails.
			onActivationError(106);
		}
	}

	/*****************************************************************************************************************************
	 * onActivationError
	 *****************************************************************************************************************************/
	private void onActivationError(int inError)
	{
		// The remote side is only told once, and never about error 103
		if (mCurrentState != ActivationState.GDWEAR_ACTIVATE_ERROR && inError != 103)
		{
			// Skipped when the state is already ERROR, so a failed send of this error message is
			// not resent, and a remote error message (which sets ERROR first) is not echoed back.
			// Error 103 is never sent to the remote side.
			GTLog.DBGPRINTF(16, TAG,  "onActivationError() - Sending remote Error\n");	

			HashMap<String, Object> paramsMap = new HashMap<String,Object>(1);
			paramsMap.put("interd_activation_messID", ACTIVATION_SEND_ERROR);
			paramsMap.put("interd_error", inError);
			InterDeviceSendTask task = new InterDeviceSendTask(mActivationAddress, IccCommand.INTER_DEVICE_ACT, false, false,
																		paramsMap, mSideChannel, null, this, mSSPProtocol, null);
			InterDeviceHelpers.queueTaskForExecution(mServiceMessenger, task);
		}
		// The local manager hears of every error, repeats included, with no link key and no
		// container info.
		setActivationState(ActivationState.GDWEAR_ACTIVATE_ERROR);
		mInterDeviceManager.activationResult(false, null, inError, null);		
	}
			

	/*****************************************************************************************************************************
	 * processState
	 *****************************************************************************************************************************/
	synchronized private void processState()
	{
		// Called after every state change, it only starts the next action for the current state
		// and role; a state with nothing to do waits for the next send result, incoming message or
		// user response.
		GTLog.DBGPRINTF(16, TAG, "processState current State = " + mCurrentState + "\n");
		switch (mCurrentState)
		{
		case GDWEAR_ACTIVATE_STATE_IDLE:
			break;
			
		// Initiating side only: the public key send is queued first, and the local nonce is
		// generated afterwards.
		case GDWEAR_ACTIVATE_STATE_INITIATE:
			activateDHSendPublicKey();
			mSSPProtocol.generateRandomNonce();
			break;
			
		// After its public key is sent, the non-initiating side sends its nonce commitment; the
		// initiating side waits for that commitment instead.
		case GDWEAR_ACTIVATE_STATE_SENT_DH_PUBLIC_KEY:
			if ( ! mIsInitiatingDevice)
			{
				sendCommitment();
			}
			break;
			
		// The non-initiating side answers the remote key with its own key and nonce, mirroring the
		// initiating side's INITIATE step.
		case GDWEAR_ACTIVATE_RECEIVED_REMOTE_DH_PUBLIC_KEY:
			if ( ! mIsInitiatingDevice)
			{
				activateDHSendPublicKey();
				mSSPProtocol.generateRandomNonce();
			}
			break;
			
		case GDWEAR_ACTIVATE_STATE_SENT_COMMITMENT:
			break;
			
		// The initiating side reveals its nonce only once it holds the other side's commitment.
		case GDWEAR_ACTIVATE_STATE_RECEIVED_COMMITMENT:
			if ( mIsInitiatingDevice )
			{
				sendLocalRandomNonce();	// Send the random nonce to the Host (Parent Container)
			}
			break;				
			
		// The non-initiating side already has the remote nonce, so once its own nonce is out, both
		// nonces are known and the code can be computed.
		case GDWEAR_ACTIVATE_STATE_SENT_LOCAL_NONCE:
			if ( ! mIsInitiatingDevice)
			{
				calculateValidation();
			}
			break;
			
		// Initiating side: the received nonce must match the earlier commitment, or activation
		// fails with 106 and no code is shown. Other side: reply with its own nonce, which leads
		// to SENT_LOCAL_NONCE.
		case GDWEAR_ACTIVATE_STATE_RECEIVED_NONCE:
			if ( mIsInitiatingDevice )
			{
				if ( !mSSPProtocol.confirmCommitment())
				{
					GTLog.DBGPRINTF(12, TAG, "Commitment not confirmed\n");
					onActivationError(106);
					break;
				}
				calculateValidation();
			}
			else
			{
				sendLocalRandomNonce();
			}				
			break;
			
		// Waits for userValidationCodeResponse. COMPLETE and ERROR have no case and reach default,
		// so nothing further happens after either state.
		case GDWEAR_ACTIVATE_STATE_VALIDATION_VALUE_CALCULATED:
		default:
			break;
			
			
		// Reached only after the user confirmed the code; the flag lets a remote DH commitment
		// that arrives later be confirmed straight away.
		case GDWEAR_ACTIVATE_STATE_RECEIVED_USER_VALIDATION:
			mUserValidated = true; // We received the correct user PIN
			sendDHCommitment();
			break;

		// If the remote DH commitment arrived before this send finished, it is confirmed now;
		// otherwise the RECEIVED_REMOTE_DHCOMMITMENT case confirms it on arrival.
		case GDWEAR_ACTIVATE_STATE_SENT_DHCOMMITMENT:
			if (mSSPProtocol.isRemoteCommitmentSet())
			{
				confirmRemoteDHCommitment();
			}
			break;				
			
		case GDWEAR_ACTIVATE_STATE_RECEIVED_REMOTE_DHCOMMITMENT:
			// Example: the remote commitment arrives while the local send is in flight (previous
			// state SENDING_DHCOMMITMENT). Nothing happens here; the send result then moves the
			// state to SENT_DHCOMMITMENT, where isRemoteCommitmentSet triggers the check. If it
			// arrives after the local send and the user has validated, it is confirmed now.
			if ( (mUserValidated) && (mPreviousState != ActivationState.GDWEAR_ACTIVATE_STATE_SENDING_DHCOMMITMENT))
			{
				confirmRemoteDHCommitment();
			}
			else if (mPreviousState != ActivationState.GDWEAR_ACTIVATE_STATE_SENDING_DHCOMMITMENT)
			{
				ActivationState state = ActivationState.GDWEAR_ACTIVATE_ERROR;
			}
			break;
				
		case GDWEAR_ACTIVATE_STATE_SENDING_DH_PUBLIC_KEY:
		case GDWEAR_ACTIVATE_STATE_SENDING_COMMITMENT:
		case GDWEAR_ACTIVATE_STATE_SENDING_DHCOMMITMENT:
		case GDWEAR_ACTIVATE_STATE_SENDING_LOCAL_NONCE:
			// Keep on waiting for a valid message.  We might have simultaneous requests
			break;
		}
	}
	
	/*****************************************************************************************************************************
	 * sendCommitment
	 *****************************************************************************************************************************/
	private void sendCommitment()
	{		
		GTLog.DBGPRINTF(16, TAG, "sendCommitment\n");
		// Used only by the non-initiating side, after its public key has been sent; the state
		// change lets onMessageSentResult advance to SENT_COMMITMENT.
		setActivationState(ActivationState.GDWEAR_ACTIVATE_STATE_SENDING_COMMITMENT);

		HashMap<String, Object> paramsMap = new HashMap<String,Object>(1);
		paramsMap.put("interd_activation_messID", ACTIVATION_SEND_COMMITMENT);
		InterDeviceSendTask task = new InterDeviceSendTask(mActivationAddress, IccCommand.INTER_DEVICE_ACT , false, false,
																		paramsMap, mSideChannel, null, this, mSSPProtocol, null);
		InterDeviceHelpers.queueTaskForExecution(mServiceMessenger, task);
	}
	
	
	/*****************************************************************************************************************************
	 * sendDHCommitment
	 *****************************************************************************************************************************/
	private void sendDHCommitment()
	{
		GTLog.DBGPRINTF(16, TAG, "sendDHCommitment\n");
		// Each side sends this once its user confirmed the code; RECEIVED_REMOTE_DHCOMMITMENT
		// compares against this SENDING state to detect a remote commitment that crossed it.
		setActivationState(ActivationState.GDWEAR_ACTIVATE_STATE_SENDING_DHCOMMITMENT);


		HashMap<String, Object> paramsMap = new HashMap<String,Object>(1);
		paramsMap.put("interd_activation_messID", ACTIVATION_SEND_DH_COMMITMENT);
		InterDeviceSendTask task = new InterDeviceSendTask(mActivationAddress, IccCommand.INTER_DEVICE_ACT , false, false,
																		paramsMap, mSideChannel, null, this, mSSPProtocol, null);
		InterDeviceHelpers.queueTaskForExecution(mServiceMessenger, task);
	}	

	/*****************************************************************************************************************************
	 * sendLocalRandomNonce
	 *****************************************************************************************************************************/
	private void sendLocalRandomNonce()
	{
		GTLog.DBGPRINTF(16, TAG, "sendLocalRandomNonce\n");
		
		// The initiating side sends after receiving the commitment; the other side sends after
		// receiving the initiating side's nonce.
		setActivationState(ActivationState.GDWEAR_ACTIVATE_STATE_SENDING_LOCAL_NONCE);

		HashMap<String, Object> paramsMap = new HashMap<String,Object>(1);
		paramsMap.put("interd_activation_messID", ACTIVATION_SEND_RANDOM_NONCE);
		InterDeviceSendTask task = new InterDeviceSendTask(mActivationAddress, IccCommand.INTER_DEVICE_ACT , false, false,
																		paramsMap, mSideChannel, null, this, mSSPProtocol, null);
		InterDeviceHelpers.queueTaskForExecution(mServiceMessenger, task);
	}
	
	/*****************************************************************************************************************************
	 * setActivationState
	 *****************************************************************************************************************************/
	synchronized private void setActivationState(ActivationState newState)
	{
		GTLog.DBGPRINTF(16, TAG, "setActivationState current State = " + mCurrentState + " new State = "
				+ newState + " current previous State = " + mPreviousState + "\n");

		// The previous state is overwritten on every call, so it reflects only the last
		// transition; processState can call this while already holding the same lock on this
		// object.
		mPreviousState = mCurrentState;
		mCurrentState = newState;		
	}
	
	
	/**********************************************************************************************************************************
	 * calculateValidation
	 **********************************************************************************************************************************/
	public void calculateValidation()
	{
		GTLog.DBGPRINTF(16, TAG, "calculateValidation\n");
		// Both roles reach this once both nonces are known. Setting the state first leaves
		// processState idle until the user responds, and the prompted code is the one
		// userValidationCodeResponse later checks against.
		setActivationState(ActivationState.GDWEAR_ACTIVATE_STATE_VALIDATION_VALUE_CALCULATED);
		mSSPProtocol.calculateValidationCode( mIsInitiatingDevice);
		mInterDeviceManager.promptUserToAcceptValidationCode(mSSPProtocol.getValidationCode());
	}
	
	//InterDeviceMessageListener Implementation ******************************************************************************
	/*****************************************************************************************************************************
	 * onMessageSentResult - Callback when the message is sent successfully, or failed
	 * @param inError result code of sending the message, 1 on success
	 *****************************************************************************************************************************/
	@Override
	public void onMessageSentResult(IccCommand type, int inError)
	{
		GTLog.DBGPRINTF(16, TAG, "onMessageSentResult result = " + inError +  "\n");

		// Results for other command types are logged and ignored, and the state is left unchanged.
		if (type != IccCommand.INTER_DEVICE_ACT)
		{
			GTLog.DBGPRINTF(12, TAG, "onMessageSentResult Error, incorrect Type = " + type + "\n");
			return;
		}
		
		// Any result other than 1 becomes the error code; once the state is ERROR, a later failed
		// send is reported locally but not sent again.
		if (inError != 1)
		{
			onActivationError(inError);
		}
		else
		{
			// No Error from sending the message to the remote container
			switch (mCurrentState)
			{
			// Each SENDING state moves to its SENT state, and processState then runs the next step
			// for this role.
			case GDWEAR_ACTIVATE_STATE_SENDING_DH_PUBLIC_KEY:
				setActivationState(ActivationState.GDWEAR_ACTIVATE_STATE_SENT_DH_PUBLIC_KEY);
				processState();
				break;
	
			case GDWEAR_ACTIVATE_STATE_SENDING_COMMITMENT:
				setActivationState(ActivationState.GDWEAR_ACTIVATE_STATE_SENT_COMMITMENT);
				processState();
				break;
				
			case GDWEAR_ACTIVATE_STATE_SENDING_LOCAL_NONCE:
				setActivationState(ActivationState.GDWEAR_ACTIVATE_STATE_SENT_LOCAL_NONCE);
				processState();				
				break;
				
			// A remote commitment can arrive while the local one is still being sent and replace
			// SENDING_DHCOMMITMENT as the current state; the local send result must still lead to
			// SENT_DHCOMMITMENT.
			case GDWEAR_ACTIVATE_STATE_SENDING_DHCOMMITMENT:
			case GDWEAR_ACTIVATE_STATE_RECEIVED_REMOTE_DHCOMMITMENT:
				setActivationState(ActivationState.GDWEAR_ACTIVATE_STATE_SENT_DHCOMMITMENT);
				processState();				
				break;
				
			// A successful send result in any other state is ignored.
			case GDWEAR_ACTIVATE_STATE_SENT_DH_PUBLIC_KEY:
				break;				
			
			case GDWEAR_ACTIVATE_STATE_SENT_COMMITMENT:
				break;				
				
			case GDWEAR_ACTIVATE_STATE_SENT_LOCAL_NONCE:
				break;
				
			case GDWEAR_ACTIVATE_STATE_SENT_DHCOMMITMENT:
				break;				
				
			case GDWEAR_ACTIVATE_STATE_IDLE:
			case GDWEAR_ACTIVATE_COMPLETE:
			case GDWEAR_ACTIVATE_ERROR:
			case GDWEAR_ACTIVATE_RECEIVED_REMOTE_DH_PUBLIC_KEY:
			case GDWEAR_ACTIVATE_STATE_RECEIVED_COMMITMENT:
			case GDWEAR_ACTIVATE_STATE_RECEIVED_NONCE:
			case GDWEAR_ACTIVATE_STATE_INITIATE:
			case GDWEAR_ACTIVATE_STATE_VALIDATION_VALUE_CALCULATED:
			case GDWEAR_ACTIVATE_STATE_RECEIVED_USER_VALIDATION:
				break;
			}
		}
	}

	/**********************************************************************************************************************************
	 * processSubContainerActivation - Handles an activation message received from the remote container
	 * @param sourceNodeAddress 
	 * @param nativeBundleID
	 * @param gdApiVersion 
	 * @param paramsMap
	 **********************************************************************************************************************************/
	public boolean processSubContainerActivation(String sourceNodeAddress, String nativeBundleID, String gdApiVersion, Map<String,Object> paramsMap)
	{
		GTLog.DBGPRINTF(16, TAG, "processSubContainerActivation(" + sourceNodeAddress + ")\n");
		// The reply address is built from the sender and its gdwear_nodeID for every message, but
		// it is stored only for a DH public key.
		SUBACT_Parameters activationParameters = SUBACT_Parameters.getInstance (paramsMap);
		
		GTLog.DBGPRINTF(16, TAG, "processSubContainerActivation messageID = " + activationParameters.messageID + "\n");
		
		// Remember the activation communication address to send responses to
		String appToContactAddress = InterDeviceUtils.createSpecificNodeGDWearAddress(sourceNodeAddress, activationParameters.gdwear_nodeID);
		
		// An unrecognised message ID changes nothing, and the method returns true in every case.
		switch ( activationParameters.messageID)
		{
		// The state is set to ERROR first so that onActivationError reports the remote code
		// locally without sending an error back.
		case ACTIVATION_SEND_ERROR:
			setActivationState(ActivationState.GDWEAR_ACTIVATE_ERROR);					
			onActivationError(activationParameters.error);
			break;
			
		// Only used by a parent container
		case ACTIVATION_DH_PUBLIC_KEY:
			// Parent container (Host container) received the sub-container's DH public key

			// Remember the nodeID that we will be sending further activation messages to.
			mActivationAddress = appToContactAddress;
			// The reply address is stored before the policy check so that the error 109 message
			// reaches the requester.
			if ( ! mInterDeviceManager.isSubContainerAllowed())
			{
				// Error, SubContainers not allowed
				GTLog.DBGPRINTF(16, TAG, "processSubContainerActivation() subContainers Not Allowed by Policy\n");
				onActivationError(109);				
			}
			else
			{
				// Stores the remote key and both device IDs in the protocol, then copies the
				// requester's details, including the nativeBundleID argument, for the success
				// report.
				mSSPProtocol.setRemoteDHPublicKey(activationParameters.remotePublic);
				mSSPProtocol.setRemoteDeviceID(activationParameters.gdwear_nodeID);
				mSSPProtocol.setLocalDeviceID(mSideChannel.getLocalNodeID());
				
				// Save off the information about the remote client container that is requesting activation
				GTLog.DBGPRINTF(16, TAG, "processSubContainerActivation NodeName = " +  activationParameters.gdwear_nodeName + "\n");
				mRemoteContainerInfo.mDeviceID = activationParameters.gdwear_nodeID;
				mRemoteContainerInfo.mDeviceName = activationParameters.gdwear_nodeName;
				mRemoteContainerInfo.mGDAppID = activationParameters.requestingGDAppID;
				mRemoteContainerInfo.mGDAppVersion = activationParameters.requestingGDAppVersion;
				mRemoteContainerInfo.mNativeBundleID = nativeBundleID;
				// processState then answers with this side's own public key and nonce.
				setActivationState(ActivationState.GDWEAR_ACTIVATE_RECEIVED_REMOTE_DH_PUBLIC_KEY);
				processState();
			}
			break;

		// Expected on the initiating side; only that role replies, with its local nonce.
		case ACTIVATION_SEND_COMMITMENT: 
			// Parent Container (Host container) sent the commitment value for the secure random numbers
			mSSPProtocol.setRemoteCommitment(activationParameters.commitment);	// The remote container's commitment value
			setActivationState(ActivationState.GDWEAR_ACTIVATE_STATE_RECEIVED_COMMITMENT);
			processState();
			break;
			
		// On the initiating side this leads to the commitment check; on the other side it triggers
		// the local nonce reply.
		case ACTIVATION_SEND_RANDOM_NONCE:
			// Random nonce received from the remote container
			mSSPProtocol.setRemoteRandomNonce(activationParameters.randomNonce);
			setActivationState(ActivationState.GDWEAR_ACTIVATE_STATE_RECEIVED_NONCE);
			processState();
			break;
			
		// Stored before the state change so that confirmDHCommitment, or isRemoteCommitmentSet in
		// SENT_DHCOMMITMENT, can see it.
		case ACTIVATION_SEND_DH_COMMITMENT:
			// DH commitment value received from the remote container
			mSSPProtocol.setRemoteDHCommitment(activationParameters.dhcommitment);
			setActivationState(ActivationState.GDWEAR_ACTIVATE_STATE_RECEIVED_REMOTE_DHCOMMITMENT);				
			processState();
			break;
		}
		
		return true;
	}	
	
	
	
	
    /**********************************************************************************************************
     * resetActivationControl
     *********************************************************************************************************/
    public void resetActivationControl()
    {
    	// Clears the address, the user flag and the protocol values, but leaves mCurrentState and
    	// mPreviousState unchanged.
    	mActivationAddress = null;
    	mUserValidated = false;
		if (mSSPProtocol != null)
		{
			mSSPProtocol.clearValues();
		}
		// The protocol values are cleared before the reference is dropped.
		mSSPProtocol = null;
		mRemoteContainerInfo = null;
	}


	/*****************************************************************************************************************************
	 * Sub container is sending to the parent container, the initial DH public key
	 *****************************************************************************************************************************/
	public void startSubContainerActivation(String address)
	{
		// Remember the activation communication address to send responses to
		mActivationAddress = "!!GDWEAR!!" + address;
		
		// The prefixed address (for example "node1" becomes "!!GDWEAR!!node1") is used for every
		// later send; INITIATE then makes processState send the public key.
		setActivationState(ActivationState.GDWEAR_ACTIVATE_STATE_INITIATE);
		processState();			
	}
	
	
	/*****************************************************************************************************************************
	 * Response from the user when they have checked the Validation Code
	 * @param inCodeValue	The string containing the user validation code
	 * @param inResponse	User Validation Code Response from the user of the software
	 *****************************************************************************************************************************/
	public void userValidationCodeResponse(String inCodeValue, InterDeviceActivationControlInterface.ValidationCodeResponse inResponse)
	{
		// Fails with 107 if the user rejected the code or the given code differs from the
		// calculated one; inCodeValue is read only when the response is Success, and must then be
		// non-null.
		if (inResponse != InterDeviceActivationControlInterface.ValidationCodeResponse.Success || ! inCodeValue.equals(mSSPProtocol.getValidationCode()))
		{
			GTLog.DBGPRINTF(12, TAG, "confirmRemoteDHCommitment - user validation code failed\n");
			onActivationError(107);
		}
		else
		{
			// Correct validation code
			setActivationState(ActivationState.GDWEAR_ACTIVATE_STATE_RECEIVED_USER_VALIDATION);
			// processState sets mUserValidated and sends the local DH commitment.
			processState();				
		}		
	}

}
