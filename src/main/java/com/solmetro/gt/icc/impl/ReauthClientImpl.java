/*
 * Sends reauthentication requests through an IccManager. sendReauthRequest wraps its arguments in
 * a ReauthRequestToSend and queues the request in first-in first-out order while no manager is
 * set. setIccManager stores the manager, registers the listener known so far, then sends each
 * queued request in order. A failure during that drain is reported to the listener rather than
 * thrown. sendReauthRequest, setIccManager and setListener share the instance lock, so no request
 * can enter the queue after it has been drained. The listener is registered by whichever of
 * setListener or setIccManager runs second.
 */
package com.solmetro.gt.icc.impl;

import com.solmetro.gt.icc.GTServicesException;
import com.solmetro.gt.icc.ListenerAlreadySetException;
import com.solmetro.gt.icc.ReauthClient;
import com.solmetro.gt.icc.ReauthClientListener;
import com.solmetro.gt.ndkproxy.icc.IccManager;
import com.solmetro.gt.ndkproxy.icc.reauth.client.ReauthRequestToSend;
import com.solmetro.gt.ndkproxy.util.GTLog;
import com.solmetro.gt.utils.LogUtils;

import java.util.LinkedList;

public final class ReauthClientImpl implements ReauthClient {

	private static final String TAG = ReauthClientImpl.class.getSimpleName();

	private IccManager _iccManager = null;
	private ReauthClientListener _listener = null;
	/**
	 * Appended to only while _iccManager is null, and emptied by setIccManager.
	 */
	private LinkedList<ReauthRequestToSend> _pendingRequests;  // used to hold requests when iccManager isn't available
	

	public ReauthClientImpl() {
		GTLog.DBGPRINTF(16, TAG, "ReauthClientImpl() IN\n");
		_pendingRequests = new LinkedList<ReauthRequestToSend>();
		GTLog.DBGPRINTF(16, TAG, "ReauthClientImpl() OUT\n");
	}
	
	
	@Override
	public synchronized void sendReauthRequest(String appName, 
	                              String userId, 
	                              String userSessionKey, 
	                              String userAuthorizationCode, 
	                              long userAuthorizationCodeValidFrom, 
	                              long userAuthorizationCodeValidUntil,	
	                              int clientPingIntervalTimeout,
	                              boolean forceReauth,
	                              boolean enforcePasscodePolicy) 
	                            		  throws GTServicesException {
		GTLog.DBGPRINTF(16, TAG, "sendReauthRequest( " + appName + " ) IN\n");
		
		// Built before the branch, so the same object is either sent now or stored and sent later
		// unchanged.
		ReauthRequestToSend r = new ReauthRequestToSend(
				appName, 
				userId, 
				userSessionKey, 
				userAuthorizationCode, 
				userAuthorizationCodeValidFrom, 
				userAuthorizationCodeValidUntil,
				clientPingIntervalTimeout, 
				forceReauth, 
				enforcePasscodePolicy);
		
		if (null != _iccManager) {
			GTLog.DBGPRINTF(16, TAG, " sendReauthRequest() processing right away\n");
			try {
				_iccManager.sendReauthRequest(r);
			} catch (GTServicesException ex) {
				GTLog.DBGPRINTF(12, TAG, " sendReauthRequest() GTServicesException:\n");
				LogUtils.logStackTrace(ex);
				// Logged and rethrown, and a request that fails here is not queued for a retry.
				throw ex;
			}
		} else {
			GTLog.DBGPRINTF(16, TAG, " sendReauthRequest() saving for later processing\n");
			_pendingRequests.add(r);
		}
		
		GTLog.DBGPRINTF(16, TAG, "sendReauthRequest() OUT\n");
		return;
	}
	

	/******************
	 * setIccManager and setListener need to be handled atomically,
	 * therefore both are synchronized.
	 *****************/
	public synchronized void setIccManager(IccManager iccManager) {
		GTLog.DBGPRINTF(16, TAG, "setIccManager(" + iccManager + ") IN\n");
		// iccManager must be non-null, since it is dereferenced on the next line. It is stored
		// before the drain so that requests made afterwards are sent directly.
		_iccManager = iccManager;
		try {
			// Registers the current listener, which may be null. A ListenerAlreadySetException
			// from the manager is only logged.
			iccManager.setReauthClientListener(_listener);
		} catch (ListenerAlreadySetException e) {
			GTLog.DBGPRINTF(12, TAG, " setIccManager() exception " + e.getMessage() + "\n");
		}
		// process any queued requests
		while (!_pendingRequests.isEmpty()) {
			// Taken from the head, so queued requests go out in the order they were made, each
			// tried once.
			ReauthRequestToSend r = _pendingRequests.remove();
			GTLog.DBGPRINTF(16, TAG, " setIccManager() processing queued reauth req: " + r.getRequestedApp() + "\n");
			try {
				_iccManager.sendReauthRequest(r);
			} catch (GTServicesException e) {
				GTLog.DBGPRINTF(12, TAG, "setIccManager() Exception: " + e.getMessage() + "\n");
				// A failed queued send is reported with fixed arguments, none taken from the
				// request, and the loop continues with the remaining requests. Without a listener,
				// the failure is only logged.
				if (null != _listener) {
					// report the failure to the listener
					_listener.onReauthResponse("", 500, 0);
				}
			}
		}
		GTLog.DBGPRINTF(16, TAG, "setIccManager() OUT\n");
	}

	@Override
	public synchronized void setListener(ReauthClientListener listener)	throws ListenerAlreadySetException {
		GTLog.DBGPRINTF(16, TAG, "setListener(" + listener + ")\n");
		// Once a non-null listener is set, further calls throw. The registration with the manager
		// happens here only if setIccManager has already run.
		if (null != _listener) {
			throw new ListenerAlreadySetException();
		}
		_listener = listener;
		if (null != _iccManager) {
			try {
				_iccManager.setReauthClientListener(_listener);
			} catch (ListenerAlreadySetException e) {
				GTLog.DBGPRINTF(12, TAG, "setListener setIccManager() exception " + e.getMessage() + "\n");
			}
		}
	}
}
