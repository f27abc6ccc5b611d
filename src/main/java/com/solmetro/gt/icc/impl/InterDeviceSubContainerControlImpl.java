/*
 * Passes sub-container inter-device calls to an InterDeviceManager created with this object. These
 * cover starting sub-container activation and answering with an activation code. The connection
 * listener and the sub-container listener can each be accepted once. The first accepted listener
 * is handed to the manager, and a later call throws without reaching it.
 */
package com.solmetro.gt.icc.impl;

import com.solmetro.gt.icc.InterDeviceConnectedListener;
import com.solmetro.gt.icc.InterDeviceSubContainerControl;
import com.solmetro.gt.icc.InterDeviceSubContainerControlListener;
import com.solmetro.gt.icc.ListenerAlreadySetException;
import com.solmetro.gt.interdevice_icc.InterDeviceActivationControlInterface;
import com.solmetro.gt.interdevice_icc.InterDeviceManager;
import com.solmetro.gt.ndkproxy.util.GTLog;

public class InterDeviceSubContainerControlImpl implements
		InterDeviceSubContainerControl {
	private static final String TAG = InterDeviceSubContainerControlImpl.class.getSimpleName();
	/**
	 * Created once per instance through createInstance, and every method delegates to it.
	 */
	private InterDeviceManager mInterDeviceManager = InterDeviceManager.createInstance();
	InterDeviceSubContainerControlListener mSubContainerControlListener;
	InterDeviceConnectedListener mDeviceConnectedListener;
	public void setDeviceConnectedListener(InterDeviceConnectedListener listener)
			throws ListenerAlreadySetException {
		// Throws before registration, so the manager keeps the first listener. A null listener
		// leaves the slot open.
		if(mDeviceConnectedListener!=null){
			throw new ListenerAlreadySetException();
		}
		mDeviceConnectedListener = listener;
		mInterDeviceManager.setInterDeviceConnectedListener(listener);
		
	}

	public void setSubContainerControlListener(
			InterDeviceSubContainerControlListener delegate)
			throws ListenerAlreadySetException {

		// Same once-only rule as for the connection listener, applied to the sub-container
		// listener slot.
		if(mSubContainerControlListener!=null){
			throw new ListenerAlreadySetException();
		}
		mSubContainerControlListener = delegate;
		mInterDeviceManager.setInterDeviceSubContainerListener(delegate);
	}

	public void startSubContainerActivation(String appName) {
		GTLog.DBGPRINTF(16, TAG, "startSubContainerActivation appName ()=" + appName + "\n");
		mInterDeviceManager.startSubContainerActivation(appName);
		
	}

	@Override
	public void userActivationCodeResponse(String activationCode,
			InterDeviceActivationControlInterface.ValidationCodeResponse response) {
		// Forwarded unchanged to the manager's userValidationCodeResponse.
		mInterDeviceManager.userValidationCodeResponse(activationCode, response);
	}
}
