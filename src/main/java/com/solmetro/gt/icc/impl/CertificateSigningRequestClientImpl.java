/*
 * Sends certificate signing requests through an IccManager, and holds them in a first-in first-out
 * queue while no manager has been set. sendCSRRequest either forwards a request at once or appends
 * it to the queue. setIccManager stores the manager, registers the listener known so far, then
 * sends every queued request in arrival order. The listener and the manager may be set in either
 * order, and whichever call comes second registers the listener with the manager. A queued request
 * that fails is reported to the listener rather than thrown, while a failure on the immediate path
 * is logged and rethrown to the caller.
 */
package com.solmetro.gt.icc.impl;

import com.solmetro.gt.icc.CertificateSigningRequestClient;
import com.solmetro.gt.icc.CertificateSigningRequestClientListener;
import com.solmetro.gt.icc.GTServicesException;
import com.solmetro.gt.icc.ListenerAlreadySetException;
import com.solmetro.gt.ndkproxy.icc.IccManager;
import com.solmetro.gt.ndkproxy.util.GTLog;
import com.solmetro.gt.utils.LogUtils;

import java.util.LinkedList;

/**
 * Implementation of apps client for the certificate signing request
 */
public class CertificateSigningRequestClientImpl implements CertificateSigningRequestClient {

	private static final String TAG = CertificateSigningRequestClientImpl.class.getSimpleName();
	
	private IccManager _iccManager = null;
	private CertificateSigningRequestClientListener _listener = null;
	/**
	 * Requests are appended only while _iccManager is null and are removed from the head, so they
	 * are sent in the order they were made.
	 */
	private LinkedList<QueuedCsrRequest> _csrQ;  // used to hold requests when iccManager isn't available
	
	public CertificateSigningRequestClientImpl() {
		GTLog.DBGPRINTF(16, TAG, "CertificateSigningRequestClientImpl IN\n");
		_csrQ = new LinkedList<QueuedCsrRequest>();
		GTLog.DBGPRINTF(16, TAG, "CertificateSigningRequestClientImpl OUT\n");
	}
	
	
	@Override
	public synchronized void sendCSRRequest(String csrID, String cSubject, String cOrg, String cOrgUnit,
	                           String cLocality, String cStateOrProvinceName, String cCountry,
	                           String cEmail) throws GTServicesException {

		GTLog.DBGPRINTF(16, TAG, "sendCSRRequest( " + csrID + " ) IN\n");
		
		// The check and the append both run under the instance lock that setIccManager also holds,
		// so a request cannot be queued after the drain loop has emptied the queue and then be
		// left behind.
		if (null != _iccManager) {
			GTLog.DBGPRINTF(16, TAG, " sendCSRRequest() processing right away\n");
			try {
				_iccManager.sendCsrRequest(csrID, cSubject, cOrg, cOrgUnit,
						                   cLocality, cStateOrProvinceName, cCountry,
						                   cEmail, null, null);
			} catch (GTServicesException ex) {
				GTLog.DBGPRINTF(12, TAG, " sendCSRRequest() GTServicesException:\n");
				LogUtils.logStackTrace(ex);
				// Logged and rethrown unchanged, and the request is not queued for a retry.
				throw ex;
			}
		} else {
			GTLog.DBGPRINTF(16, TAG, " sendCSRRequest() saving for later processing\n");
			// The two trailing arguments of sendCsrRequest are not stored, and the drain loop
			// passes null for them, as the immediate path does.
			_csrQ.add(new QueuedCsrRequest(csrID, cSubject, cOrg, cOrgUnit,
                                           cLocality, cStateOrProvinceName, cCountry, cEmail));
		}
		
		GTLog.DBGPRINTF(16, TAG, "sendCSRRequest() OUT\n");
		return;
	}
	
	/******************
	 * Setting the IccManager registers the listener and flushes the queued
	 * requests, so it is synchronized.
	 *****************/
	public synchronized void setIccManager(IccManager iccManager) {
		GTLog.DBGPRINTF(16, TAG, "setIccManager(" + iccManager + ") IN\n");
		// iccManager must be non-null, because it is dereferenced on the next line. It is stored
		// before the drain so that requests made after this method returns go straight to the
		// manager.
		_iccManager = iccManager;
		try {
			// Registers the listener set so far, which may still be null. If setListener runs
			// later, it does the registration itself because _iccManager is then non-null. A
			// ListenerAlreadySetException from the manager is only logged.
			iccManager.setCertificateSigningRequestClientListener(_listener);
		} catch (ListenerAlreadySetException e) {
			GTLog.DBGPRINTF(12, TAG, " setIccManager() exception " + e.getMessage() + "\n");
		}
		// process any queued requests
		while (!_csrQ.isEmpty()) {
			// remove() takes the head of the queue, and the loop runs until the queue is empty, so
			// each queued request is tried once, in its original order.
			QueuedCsrRequest queuedReq = _csrQ.remove();
			GTLog.DBGPRINTF(16, TAG, " setIccManager() processing queued CSR req: " + queuedReq.appName + "\n");
			try {
				_iccManager.sendCsrRequest(queuedReq.appName, queuedReq.subject, queuedReq.organization, 
		                                   queuedReq.organizationalUnit, queuedReq.locality, queuedReq.state, 
		                                   queuedReq.country, queuedReq.email, null, null);
			} catch (GTServicesException e) {
				GTLog.DBGPRINTF(12, TAG, "setIccManager() Exception: " + e.getMessage() + "\n");
				if (null != _listener) {
					// signal the failure back to the listener
					String appID = queuedReq.appName;
					// A failed queued request is reported through onCSRResponse with its stored id
					// in both id positions and false as the last argument, and the loop goes on to
					// the next request. With no listener set, the failure is only logged.
					_listener.onCSRResponse(0, null, appID, appID, false);
				}
			}
		}
		GTLog.DBGPRINTF(16, TAG, "setIccManager() OUT\n");
	}

	@Override
	public void setListener(CertificateSigningRequestClientListener listener)
			throws ListenerAlreadySetException {
		GTLog.DBGPRINTF(16, TAG, "setListener(" + listener + ")\n");
		// Once a non-null listener is set, every later call throws, even one passing the same
		// listener. A null listener leaves the field empty, so another call is still accepted.
		if (null != _listener) {
			throw new ListenerAlreadySetException();
		}
		_listener = listener;
		// With no manager yet, the registration is left to setIccManager.
		if (null != _iccManager) {
			try {
				_iccManager.setCertificateSigningRequestClientListener(_listener);
			} catch (ListenerAlreadySetException e) {
				GTLog.DBGPRINTF(12, TAG, "setListener setIccManager() exception " + e.getMessage() + "\n");
			}
		}
	}
	
/***************
 * CSR Requests
 **************/
	private final class QueuedCsrRequest {
		/**
		 * Holds the csrID passed to sendCSRRequest. It is sent as the first argument of
		 * sendCsrRequest and reported as the id on failure.
		 */
		public String appName;
		public String subject;
		public String organization;
		public String organizationalUnit;
		public String locality;
		public String state;
		public String country;
		public String email;
		
		public QueuedCsrRequest(String cCsrId, String cSubject, String cOrg, String cOrgUnit,
                                String cLocality, String cState, String cCountry, String cEmail) {
			appName = cCsrId;
			subject = cSubject;
			organization = cOrg;
			organizationalUnit = cOrgUnit;
			locality = cLocality;
			state = cState;
			country = cCountry;
			
			email = cEmail;
		}
	}
}
