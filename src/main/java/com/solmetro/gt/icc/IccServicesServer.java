/*
 * Server half of ICC services: the app sets one listener to receive requests and answers each
 * through replyTo, passing back the requestId that onReceiveMessage gave.
 */
package com.solmetro.gt.icc;

import android.os.Bundle;

/** Serves ICC service requests of other container apps (or paired devices). */
public interface IccServicesServer {
    void setListener(ServiceListener listener) throws ListenerAlreadySetException;

    /** Answers the request requestId of application. */
    void replyTo(String application, Bundle params, ICCController.ForegroundOption foregroundOption,
                 String[] attachments, String requestId) throws GTServicesException;
}
