/*
 * Client half of ICC services: the app sets one listener, then sends requests and receives their
 * answers through it.
 */
package com.solmetro.gt.icc;

import android.os.Bundle;

/** Sends ICC service requests to other container apps (or paired devices). */
public interface IccServicesClient {
    void setListener(ServiceClientListener listener) throws ListenerAlreadySetException;

    /** Sends method(params) of service/version to application; returns the request id. */
    String sendTo(String application, String service, String version, String method, Bundle params,
                  String[] attachments, ICCController.ForegroundOption foregroundOption) throws GTServicesException;

    /**
     * Asks for application to come to the foreground without sending a request.
     */
    void bringToFront(String application) throws GTServicesException;
}
