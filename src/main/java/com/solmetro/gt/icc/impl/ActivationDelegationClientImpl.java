/*
 * Lets an app send activation requests before the ICC manager exists. Requests made while no
 * IccManager is set are queued. setIccManager then installs the listener on the manager and drains
 * the queue in arrival order. Once a manager is present, requests go straight to sendActRequest
 * and its exceptions reach the caller. The request and setter methods are synchronized on the
 * instance, so a request cannot enter the queue while it is being drained.
 */
package com.solmetro.gt.icc.impl;

import com.solmetro.gt.icc.ActivationDelegationClient;
import com.solmetro.gt.icc.ActivationDelegationClientListener;
import com.solmetro.gt.icc.GTServicesException;
import com.solmetro.gt.icc.ListenerAlreadySetException;
import com.solmetro.gt.ndkproxy.icc.IccManager;
import com.solmetro.gt.ndkproxy.util.GTLog;
import com.solmetro.gt.utils.LogUtils;

import java.util.LinkedList;

public final class ActivationDelegationClientImpl implements ActivationDelegationClient {

    private static final String TAG = ActivationDelegationClientImpl.class.getSimpleName();

    public ActivationDelegationClientImpl() {
        GTLog.DBGPRINTF(16, TAG, "ActivationDelegationClientImpl() IN\n");
        pendingRequests = new LinkedList<QueuedActivationRequest>();
        GTLog.DBGPRINTF(16, TAG, "ActivationDelegationClientImpl() OUT\n");
    }

    /**
     * Whether the request is sent now or queued depends only on whether _iccManager is set. A
     * queued request reports no error to this caller.
     */
    @Override
    public synchronized void sendActivationRequest(String appId,
                                      String userName,
                                      String password,
                                      String deviceId,
                                      String challengeId,
                                      String challengeAnswer) throws GTServicesException {

        GTLog.DBGPRINTF(16, TAG, "sendActivationRequest( " + appId + " ) IN\n");

        if (_iccManager != null) {
            GTLog.DBGPRINTF(16, TAG, " sendActivationRequest() processing right away\n");
            try {
                _iccManager.sendActRequest(appId, userName, password, deviceId, challengeId, challengeAnswer, null, null);
            } catch (GTServicesException e) {
                GTLog.DBGPRINTF(12, TAG, " sendActivationRequest() GTServicesException:\n");
                LogUtils.logStackTrace(e);
                throw e;
            }

        } else {
            GTLog.DBGPRINTF(16, TAG, " sendActivationRequest() saving for later processing\n");
            pendingRequests.add(new QueuedActivationRequest(appId, userName, password, deviceId, challengeId, challengeAnswer));
        }
        GTLog.DBGPRINTF(16, TAG, "sendActivationRequest() OUT\n");
    }

    @Override
    public synchronized void setListener(ActivationDelegationClientListener eventListener) throws ListenerAlreadySetException {
        GTLog.DBGPRINTF(16, TAG, "setListener(" + eventListener + ")\n");
        // A null listener leaves the slot open, and only a non-null one makes a later call throw.
        // The manager's own ListenerAlreadySetException is just logged.
        if (_listener != null) {
            throw new ListenerAlreadySetException();
        }
        _listener = eventListener;

        if (_iccManager != null) {
            try {
                _iccManager.setActivationDelegationClientListener(_listener);
            } catch (ListenerAlreadySetException e) {
                GTLog.DBGPRINTF(12, TAG, "setListener setIccManager() exception " + e.getMessage() + "\n");
            }
        }
    }

    /**
     * Expects a non-null manager, which is used at once. The listener is installed before the
     * queue drains so that failures of queued requests can be reported through it. A later call
     * replaces the manager and installs the listener again.
     */
    public synchronized void setIccManager(IccManager iccManager) {
        GTLog.DBGPRINTF(16, TAG, "setIccManager(" + iccManager + ") IN\n");

        _iccManager = iccManager;

        try {
            _iccManager.setActivationDelegationClientListener(_listener);
        } catch (ListenerAlreadySetException e) {
            GTLog.DBGPRINTF(12, TAG, " setIccManager() exception " + e.getMessage() + "\n");
        }

        while (!pendingRequests.isEmpty()) {
            QueuedActivationRequest request = pendingRequests.remove();
            GTLog.DBGPRINTF(16, TAG, " setIccManager() processing queued act req: " + request.appId + "\n");
            try {
                _iccManager.sendActRequest(request.appId, request.userName, request.password, request.deviceId, request.serverUrl, request.activationToken, null, null);
            } catch (GTServicesException e) {
                GTLog.DBGPRINTF(12, TAG, "setIccManager() Exception: " + e.getMessage() + "\n");
                // A queued request has no caller left to throw to, so a failure is reported as a
                // negative response with code 0 and the app id. Without a listener the failure
                // goes unreported.
                if (_listener != null) {
                    _listener.onActivationDelegationResponse(0, null,
                            null, null, request.appId, request.appId, false);
                }
            }
        }
        GTLog.DBGPRINTF(16, TAG, "setIccManager() OUT\n");
    }

    /**
     * The fifth and sixth request values are held in serverUrl and activationToken. They are
     * passed back to sendActRequest in the same argument positions.
     */
    private final class QueuedActivationRequest {
        public QueuedActivationRequest(String appId, String userName, String password, String deviceId, String serverUrl, String activationToken) {
            this.appId = appId;
            this.userName = userName;
            this.password = password;
            this.deviceId = deviceId;
            this.serverUrl = serverUrl;
            this.activationToken = activationToken;
        }

        public String appId;
        public String userName;
        public String password;
        public String deviceId;
        public String serverUrl;
        public String activationToken;
    }

    /**
     * A FIFO queue created in the constructor; it fills only while _iccManager is null.
     */
    private LinkedList<QueuedActivationRequest> pendingRequests;
    private IccManager _iccManager = null;
    private ActivationDelegationClientListener _listener = null;
}
