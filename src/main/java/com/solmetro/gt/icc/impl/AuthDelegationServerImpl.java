/*
 * Keeps the server-side authentication delegation listener and hands it to the IccManager,
 * whichever of the two is set first. A non-null listener can be set only once, and none of the
 * methods are synchronized.
 */
package com.solmetro.gt.icc.impl;

import com.solmetro.gt.icc.AuthDelegationServer;
import com.solmetro.gt.icc.AuthDelegationServerEventsListener;
import com.solmetro.gt.icc.ListenerAlreadySetException;
import com.solmetro.gt.ndkproxy.icc.IccManager;
import com.solmetro.gt.ndkproxy.util.GTLog;

final class AuthDelegationServerImpl implements AuthDelegationServer {

    private static final String TAG =          AuthDelegationServerImpl.class.getSimpleName();
    private IccManager       iccManager;
    /**
     * Package-private, unlike the other fields, so other classes in this package can read it
     * directly.
     */
    AuthDelegationServerEventsListener authDelegSCEL;

    public AuthDelegationServerImpl() {
        GTLog.DBGPRINTF(16, TAG, "AuthDelegationServerImpl() IN\n");
        GTLog.DBGPRINTF(16, TAG, "AuthDelegationServerImpl() OUT\n");
    }

    @Override
    public void setAuthDelegationServerEventsListener(AuthDelegationServerEventsListener eventsListener) throws ListenerAlreadySetException {
        if (authDelegSCEL != null) {
            throw new ListenerAlreadySetException();
        }
        authDelegSCEL = eventsListener;
        if (iccManager != null) {
            iccManager.setServerAuthDelegationListener(eventsListener);
        }

    }

    /**
     * Expects a non-null manager, to which the current listener, possibly null, is passed.
     */
    public void setIccManager(IccManager iccManager) {
        GTLog.DBGPRINTF(16, TAG, "setIccManager(" + iccManager + ") IN\n");

        this.iccManager = iccManager;
        try {
            this.iccManager.setServerAuthDelegationListener(authDelegSCEL);
        } catch (ListenerAlreadySetException e) {
            GTLog.DBGPRINTF(12, TAG, "setIccManager() exception "+e.getMessage()+"\n");
        }

        GTLog.DBGPRINTF(16, TAG, "setIccManager() OUT\n");

    }
}
