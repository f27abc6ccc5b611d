/*
 * Forwards activation responses to the IccManager and holds the server-side listener until a
 * manager is available. Unlike the client side, it keeps no queue. sendActivationResponse uses
 * _iccManager without a check, so it must be called only after setIccManager. The listener reaches
 * the manager from whichever of setListener or setIccManager runs second.
 */
package com.solmetro.gt.icc.impl;

import com.solmetro.gt.icc.ActivationDelegationServer;
import com.solmetro.gt.icc.ActivationDelegationServerListener;
import com.solmetro.gt.icc.GTServicesException;
import com.solmetro.gt.icc.ListenerAlreadySetException;
import com.solmetro.gt.ndkproxy.icc.IccManager;
import com.solmetro.gt.ndkproxy.util.GTLog;
import com.solmetro.gt.utils.LogUtils;

public final class ActivationDelegationServerImpl implements ActivationDelegationServer {

    private static final String TAG = ActivationDelegationServerImpl.class.getSimpleName();

    private IccManager _iccManager;
    private ActivationDelegationServerListener _listener;


    public ActivationDelegationServerImpl() {
        GTLog.DBGPRINTF(16, TAG, "ActivationDelegationServerImpl() IN\n");

        GTLog.DBGPRINTF(16, TAG, "ActivationDelegationServerImpl() OUT\n");
    }


    /**
     * Not synchronized, unlike the setters. Failures are logged with their stack trace and
     * rethrown unchanged.
     */
    @Override
    public void sendActivationResponse(String appId,
                                       int responseCode,
                                       String deviceId,
                                       String finalServerUrl,
                                       String serverVersion) throws GTServicesException {
        GTLog.DBGPRINTF(16, TAG, " sendActivationResponse() processing right away\n");
        try {
            _iccManager.sendActResponse(appId, responseCode, deviceId, finalServerUrl, serverVersion);
        } catch (GTServicesException e) {
            GTLog.DBGPRINTF(12, TAG, " sendActivationResponse() GTServicesException:\n");
            LogUtils.logStackTrace(e);
            throw e;
        }

    }

    @Override
    public synchronized void setListener(ActivationDelegationServerListener listener) throws ListenerAlreadySetException {
        // A null listener leaves the slot open. The manager's own ListenerAlreadySetException is
        // only logged.
        if (_listener != null) {
            throw new ListenerAlreadySetException();
        }

        _listener = listener;
        if (_iccManager != null) {
            try {
                _iccManager.setActivationDelegationServerListener(listener);
            } catch (ListenerAlreadySetException e) {
                GTLog.DBGPRINTF(12, TAG, "setListener setIccManager() exception " + e.getMessage() + "\n");
            }
        }
    }


    /**
     * Hands the current listener, possibly null, to the new manager; the manager must be non-null.
     */
    public synchronized void setIccManager(IccManager iccManager) {
        GTLog.DBGPRINTF(16, TAG, "setIccManager(" + iccManager + ") IN\n");

        _iccManager = iccManager;

        try {
            _iccManager.setActivationDelegationServerListener(_listener);
        } catch (ListenerAlreadySetException e) {
            GTLog.DBGPRINTF(12, TAG, "setIccManager() exception " + e.getMessage() + "\n");
        }

        GTLog.DBGPRINTF(16, TAG, "setIccManager() OUT\n");
    }
}
