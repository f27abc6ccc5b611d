package com.solmetro.gt.icc.impl;

import com.solmetro.gt.icc.GTServicesException;
import com.solmetro.gt.icc.ListenerAlreadySetException;
import com.solmetro.gt.icc.ReauthServer;
import com.solmetro.gt.icc.ReauthServerListener;
import com.solmetro.gt.ndkproxy.icc.IccManager;
import com.solmetro.gt.ndkproxy.icc.reauth.server.ReauthResponseToSend;
import com.solmetro.gt.ndkproxy.util.GTLog;
import com.solmetro.gt.utils.LogUtils;

/**
 * This class is an implementation of the ReauthServer interface.
 *
 */
public final class ReauthServerImpl implements ReauthServer {

	private static final String TAG = ReauthServerImpl.class.getSimpleName();

	private IccManager _iccManager;
	private ReauthServerListener _listener;
	
	public ReauthServerImpl() {
		GTLog.DBGPRINTF(16, TAG, "ActivationDelegationServerImpl() IN\n");
		GTLog.DBGPRINTF(16, TAG, "ActivationDelegationServerImpl() OUT\n");
	}
	
	/**
	 * Sends the result of a reauthentication request.
	 * @param resultId the request's id
	 * @param resultStatusCode the status code of the result
	 * @param reauthResultCode the reauthentication result code
	 * @param reauthNotificationRequired whether a reauthentication notification is required
	 * @throws GTServicesException 
	 */
	@Override
	public void sendReauthResult(String resultId, int resultStatusCode, int reauthResultCode, boolean reauthNotificationRequired) throws GTServicesException {
		// There is no queue. setIccManager must have been called first, because the response is
		// built from the four arguments and sent at once.
		GTLog.DBGPRINTF(16, TAG, " sendReauthResult() processing right away\n");
		try {
			_iccManager.sendReauthResponse(ReauthResponseToSend.create(resultId, resultStatusCode, reauthResultCode, reauthNotificationRequired));
		} catch (GTServicesException ex) {
			GTLog.DBGPRINTF(12, TAG, " sendReauthResult() GTServicesException:\n");
			LogUtils.logStackTrace(ex);
			// The failure is logged and rethrown to the caller, not reported to the listener.
			throw ex;
		}
	}
	
	/** 
	 * Sets the IccManager used for sending responses and registers the listener with it.
	 * @param iccManager the manager that handles routing
	 */
	public synchronized void setIccManager(IccManager iccManager) {
		GTLog.DBGPRINTF(16, TAG, "setIccManager(" + iccManager + ") IN\n");
		_iccManager = iccManager;
		try {
			// The listener may be null here. The exception is only logged, so the manager is kept
			// for sending responses either way.
			_iccManager.setReauthServerListener(_listener);
		} catch (ListenerAlreadySetException e) {
			GTLog.DBGPRINTF(12, TAG, "setIccManager() exception " + e.getMessage() + "\n");
		}
		GTLog.DBGPRINTF(16, TAG, "setIccManager() OUT\n");
	}
	
	@Override
	public synchronized void setListener(ReauthServerListener listener) throws ListenerAlreadySetException {
		// Only one non-null listener may be set. This and setIccManager are synchronized, so the
		// listener ends up registered with the manager whichever call comes first.
		if (null != _listener) {
			throw new ListenerAlreadySetException();
		}
		_listener = listener;
		if (null != _iccManager) {
			try {
				_iccManager.setReauthServerListener(_listener);
			} catch (ListenerAlreadySetException e) {
				GTLog.DBGPRINTF(12, TAG, "setListener setIccManager() exception " + e.getMessage() + "\n");
			}
		}
	}
}
