/*
 * Central entry point of inter-container communication: it hands out the client and server objects
 * for each delegated service, routes received intents and their responses, and exposes the manager
 * state to registered listeners. Each received intent comes with an AppContainerState snapshot,
 * and the app drives pending work and teardown through processPendingRequests and shutDownICC.
 */
package com.solmetro.gt.icc;

import android.content.ComponentName;
import android.content.Intent;

public interface ICCController {
    void addIccManagerStateListener(IccManagerStateListener listener);

    boolean canSendRequest(String toPackageName);

    ActivationDelegationClient getActivationDelegationClient();

    ActivationDelegationServer getActivationDelegationServer();

    AuthDelegationClient getAuthDelegationClient();

    AuthDelegationServer getAuthDelegationServer();

    CertificateSigningRequestClient getCertificateSigningRequestClient();

    CertificateSigningRequestServer getCertificateSigningRequestServer();

    IccManagerState getIccManagerState();

    IccServicesClient getIccServicesClient();

    IccServicesServer getIccServicesServer();

    InterDeviceContainerControl getInterDeviceContainerControl();

    ReauthClient getReauthClient();

    ReauthServer getReauthServer();

    void onReceivedIntentResponse(Intent intent, ComponentName component);

    void processPendingRequests();

    void registerCurrentAuthDelegate(String id);

    void removeIccManagerStateListener(IccManagerStateListener listener);

    void shutDownICC();

    boolean onReceivedIntent( Intent intent, AppContainerState containerStateIn, ComponentName component);

    /** Whether the peer should be brought to the front for a request or reply. */
    enum ForegroundOption {
        NoForegroundPreference,
        PreferPeerInForeground;

        /** The option with this ordinal; NoForegroundPreference for an unknown one. */
        public static ForegroundOption createFromOrdinal(int ordinal) {
            // Scans values() rather than indexing it, so an out-of-range ordinal cannot throw: 1
            // gives PreferPeerInForeground, while 2 or -1 fall through to NoForegroundPreference.
            for (ForegroundOption option : values()) {
                if (option.ordinal() == ordinal) {
                    return option;
                }
            }
            return NoForegroundPreference;
        }
    }
}
