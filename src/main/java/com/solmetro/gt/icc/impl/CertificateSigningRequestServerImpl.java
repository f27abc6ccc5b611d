/*
 * Sends certificate signing responses through an IccManager and registers a server listener with
 * it. Responses are never queued: sendCSRResponse forwards at once, so setIccManager must already
 * have been called. The listener and the manager may be set in either order, and whichever of the
 * two calls runs second registers the listener with the manager.
 */
package com.solmetro.gt.icc.impl;

import com.solmetro.gt.icc.CertificateSigningRequestServer;
import com.solmetro.gt.icc.CertificateSigningRequestServerListener;
import com.solmetro.gt.icc.GTServicesException;
import com.solmetro.gt.icc.ListenerAlreadySetException;
import com.solmetro.gt.ndkproxy.icc.IccManager;
import com.solmetro.gt.ndkproxy.util.GTLog;
import com.solmetro.gt.utils.LogUtils;

/**
 * Implementation of apps server for the certificate signing request
 */
public class CertificateSigningRequestServerImpl implements CertificateSigningRequestServer {

	private static final String TAG = CertificateSigningRequestServerImpl.class.getSimpleName();

	private IccManager _iccManager;
	private CertificateSigningRequestServerListener _listener;
	
	public CertificateSigningRequestServerImpl() {
		GTLog.DBGPRINTF(16, TAG, "CertificateSigningRequestServerImpl() IN\n");
		GTLog.DBGPRINTF(16, TAG, "CertificateSigningRequestServerImpl() OUT\n");
	}
	
	@Override
	public void sendCSRResponse(String id, int statusCode, String newCertB64) throws GTServicesException {
		
		GTLog.DBGPRINTF(16, TAG, " sendCSRResponse() processing right away\n");
		try {
			_iccManager.sendCSRResponse(id, statusCode, newCertB64);
		} catch (GTServicesException ex) {
			GTLog.DBGPRINTF(12, TAG, " sendCSRResponse() GTServicesException:\n");
			LogUtils.logStackTrace(ex);
			// Logged and rethrown unchanged to the caller.
			throw ex;
		}
	}

	public synchronized void setIccManager(IccManager iccManager) {
		GTLog.DBGPRINTF(16, TAG, "setIccManager(" + iccManager + ") IN\n");
		_iccManager = iccManager;
		try {
			// Registers whatever listener is set so far, possibly null. A later setListener call
			// registers the listener instead. ListenerAlreadySetException is logged, not thrown.
			_iccManager.setCertificateSigningRequestServerListener(_listener);
		} catch (ListenerAlreadySetException e) {
			GTLog.DBGPRINTF(12, TAG, "setIccManager() exception " + e.getMessage() + "\n");
		}
		GTLog.DBGPRINTF(16, TAG, "setIccManager() OUT\n");
	}

	@Override
	public synchronized void setListener(CertificateSigningRequestServerListener listener)
			throws ListenerAlreadySetException {
		// Once a non-null listener is set, any further call throws before the manager is touched.
		// A null listener leaves the slot open.
		if (null != _listener) {
			throw new ListenerAlreadySetException();
		}
		_listener = listener;
		if (null != _iccManager) {
			try {
				_iccManager.setCertificateSigningRequestServerListener(_listener);
			} catch (ListenerAlreadySetException e) {
				GTLog.DBGPRINTF(12, TAG, "setListener setIccManager() exception " + e.getMessage() + "\n");
			}
		}
	}
}
