// Stands for the phone (SIP/PBX) engine's call manager. Calls live in memory: a call can be
// placed, answered by the far end, held and ended; status changes (answered, held, resumed) and
// monitor changes are raised to the listeners as the native side would.
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PhoneProtos;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class CmmSIPCallManager {
    /** Status values of a call. */
    public static final int CALL_STATUS_RINGING = 1;
    public static final int CALL_STATUS_CONNECTED = 2;
    public static final int CALL_STATUS_HOLD = 3;

    private static final CmmSIPCallManager INSTANCE = new CmmSIPCallManager();

    private final Map<String, CmmSIPCallItem> calls = new LinkedHashMap<>();
    private final List<SIPCallEventListenerUI.SIPCallEventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<us.zoom.androidlib.util.NetworkStatusReceiver.SimpleNetworkStatusListener> networkListeners =
            new CopyOnWriteArrayList<>();
    @Nullable
    private String currentCallId;
    private boolean cloudPbxEnabled;
    @Nullable
    private String cloudPbxExtension;

    @NonNull
    public static CmmSIPCallManager getInstance() {
        return INSTANCE;
    }

    /** Dials number; the new call rings until answered and becomes the current call. */
    @NonNull
    public synchronized String placeCall(@NonNull String number, @Nullable String displayName) {
        String id = UUID.randomUUID().toString();
        CmmSIPCallItem item = new CmmSIPCallItem(id, number, displayName, false, System.currentTimeMillis());
        item.setStatus(CALL_STATUS_RINGING);
        calls.put(id, item);
        currentCallId = id;
        return id;
    }

    /** The far end answered callId; the listeners are told. */
    public boolean answerCall(@NonNull String callId) {
        synchronized (this) {
            CmmSIPCallItem item = calls.get(callId);
            if (item == null) {
                return false;
            }
            item.setConnected(true);
            item.setStatus(CALL_STATUS_CONNECTED);
        }
        onCallStatusUpdate(callId, CALL_STATUS_CONNECTED);
        return true;
    }

    /**
     * Holds (true) or resumes (false) the current call; only a connected call can be held. The
     * listeners are told.
     */
    public boolean setCallHold(boolean hold) {
        String callId;
        synchronized (this) {
            callId = currentCallId;
            CmmSIPCallItem item = callId == null ? null : calls.get(callId);
            if (item == null || !item.isConnected()) {
                return false;
            }
            item.setStatus(hold ? CALL_STATUS_HOLD : CALL_STATUS_CONNECTED);
        }
        onCallStatusUpdate(callId, hold ? CALL_STATUS_HOLD : CALL_STATUS_CONNECTED);
        return true;
    }

    private void onCallStatusUpdate(@NonNull String callId, int status) {
        for (SIPCallEventListenerUI.SIPCallEventListener l : listeners) {
            l.OnCallStatusUpdate(callId, status);
        }
    }

    public synchronized boolean isCurrentCallOnHold() {
        CmmSIPCallItem item = currentCallId == null ? null : calls.get(currentCallId);
        return item != null && item.getStatus() == CALL_STATUS_HOLD;
    }

    /** Ends callId; the most recent remaining call becomes the current one. */
    public synchronized boolean hangupCall(@NonNull String callId) {
        if (calls.remove(callId) == null) {
            return false;
        }
        if (callId.equals(currentCallId)) {
            currentCallId = null;
            for (String id : calls.keySet()) {
                currentCallId = id;
            }
        }
        return true;
    }

    public synchronized boolean hasCalls() {
        return !calls.isEmpty();
    }

    public synchronized boolean isCallConnected() {
        CmmSIPCallItem item = currentCallId == null ? null : calls.get(currentCallId);
        return item != null && item.isConnected();
    }

    @Nullable
    public synchronized String getCurrentCallId() {
        return currentCallId;
    }

    @Nullable
    public synchronized CmmSIPCallItem getCallItemByCallId(@Nullable String callId) {
        return callId == null ? null : calls.get(callId);
    }

    public boolean shouldShowDialpad() {
        return !hasCalls();
    }

    public boolean shouldShowCallView() {
        return hasCalls();
    }

    public boolean isCallViewDisabled() {
        return false;
    }

    public boolean isCloudPbxEnabled() {
        return cloudPbxEnabled;
    }

    /** Whether the account has a cloud PBX line, and its extension. */
    public void setCloudPbx(boolean enabled, @Nullable String extension) {
        cloudPbxEnabled = enabled;
        cloudPbxExtension = extension;
    }

    /** The user's cloud PBX line, null without one. */
    @Nullable
    public PhoneProtos.CloudPBX getCloudPbx() {
        if (!cloudPbxEnabled || cloudPbxExtension == null) {
            return null;
        }
        return PhoneProtos.CloudPBX.newBuilder().setExtension(cloudPbxExtension).build();
    }

    /** Someone barged into or started monitoring callId; the listeners are told. */
    public void onMonitorInfoChanged(@NonNull String callId, int type, @Nullable CallMonitorInfo info) {
        CmmSIPCallItem item;
        synchronized (this) {
            item = calls.get(callId);
            if (item == null) {
                return;
            }
            item.setMonitorInfo(info);
        }
        List<CallMonitorEndpoint> endpoints = info == null ? new ArrayList<>() : info.getMonitors();
        for (SIPCallEventListenerUI.SIPCallEventListener l : listeners) {
            l.OnCallMonitorEndpointsEvent(callId, type, endpoints, info);
        }
    }

    /** A monitor action on callId finished with error (0 = success). */
    public void onMonitorCallItemResult(@NonNull String callId, int action, int error) {
        for (SIPCallEventListenerUI.SIPCallEventListener l : listeners) {
            l.OnMonitorCallItemResult(callId, action, error);
        }
    }

    public void addListener(@Nullable SIPCallEventListenerUI.SIPCallEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@Nullable SIPCallEventListenerUI.SIPCallEventListener listener) {
        listeners.remove(listener);
    }

    public void addSipCallEventListener(@Nullable SIPCallEventListenerUI.SimpleSIPCallEventListener listener) {
        addListener(listener);
    }

    public void removeSipCallEventListener(@Nullable SIPCallEventListenerUI.SimpleSIPCallEventListener listener) {
        removeListener(listener);
    }

    public void addNetworkListener(@Nullable us.zoom.androidlib.util.NetworkStatusReceiver.SimpleNetworkStatusListener listener) {
        if (listener != null && !networkListeners.contains(listener)) {
            networkListeners.add(listener);
        }
    }

    public void removeNetworkListener(@Nullable us.zoom.androidlib.util.NetworkStatusReceiver.SimpleNetworkStatusListener listener) {
        networkListeners.remove(listener);
    }

    /** The phone engine saw the network change; its network listeners are told. */
    public void onNetworkChanged(boolean networkOn, int oldType, @Nullable String oldDes, int newType, @Nullable String newDes) {
        for (us.zoom.androidlib.util.NetworkStatusReceiver.SimpleNetworkStatusListener l : networkListeners) {
            l.onNetworkStateChanged(networkOn, oldType, oldDes, oldType != newType, newType, newDes);
        }
    }
}
