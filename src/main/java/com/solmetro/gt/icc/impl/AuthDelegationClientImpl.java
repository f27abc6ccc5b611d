/*
 * Sends authentication delegation requests, each identified only by a cookie string, through the
 * IccManager. Cookies are queued until a manager is set. setIccManager installs the listener and
 * replays the queue in order, reporting each failed replay to the listener instead of throwing.
 * Later requests go straight to sendConRequest with the same fixed arguments.
 */
package com.solmetro.gt.icc.impl;

import com.solmetro.gt.icc.AuthDelegationClient;
import com.solmetro.gt.icc.AuthDelegationClientEventsListener;
import com.solmetro.gt.icc.GTServicesException;
import com.solmetro.gt.icc.ListenerAlreadySetException;
import com.solmetro.gt.ndkproxy.icc.IccManager;
import com.solmetro.gt.ndkproxy.util.GTLog;
import com.solmetro.gt.utils.LogUtils;

import java.util.LinkedList;

final class AuthDelegationClientImpl implements AuthDelegationClient {

    private static final String TAG =          AuthDelegationClientImpl.class.getSimpleName();
    private IccManager       iccManager;
    private LinkedList<String>            pendingAuthRequests;
    private AuthDelegationClientEventsListener authDelegECEL;

    public AuthDelegationClientImpl() {
        GTLog.DBGPRINTF(16, TAG, "AuthDelegationClientImpl() IN\n");
        pendingAuthRequests = new LinkedList<String>();
        GTLog.DBGPRINTF(16, TAG, "AuthDelegationClientImpl() OUT\n");
    }

    @Override
    public void setClientAuthDelegationListener(AuthDelegationClientEventsListener eventsListener) throws ListenerAlreadySetException {
        if (authDelegECEL != null) {
            throw new ListenerAlreadySetException();
        }
        authDelegECEL = eventsListener;
        if (iccManager != null) {
            iccManager.setClientAuthDelegationListener(eventsListener);
        }
    }

    @Override
    public synchronized void sendAuthRequest(String rqCookie) throws GTServicesException {
        GTLog.DBGPRINTF(16, TAG, "sendAuthRequest( " + rqCookie + " ) IN\n");

        if (iccManager != null) {
            GTLog.DBGPRINTF(16, TAG, " sendAuthRequest() processing right away\n");
            try {
                iccManager.sendConRequest(rqCookie, false, true, true, null, null);
            } catch (GTServicesException e) {
                GTLog.DBGPRINTF(12, TAG, " sendAuthRequest() GTServicesException:\n");
                LogUtils.logStackTrace(e);
                throw e;
            }

        } else {
            GTLog.DBGPRINTF(16, TAG, " sendAuthRequest() saving for later processing\n");
            // A queued cookie raises no error here; a later failure shows up only through the
            // listener.
            pendingAuthRequests.add(rqCookie);
        }
        GTLog.DBGPRINTF(16, TAG, "sendAuthRequest() OUT\n");
    }

    public synchronized void setIccManager(IccManager iccManager) {
        GTLog.DBGPRINTF(16, TAG, "setIccManager(" + iccManager + ") IN\n");

        this.iccManager = iccManager;

        try {
            this.iccManager.setClientAuthDelegationListener(authDelegECEL);
        } catch (ListenerAlreadySetException e) {
            GTLog.DBGPRINTF(12, TAG, "setIccManager(" + iccManager + ") exception" + e.getMessage() + "\n");
        }

        // Drains in insertion order. A failed cookie is reported with a null first argument,
        // false, -1 and the exception message, and the loop moves on to the next cookie.
        while (!pendingAuthRequests.isEmpty()) {
            String rqCookie = pendingAuthRequests.remove();
            GTLog.DBGPRINTF(16, TAG, " setIccManager() processing queued auth req: " + rqCookie + "\n");
            try {
                this.iccManager.sendConRequest(rqCookie, false, true, true, null, null);
            } catch (GTServicesException e) {
                GTLog.DBGPRINTF(12, TAG, "setIccManager() Exception: " + e.getMessage() + "\n");
                if (authDelegECEL != null) {
                    authDelegECEL.onAuthDelegationResponse(null, rqCookie, false, -1, e.getMessage());
                }
            }
        }
        GTLog.DBGPRINTF(16, TAG, "setIccManager() OUT\n");
    }
}
