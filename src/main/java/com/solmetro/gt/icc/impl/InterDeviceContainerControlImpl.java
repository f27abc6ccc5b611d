/*
 * Passes container-side inter-device calls straight to an InterDeviceManager created with this
 * object. Two listeners, one for container control and one for device connection, can each be
 * accepted once. Each accepted listener is kept in a field only to detect a repeat call, and it is
 * handed to the manager at once. Apart from these once-only checks, every method is a direct
 * pass-through with optional debug logging.
 */
package com.solmetro.gt.icc.impl;

import com.solmetro.gt.icc.InterDeviceConnectedListener;
import com.solmetro.gt.icc.InterDeviceContainerControl;
import com.solmetro.gt.icc.InterDeviceContainerControlListener;
import com.solmetro.gt.icc.ListenerAlreadySetException;
import com.solmetro.gt.interdevice_icc.InterDeviceActivationControlInterface;
import com.solmetro.gt.interdevice_icc.InterDeviceManager;
import com.solmetro.gt.ndkproxy.util.GTLog;

public class InterDeviceContainerControlImpl implements InterDeviceContainerControl {
	private static final String TAG = InterDeviceContainerControlImpl.class.getSimpleName();;
	/**
	 * Created once per instance through createInstance and used by every method. No method here
	 * replaces it.
	 */
	private InterDeviceManager mInterDeviceManager = InterDeviceManager.createInstance();
	/**
	 * Read here only by the null check that rejects a second registration. Events reach the
	 * listener through the manager.
	 */
	InterDeviceContainerControlListener mContainerControlListener;
	InterDeviceConnectedListener mDeviceConnectedListener;
	@Override
	public void onContainerAuthorized() {
		GTLog.DBGPRINTF(16, TAG, "onContainerAuthorized ()\n");
		mInterDeviceManager.onContainerAuthorized();
	}
	/**
	 * Aplication library shall inform Main Container that Child Container activation is required
	 */
	@Override
	public void promptUserStartSubContainerActivation(String appName, String promptMessage){
		GTLog.DBGPRINTF(16, TAG, "promptUserStartSubContainerAuth appName ()=" + appName
		                          + "PromptMessage = " + promptMessage + "\n");
		mInterDeviceManager.sendPromptUserStartSubContainerActivationMessage( appName,promptMessage);
	}
	/**
	 * Remote policy change.Send policy to all paired devices 
	 */
	@Override
	public void sendUpdatePolicy(String policy){
		GTLog.DBGPRINTF(16, TAG, "sendUpdatePolicy ()\n");
		mInterDeviceManager.sendUpdatePolicy(policy);
	}
	@Override
	public void setContainerControlListener(InterDeviceContainerControlListener delegate)
			throws ListenerAlreadySetException {
		// A second call throws before the manager is touched, so the manager keeps the first
		// listener. Passing null leaves the field null, so a later call is still accepted.
		if(mContainerControlListener!=null){
			throw new ListenerAlreadySetException();
		}
		mContainerControlListener = delegate;
		mInterDeviceManager.setInterDeviceContainerControlListener(delegate);
		
	}
	@Override
	public void setDeviceConnectedListener(InterDeviceConnectedListener listener)
			throws ListenerAlreadySetException {
		if(mDeviceConnectedListener!=null){
			throw new ListenerAlreadySetException();
		}
		mDeviceConnectedListener = listener;
		mInterDeviceManager.setInterDeviceConnectedListener(listener);
		
	}

	@Override
	public void userActivationCodeResponse(String activationCode,
			InterDeviceActivationControlInterface.ValidationCodeResponse response) {
		// The activation code and response are forwarded unchanged to the manager's
		// userValidationCodeResponse.
		mInterDeviceManager.userValidationCodeResponse(activationCode, response);
		
	}
	@Override
	public void sendUpdatePolicy(String deviceId, String policy) {
		GTLog.DBGPRINTF(16, TAG, "sendUpdatePolicy to specific device\n");
		// Unlike the one-argument overload, this one targets a single device id, passed on as
		// given.
		mInterDeviceManager.sendUpdatePolicy( deviceId,  policy);
	}
}
