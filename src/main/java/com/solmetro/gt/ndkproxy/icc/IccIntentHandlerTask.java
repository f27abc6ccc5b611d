package com.solmetro.gt.ndkproxy.icc;

import android.content.ComponentName;
import android.content.Intent;

import com.solmetro.gt.containercomms.invoke.SideChannelSignallingServiceImpl;
import com.solmetro.gt.icc.AppContainerState;
import com.solmetro.gt.icc.IccProtocol;
import com.solmetro.gt.icc.IccSenderData;
import com.solmetro.gt.ndkproxy.util.GTLog;

/**
 * Handles one received intent; state stays null unless it is given to the five-argument
 * constructor.
 */
public final class IccIntentHandlerTask implements Runnable {
	private static final String TAG = IccIntentHandlerTask.class.getName();
	
	final Intent intent;
	final IccManager iccMan;
	final SideChannelSignallingServiceImpl sideChannel;
	final ComponentName callingActivity;
	AppContainerState state;
	
	/**
	 * Public ctor
	 * 
	 * @param _intent - The received intent
	 * @param _man - The ICC manager that received the request and will be handling this task
	 * @param _caller - The calling activity
	 * @param _sideChannel - The side channel that received this intent
	 */
	public IccIntentHandlerTask(Intent _intent, IccManager _man, ComponentName _caller, SideChannelSignallingServiceImpl _sideChannel)	{
		this.intent = _intent;
		this.iccMan = _man;
		this.callingActivity = _caller;
		this.sideChannel = _sideChannel;
		this.state = null;
	}

	/**
	 * Public ctor
	 * @param _intent - The received intent
	 * @param _man - The ICC manager that received the request and will be handling this task
	 * @param _caller - The calling activity
	 * @param _sideChannel - The side channel that received this intent
	 * @param _state - The app container state passed on with the side channel data
	 */
	public IccIntentHandlerTask(Intent _intent, IccManager _man, ComponentName _caller, SideChannelSignallingServiceImpl _sideChannel, AppContainerState _state)	{
		// Chains to the four-argument constructor, which sets state to null, so state must be
		// assigned after this call.
		this(_intent, _man, _caller, _sideChannel);
		this.state = _state;
	}
	
	// Handle the intent
	@Override
	public void run() {
		// The manager state is set before the sender data is parsed; in this method only the path
		// without sender data sets it back to 0.
		iccMan.setIccManagerState(2);
		
		GTLog.DBGPRINTF(16, TAG, "run() IN: sideChannel:"+sideChannel+", callingActivity:" + callingActivity + "\n");
		
		IccSenderData senderData = IccProtocol.getSenderData(intent, callingActivity);
		if(senderData != null)	{
			// When the data is not handled, the original intent and caller are queued, not the
			// parsed sender data; state may be null here.
			if(iccMan.onSideChannelData(senderData, state) == false)	{
				GTLog.DBGPRINTF(16, TAG, "run(): sideChannel: queuing for later processing: "+sideChannel+", callingActivity:"+callingActivity + "\n");
				
				// The side channel data was not handled: queue the intent for later processing
				iccMan.addToQueue(intent, callingActivity);
			}
		}
		else	{
			// No sender data means this task has nothing to do
			iccMan.setIccManagerState(0);
		}
		
		GTLog.DBGPRINTF(16, TAG, "run() OUT" + "\n");
	}
}
