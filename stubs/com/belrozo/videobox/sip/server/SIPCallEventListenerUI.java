// Stands for the phone engine's call-event sink: the native side reports call events here and
// they are handed to the app's listeners (the in-memory call manager raises them).
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PhoneProtos;

import java.util.List;

public class SIPCallEventListenerUI {
    public interface SIPCallEventListener {
        /** The endpoints monitoring call id changed; type is the kind of change. */
        void OnCallMonitorEndpointsEvent(String id, int type, @NonNull List<CallMonitorEndpoint> monitorEndpoints,
                                         @Nullable CallMonitorInfo callMonitorInfo);

        /** A monitor action on call callId finished; error 0 means it succeeded. */
        void OnMonitorCallItemResult(String callId, int action, int error);

        /** The remote side changed the monitoring of the current call. */
        void OnCallRemoteMonitorEvent(PhoneProtos.CmmSIPCallRemoteMonitorInfoProto info);

        /** Call callId changed to status (CmmSIPCallManager.CALL_STATUS_*). */
        void OnCallStatusUpdate(String callId, int status);
    }

    public static class SIPCallEventListenerAdapter implements SIPCallEventListener {
        @Override
        public void OnCallMonitorEndpointsEvent(String id, int type, @NonNull List<CallMonitorEndpoint> monitorEndpoints,
                                                @Nullable CallMonitorInfo callMonitorInfo) {
        }

        @Override
        public void OnMonitorCallItemResult(String callId, int action, int error) {
        }

        @Override
        public void OnCallRemoteMonitorEvent(PhoneProtos.CmmSIPCallRemoteMonitorInfoProto info) {
        }

        @Override
        public void OnCallStatusUpdate(String callId, int status) {
        }
    }

    public static class SimpleSIPCallEventListener extends SIPCallEventListenerAdapter {
    }
}
