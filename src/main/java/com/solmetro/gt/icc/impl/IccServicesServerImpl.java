/*
 * Adapts IccServicesServer onto the ICC manager and the inter-device manager: the one listener is
 * registered with both, serving is switched on in GTInit, and every reply goes out through the ICC
 * manager.
 */
package com.solmetro.gt.icc.impl;

import android.os.Bundle;

import com.solmetro.gt.icc.GTServicesException;
import com.solmetro.gt.icc.ICCController;
import com.solmetro.gt.icc.IccServicesServer;
import com.solmetro.gt.icc.ListenerAlreadySetException;
import com.solmetro.gt.icc.ServiceListener;
import com.solmetro.gt.interdevice_icc.InterDeviceManager;
import com.solmetro.gt.ndkproxy.GTInit;
import com.solmetro.gt.ndkproxy.icc.IccManager;

/** The services server over the ICC manager; setting its listener turns on serving connections. */
final class IccServicesServerImpl implements IccServicesServer {
    private final IccManager iccManager;
    private final InterDeviceManager interDeviceManager;
    private ServiceListener listener;

    IccServicesServerImpl(IccManager iccManager, InterDeviceManager interDeviceManager) {
        this.iccManager = iccManager;
        this.interDeviceManager = interDeviceManager;
    }

    @Override
    public synchronized void setListener(ServiceListener listener) throws ListenerAlreadySetException {
        // Checked under the object lock, so only the first non-null listener sticks and a second
        // one throws.
        if (this.listener != null) {
            throw new ListenerAlreadySetException();
        }
        this.listener = listener;
        iccManager.setServiceListener(listener);
        interDeviceManager.setServiceListener(listener);
        // Serving is enabled only for a real listener; passing null registers null with both
        // managers, leaves serving off and lets a later call set one.
        GTInit.setIccServerEnabled(listener != null);
    }

    @Override
    public void replyTo(String application, Bundle params, ICCController.ForegroundOption foregroundOption,
                        String[] attachments, String requestId) throws GTServicesException {
        // requestId must be the one given in ServiceListener.onReceiveMessage for the reply to
        // match its request.
        iccManager.replyTo(application, params, foregroundOption, attachments, requestId);
    }
}
