/*
 * Adapts IccServicesClient onto the ICC manager and the inter-device manager. Requests always go
 * out through the ICC manager, while the single listener is registered with both, so answers from
 * either path reach the app. The listener can be set only once; sending takes no lock.
 */
package com.solmetro.gt.icc.impl;

import android.os.Bundle;

import com.solmetro.gt.icc.GTServicesException;
import com.solmetro.gt.icc.ICCController;
import com.solmetro.gt.icc.IccServicesClient;
import com.solmetro.gt.icc.ListenerAlreadySetException;
import com.solmetro.gt.icc.ServiceClientListener;
import com.solmetro.gt.interdevice_icc.InterDeviceManager;
import com.solmetro.gt.ndkproxy.icc.IccManager;

/** The services client over the ICC manager; the listener also hears answers from paired devices. */
final class IccServicesClientImpl implements IccServicesClient {
    private final IccManager iccManager;
    private final InterDeviceManager interDeviceManager;
    private ServiceClientListener listener;

    IccServicesClientImpl(IccManager iccManager, InterDeviceManager interDeviceManager) {
        this.iccManager = iccManager;
        this.interDeviceManager = interDeviceManager;
    }

    @Override
    public synchronized void setListener(ServiceClientListener listener) throws ListenerAlreadySetException {
        // The method is synchronized, so two threads cannot both pass this null check and register
        // different listeners.
        if (this.listener != null) {
            throw new ListenerAlreadySetException();
        }
        // Set before registering; a null argument leaves the field null, so a later call may still
        // set a real listener.
        this.listener = listener;
        iccManager.setServiceClientListener(listener);
        interDeviceManager.setServiceClientListener(listener);
    }

    @Override
    public String sendTo(String application, String service, String version, String method, Bundle params,
                         String[] attachments, ICCController.ForegroundOption foregroundOption) throws GTServicesException {
        // Always goes through the ICC manager, even though the inter-device manager also holds the
        // listener.
        return iccManager.sendTo(application, service, version, method, params, attachments, foregroundOption);
    }

    @Override
    public void bringToFront(String application) throws GTServicesException {
        iccManager.bringToFront(application);
    }
}
