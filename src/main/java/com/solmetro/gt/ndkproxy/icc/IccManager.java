/*
 * Runs inter-container communication for the app as a singleton: it answers side-channel handshake
 * commands from peer apps, keeps the registry of socket connections and Diffie-Hellman containers,
 * and carries service requests and replies over those sockets. Outgoing sends, incoming intents
 * and state notifications are posted as tasks to the messenger of the service thread started in
 * the constructor. createInstance must run before getInstance, and the side channel, request queue
 * and listeners must be set before traffic arrives. A send that finds no connected socket queues
 * its request or reply and starts a handshake; the connected callbacks then start a QueueProcessor
 * thread that drains the queues.
 */
package com.solmetro.gt.ndkproxy.icc;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Base64;

import us.zoom.androidlib.utils.TextJoiner;

import com.solmetro.gt.background.IccBackgroundListener;
import com.solmetro.gt.containercomms.invoke.SideChannelSignallingServiceImpl;
import com.solmetro.gt.icc.ActivationDelegationClientListener;
import com.solmetro.gt.icc.ActivationDelegationServerListener;
import com.solmetro.gt.icc.AppContainerState;
import com.solmetro.gt.icc.AppControl;
import com.solmetro.gt.icc.AuthDelegationClientEventsListener;
import com.solmetro.gt.icc.AuthDelegationServerEventsListener;
import com.solmetro.gt.icc.CertificateSigningRequestClientListener;
import com.solmetro.gt.icc.CertificateSigningRequestServerListener;
import com.solmetro.gt.icc.FrontParams;
import com.solmetro.gt.icc.GTBox;
import com.solmetro.gt.icc.GTInteger;
import com.solmetro.gt.icc.GTServicesException;
import com.solmetro.gt.icc.GTServicesException.Code;
import com.solmetro.gt.icc.ICCController.ForegroundOption;
import com.solmetro.gt.icc.IccCommand;
import com.solmetro.gt.icc.IccCoreProtocolTag;
import com.solmetro.gt.icc.IccManagerState;
import com.solmetro.gt.icc.IccManagerStateListener;
import com.solmetro.gt.icc.IccProtocol;
import com.solmetro.gt.icc.IccSenderData;
import com.solmetro.gt.icc.IccSideChannelEvent;
import com.solmetro.gt.icc.IccVersion;
import com.solmetro.gt.icc.ListenerAlreadySetException;
import com.solmetro.gt.icc.OnSideChannelDataSentListener;
import com.solmetro.gt.icc.ReauthClientListener;
import com.solmetro.gt.icc.ReauthServerListener;
import com.solmetro.gt.icc.ServiceClientListener;
import com.solmetro.gt.icc.ServiceListener;
import com.solmetro.gt.icc.impl.IccRequestQueue;
import com.solmetro.gt.interdevice_icc.InterDeviceManager;
import com.solmetro.gt.interdevice_icc.InterDeviceUtils;
import com.solmetro.gt.ndkproxy.GTInit;
import com.solmetro.gt.ndkproxy.icc.migration.AuthDelMigrationResponseHandler;
import com.solmetro.gt.ndkproxy.icc.migration.AuthDelegationMigrationListener;
import com.solmetro.gt.ndkproxy.icc.reauth.client.ReauthRequestToSend;
import com.solmetro.gt.ndkproxy.icc.reauth.client.ReauthResponseToHandle;
import com.solmetro.gt.ndkproxy.icc.reauth.server.ReauthRequestToHandle;
import com.solmetro.gt.ndkproxy.icc.reauth.server.ReauthResponseToSend;
import com.solmetro.gt.ndkproxy.util.GTLog;
import com.solmetro.gt.ndkproxy.util.GTUtils;
import com.solmetro.gt.util.ByteArrayBuffer;
import com.solmetro.gt.utils.CONREQ_Parameters;
import com.solmetro.gt.utils.CONRESP_Parameters;
import com.solmetro.gt.utils.FeatureSetBridge;
import com.solmetro.gt.utils.IccAppInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class IccManager {
    /**
     * These values match the literal result codes that processConResp and tryMigrate pass to
     * onAuthDelegationResponse: 4 on an enterprise user mismatch, 1 when a migration is rejected
     * and 5 when migration should start.
     */
    static final int ICC_ERROR_ENTERPRISE_USER_NOT_MATCH = 4;
    static final int ICC_ERROR_FAILURE_SECURITY = 1;
    static final int ICC_ERROR_SHOULD_MIGRATE_CONTAINER = 5;
    static final long WAIT_TIMEOUT_MS = 20000L;
    private static final String TAG = "ICCManager";
    /**
     * Diffie-Hellman containers per peer. The map is static, so every flow shares it. Keys differ
     * by flow: processActReq and processCsrReq store under the package name, processConReq under
     * the application name, and the V2 branches of the response handlers look up package + "." +
     * activity. removeConnection drops the entry for the bundle id it removes.
     */
    private static final HashMap<String, GTContainerCrypto> _dhContainerStore = new HashMap<>();
    /**
     * Holds the container that processConReq replaced for an application. processConResp tries it
     * when the current container cannot extract the auth key.
     */
    private static final HashMap<String, GTContainerCrypto> _dhContainerStoreBackup = new HashMap<>();
    /**
     * Maps a request id to the application name for requests whose bringToFront failed.
     * sendRequestTo and sendReplyTo fill it, and isPendingFrontRequest consumes each entry once.
     */
    private static final HashMap<String, String> _pendingFrontRequest = new HashMap<>();
    private static IccManager _instance = null;
    /**
     * onClosing fills this map and enterpriseMatchCache, keyed by peer id, with the peer's
     * certificate and enterprise match flag. sendTo_intraDevice and processStreamPush read them so
     * they can reconnect by stream push instead of a full connection request.
     */
    private static Map<String, byte[]> certificateCache = new HashMap<>();
    private static Map<String, Boolean> enterpriseMatchCache = new HashMap<>();
    /**
     * The service thread wrapper created by instigateServiceBinding. Its messenger becomes
     * _serviceMessenger, which every posted task goes through.
     */
    IccManagerImpl iccManagerImpl = null;
    ActivationDelegationClientListener _actDelegClientListener;
    ActivationDelegationServerListener _actDelegServerListener;
    AuthDelegationMigrationListener _authDelMigrationListener;
    AuthDelegationClientEventsListener _authDelegClientListener;
    AuthDelegationServerEventsListener _authDelegServerListener;
    CertificateSigningRequestClientListener _csrClientListener;
    CertificateSigningRequestServerListener _csrServerListener;
    InterDeviceManager _interDeviceManager;
    ReauthClientListener _reauthClientListener;
    ReauthServerListener _reauthServerListener;
    ServiceClientListener _serviceClientListener;
    ServiceListener _serviceListener;
    SideChannelSignallingServiceImpl _sideChannel;
    /**
     * True while a QueueProcessor thread runs. processPendingRequests sets it and run clears it at
     * the end, both under this object's monitor, so at most one drain runs at a time.
     */
    boolean requestQueueProcessingNow;
    private AuthDelMigrationResponseHandler migrationResponseHandler;
    private AppControl _appControl;
    private String _currentAuthDelegateBundleId;
    private FeatureSetBridge featureSetBridge;
    /**
     * Guards _state and _stateListeners. It is a separate monitor from the one the synchronized
     * send and callback methods hold.
     */
    private Object ICC_MANAGER_STATE_LOCK;
    private IccRequestQueue _iccRequestQueue;
    private Set<IccManagerStateListener> _stateListeners;
    private boolean _boundToService;
    private IccManagerState _state;
    private Messenger _serviceMessenger;
    private boolean _serviceCallbackReceived;
    /**
     * Serialises attachment send callbacks. m_syncReceiveObject does the same for all receive
     * callbacks (messages, attachment data, file and size notices), so each listener gets one of
     * these calls at a time from connection threads.
     */
    private Object m_syncSendObject;
    private Object m_syncReceiveObject;
    private OnSideChannelDataSentListener sideChannelDataSentListener;
    /**
     * Counter for the request ids built in sendTo_intraDevice. It is incremented before use, so
     * the first id ends in _1.
     */
    private int requestNumber;
    /**
     * Requests and replies waiting for a connected socket. sendTo_intraDevice and
     * replyTo_intraDevice add to them and QueueProcessor drains them. All access is under this
     * object's monitor.
     */
    private ArrayList<IccRequestObject> pendingRequests;
    private ArrayList<IccResponseObject> pendingResponses;

    private IccManager() {
    }

    /**
     * Builds the queues, locks and state, then starts the service thread. Every later send needs
     * _serviceMessenger, so binding has to happen here, before createInstance hands out the
     * instance.
     */
    private IccManager(AppControl appControl) {
        _appControl = appControl;
        this.pendingRequests = new ArrayList<>(4);
        this.pendingResponses = new ArrayList<>(4);
        this.requestQueueProcessingNow = false;
        this.ICC_MANAGER_STATE_LOCK = new Object();
        this.m_syncReceiveObject = new Object();
        this.m_syncSendObject = new Object();
        this._stateListeners = new HashSet<>();
        this._state = new IccManagerState();
        instigateServiceBinding();
    }

    private synchronized void addRequestToQueue(IccRequestObject newRequest) {
        this.pendingRequests.add(newRequest);
    }

    private synchronized void addResponseToQueue(IccResponseObject newResponse) {
        this.pendingResponses.add(newResponse);
    }

    /**
     * Matches only when both numbers are present and equal, so a missing number on either side
     * counts as a mismatch. For example (7, 7) gives true, while (7, null) and (null, null) give
     * false.
     */
    public boolean isEnterpriseMatch(Integer unwrappedEunA, Integer unwrappedEunB) {
        if (unwrappedEunA == null || unwrappedEunB == null || unwrappedEunA.intValue() != unwrappedEunB.intValue()) {
            return false;
        }
        return true;
    }

    // Certificates of different lengths never match.
    private static boolean certificatesMatch(byte[] certA, byte[] certB) {
        if (certA == null || certB == null) {
            return false;
        }
        return Arrays.equals(certA, certB);
    }

    /**
     * sendResponseUsingV2 calls this when its foreground check fails. It drops the peer's
     * connection instead of replying, so the next exchange with that peer builds a new connection.
     */
    private void cleanupInBackground(String applicationName) {
        GTLog.DBGPRINTF(14, TAG, "In Background so not sending Response\n");
        if (connectionForApp(applicationName) != null) {
            GTLog.DBGPRINTF(16, TAG, "Remove connection\n");
            removeConnection(applicationName);
        }
    }

    /**
     * Discards waiting requests and replies without notifying anyone. Only shutDownICC calls it,
     * while holding this object's monitor.
     */
    private void clearQueues() {
        this.pendingRequests.clear();
        this.pendingResponses.clear();
    }

    /**
     * Tries an exact registry lookup first. On a miss it walks
     * IccCoreProtocolTag.IccApplicationEndings. For an ending the name lacks, it tries name +
     * ending and returns on the first hit. At the first ending the name does contain, it returns
     * the lookup of the text before that ending, found or not. With an ending E, an unregistered
     * "pkgE" resolves to the entry for "pkg", and an unregistered "pkg" resolves to "pkgE" if that
     * is registered.
     */
    public static IccConnection connectionForApp(String application) {
        TextJoiner.logConcat("IccManager.connectionForApp IN: Application: ", application, "\n", 16, TAG);
        IccConnection connection = null;
        if (application == null) {
            GTLog.DBGPRINTF(13, TAG, "IccManager.connectionForApp application == null\n");
            return null;
        }
        HashMap<String, IccConnection> connections = ConnectionRegistry.getConnections();
        IccConnection iccConnection = connections.get(application);
        connection = iccConnection;
        if (iccConnection == null) {
            for (String ending : IccCoreProtocolTag.IccApplicationEndings) {
                int lastIndex = application.lastIndexOf(ending);
                if (-1 == lastIndex) {
                    String application2 = application.concat(ending);
                    IccConnection cttemp = connections.get(application2);
                    if (cttemp != null) {
                        TextJoiner.logConcat("IccManager.connectionForApp: matched connection: ", application2, "\n", 16, TAG);
                        return cttemp;
                    }
                } else {
                    String packageName = application.substring(0, lastIndex);
                    IccConnection cttemp2 = connections.get(packageName);
                    TextJoiner.logConcat("IccManager.connectionForApp : package name = ", packageName, "\n", 16, TAG);
                    return cttemp2;
                }
            }
        }
        return connection;
    }

    /**
     * Falls back to the package name. When that finds a connection, it also registers the
     * connection under the application name, so one object then sits under two keys.
     * removeConnection removes every key that maps to it.
     */
    static IccConnection connectionForAppOrPackage(String applicationName, String packageName) {
        IccConnection possible_result = connectionForApp(applicationName);
        if (possible_result == null) {
            HashMap<String, IccConnection> connections = ConnectionRegistry.getConnections();
            possible_result = connections.get(packageName);
            if (possible_result != null) {
                connections.put(applicationName, possible_result);
            }
        }
        return possible_result;
    }

    /**
     * Creates the singleton on the first call only. Later calls ignore appControl and return the
     * existing instance.
     */
    public static synchronized IccManager createInstance(AppControl appControl) {
        IccManager iccManager;
        synchronized (IccManager.class) {
            GTLog.DBGPRINTF(16, TAG, "+ createInstance()\n");
            if (_instance == null) {
                _instance = new IccManager(appControl);
            }
            GTLog.DBGPRINTF(16, TAG, "- createInstance()\n");
            iccManager = _instance;
        }
        return iccManager;
    }

    /**
     * Checks run in a fixed order, so a container that is both wiped and remote locked gives 510.
     * 0 means provisioned with neither flag set, and getMessageForErrorCode supplies the text for
     * 504, 509 and 510.
     */
    public static int getErrorForContainerState(AppContainerState state) {
        if (state.isWiped()) {
            return 510;
        }
        if (state.isRemoteLocked()) {
            return 509;
        }
        return state.isProvisioned() ? 0 : 504;
    }

    /**
     * Throws until createInstance has run, so a caller reached before set-up gets an exception
     * rather than null.
     */
    public static synchronized IccManager getInstance() {
        IccManager iccManager;
        synchronized (IccManager.class) {
            GTLog.DBGPRINTF(19, TAG, "+ getInstance()\n");
            if (_instance != null) {
                GTLog.DBGPRINTF(19, TAG, "- getInstance()\n");
                iccManager = _instance;
            } else {
                throw new RuntimeException("IccManager hasn't yet been created.");
            }
        }
        return iccManager;
    }

    /**
     * Returns the request id last sent over the peer's connection; errors are tagged with it. It
     * must be read before removeConnection discards the connection, because the id lives on that
     * object.
     */
    private String getLastRequestID(String applicationName) {
        if (applicationName == null) {
            return null;
        }
        IccConnection conn = connectionForApp(applicationName);
        if (conn != null) {
            return conn.lastSentRequestID;
        }
        return null;
    }

    /**
     * Not synchronized itself. Its only caller, sendTo_intraDevice, runs under this object's
     * monitor.
     */
    private int getNewRequestNumber() {
        this.requestNumber++;
        return this.requestNumber;
    }

    /**
     * Always throws SERVICES_APP_NOT_FOUND, which aborts the caller's send.
     */
    private void handleApplicationNotInstalled(String application) throws GTServicesException {
        String logString = TextJoiner.concat("IccManager::sendResponseUsingV2: cannot open the URL resource for custom scheme: ", application, ".sc2 Ensure that an application is installed that responds to the custom URL scheme.\n");
        GTLog.DBGPRINTF(12, TAG, TextJoiner.concat("sendResponseUsingV2( ", application, " ) OUT: ", logString, "\n"));
        throw new GTServicesException(Code.SERVICES_APP_NOT_FOUND, 0, logString);
    }

    /**
     * Creates and starts the IccManagerImpl service thread and takes its messenger. Tasks posted
     * by sends, incoming intents and state updates all run on that thread. A second call throws
     * because _boundToService is already true.
     */
    private void instigateServiceBinding() {
        GTLog.DBGPRINTF(16, TAG, "IccManager.instigateServiceBinding() IN:\n");
        if (this._boundToService) {
            GTLog.DBGPRINTF(12, TAG, "IccManager.instigateServiceBinding() - called when already bound.\n");
            throw new RuntimeException("instigateServiceBinding() called when already bound");
        }
        GTLog.DBGPRINTF(16, TAG, "IccManager.instigateServiceBinding() starting...\n");
        if (this.iccManagerImpl == null) {
            this.iccManagerImpl = new IccManagerImpl();
            this.iccManagerImpl.startServiceThread();
            this._serviceMessenger = this.iccManagerImpl.messenger;
            this._boundToService = true;
        }
        GTLog.DBGPRINTF(16, TAG, "IccManager.instigateServiceBinding() ...bound\n");
        GTLog.DBGPRINTF(16, TAG, "IccManager.instigateServiceBinding() OUT\n");
    }

    /**
     * An exact match of the registered auth delegate id with the package passes. Otherwise the
     * text before the first application ending found in the delegate id must equal the package;
     * with ending E, delegate "pkgE" matches package "pkg". With no delegate registered, nothing
     * matches.
     */
    private boolean isAuthDelegateNativeIdPackageMatch(String packageName) {
        if (this._currentAuthDelegateBundleId != null) {
            if (this._currentAuthDelegateBundleId.equals(packageName)) {
                return true;
            }
            for (String ending : IccCoreProtocolTag.IccApplicationEndings) {
                int lastIndex = this._currentAuthDelegateBundleId.lastIndexOf(ending);
                if (-1 != lastIndex) {
                    return this._currentAuthDelegateBundleId.substring(0, lastIndex).equals(packageName);
                }
            }
        }
        GTLog.DBGPRINTF(13, TAG, TextJoiner.appendAll(TextJoiner.builder("isAuthDelegateNativeIdPackageMatch: package name doesn't match: currentAuthDelegateBundleId = "), this._currentAuthDelegateBundleId, ", packageName = ", packageName, "\n"));
        return false;
    }

    /**
     * A CON_RESP counts as a migration only if three things hold. The sender name contains the ICC
     * service class marker. The peer sent enterprise match or strict match as explicitly false;
     * null counts as not false. The package before the marker is the registered auth delegate. For
     * "a.b.<marker>", cutting at indexOf minus one also drops the separator, which leaves "a.b".
     */
    private boolean isMigrationResponse(CONRESP_Parameters parameters, String applicationNameWithSuffix) {
        if (!applicationNameWithSuffix.contains("com.solmetro.gd.service.GDIccService")) {
            GTLog.DBGPRINTF(13, TAG, "isMigrationResponse: Icc version mismatch\n");
            return false;
        } else if (!Boolean.FALSE.equals(parameters.enterpriseUserMatch) && !Boolean.FALSE.equals(parameters.strictEnterpriseUserMatch)) {
            return false;
        } else {
            if (!isAuthDelegateNativeIdPackageMatch(applicationNameWithSuffix.substring(0, applicationNameWithSuffix.indexOf("com.solmetro.gd.service.GDIccService") - 1))) {
                GTLog.DBGPRINTF(13, TAG, "isMigrationResponse: Auth delegate bundle id mismatch\n");
                return false;
            }
            return true;
        }
    }

    /**
     * True when the side channel knows an app for the package and a registered connection for that
     * app exists whose socket is not connected. processConReq then reuses that connection instead
     * of replacing it.
     */
    private boolean isThisABackConnect(String packageName) {
        GTLog.DBGPRINTF(16, TAG, "processConReq: isThisABackConnect\n");
        IccAppInfo status = this._sideChannel.canSendSideChannelData(packageName);
        if (status != null) {
            IccConnection t = connectionForApp(status.getApplicationName());
            if (t != null) {
                GTLog.DBGPRINTF(16, TAG, "processConReq: in isThisABackConnect, activity mapped connection found !!!\n");
                if (!t.isSocketConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called when a connection closes. It caches the peer's certificate (the server cert if this
     * side was the client, otherwise the client cert) and the enterprise match result under the
     * peer id, for a later stream push. It then removes the registry entry under the peer id, or
     * else under the peer activity, only when that entry is this same object, so a newer
     * connection to the same peer is left in place.
     */
    static void onClosing(IccConnection closing) {
        String bundleId = closing.getPeerId();
        if (closing.isThisTheClient()) {
            certificateCache.put(bundleId, closing.serverCert);
        } else {
            certificateCache.put(bundleId, closing.clientCert);
        }
        enterpriseMatchCache.put(bundleId, Boolean.valueOf(closing.isEnterpriseUserMatch()));
        if (connectionForApp(bundleId) == closing) {
            removeConnection(bundleId);
            return;
        }
        bundleId = closing.getPeerAct();
        if (connectionForApp(bundleId) == closing) {
            removeConnection(bundleId);
        } else {
            GTLog.DBGPRINTF(13, TAG, "Attempt to remove new connection object when closing, rejecting\n");
        }
    }

    /**
     * Drops the connection before the client listener hears of the error, so a retry made from the
     * callback starts with a new connection object.
     */
    private void onReceivedConRespConnectionError(String application, int code, String reason, String requestID) {
        GTLog.DBGPRINTF(12, TAG, "onReceivedConRespConnectionError(" + application + ") \n");
        if (connectionForApp(application) != null) {
            removeConnection(application);
        }
        this._serviceClientListener.onConnectionError(application, code, reason, requestID);
    }

    /**
     * Server side of activation delegation. It creates a session for the package if none exists
     * and reads the annotations leniently, so wrong types become null or false. It stores a new DH
     * container under the package name, which is where sendActResponse later looks. A missing or
     * unusable server public key is answered at once with an auth error, 400 or 500.
     */
    private void processActReq(String application, String packageName, String activityName, Map<String, Object> annotations, IccVersion version) {
        GTLog.DBGPRINTF(16, TAG, "processActReq(" + application + ") IN (((((((((((((((((((((\n");
        GTLog.DBGPRINTF(16, TAG, "processActReq() annotations.size()=" + annotations.size() + "\n");
        if (IccSessionRegistrar.getInstance().find(packageName) == null) {
            TextJoiner.logConcat("processActReq: creating a session against ", packageName, "\n", 16, TAG);
            try {
                // If another caller adds the same session between find and add, the exception is
                // ignored, because the session exists either way.
                IccSessionRegistrar.getInstance().add(packageName, new IccSession(application, version));
            } catch (IccSessionRegistrar.SessionAlreadyExists ex) {
            }
        }
        Object object = annotations.get("serverPublic");
        byte[] serverPublic = object instanceof byte[] ? (byte[]) object : null;
        object = annotations.get("requestId");
        String requestIdIncoming = object instanceof String ? (String) object : null;
        object = annotations.get("appID");
        String appId = object instanceof String ? (String) object : null;
        object = annotations.get("appName");
        String appName = object instanceof String ? (String) object : null;
        object = annotations.get("appVersion");
        String appVersion = object instanceof String ? (String) object : null;
        object = annotations.get("appLocalAddress");
        String appLocalAddress = object instanceof String ? (String) object : null;
        object = annotations.get("nonce");
        String nonce = object instanceof String ? (String) object : null;
        object = annotations.get("SPEKESupported");
        boolean spekeSupported = object instanceof Boolean ? ((Boolean) object).booleanValue() : false;
        if (serverPublic == null) {
            GTLog.DBGPRINTF(12, TAG, "processActReq(): serverPublic key is not set\n");
            ICCCoreProtocolHelpers.sendRemoteAuthErrorMessage(this._sideChannel, application, packageName, activityName, 400, "missing parameters", true);
            return;
        }
        GTContainerCrypto crypto = new GTContainerCrypto();
        _dhContainerStore.put(packageName, crypto);
        try {
            crypto.setRemotePublicKey(serverPublic);
        } catch (Exception e) {
            GTLog.DBGPRINTF(12, TAG, TextJoiner.builder("processActReq(): ").append(e.getMessage()).append("\n").toString());
            ICCCoreProtocolHelpers.sendRemoteAuthErrorMessage(this._sideChannel, application, packageName, activityName, 500, e.getMessage(), true);
            return;
        }
        // appLocalAddress is a comma-separated list, and the first entry that starts with the
        // package name is taken as the requester's address. For "x.y,a.b.c" and package "a.b" it
        // picks "a.b.c". If no entry matches, the request falls through to the 507 reply below.
        String[] split = appLocalAddress.split(",");
        String addr = null;
        for (String s : split) {
            if (s.startsWith(packageName)) {
                addr = s;
                break;
            }
        }
        if (addr != null && addr.length() != 0) {
            // The activation server listener decides: a false return is answered with 403, and
            // with no listener a 503 goes back. Acceptance sends nothing here. Replying is left to
            // sendActResponse, which needs the container stored above.
            if (this._actDelegServerListener != null) {
                GTLog.DBGPRINTF(16, TAG, "processActReq() Invoking onReceiveActivationRequest.\n");
                if (!this._actDelegServerListener.onReceiveActivationRequest(packageName, appId, appName, appVersion, addr, nonce, spekeSupported)) {
                    ICCCoreProtocolHelpers.sendRemoteActErrorMessage(this._sideChannel, application, packageName, activityName, 403, "forbidden", true, false);
                    TextJoiner.logConcat("processActReq: ", application, " is forbidden.\n", 12, TAG);
                    return;
                }
            } else {
                GTLog.DBGPRINTF(12, TAG, "processActReq(): Act delegation currently unavailable\n");
                ICCCoreProtocolHelpers.sendRemoteActErrorMessage(this._sideChannel, application, packageName, activityName, 503, "Act delegation currently unavailable", true, false);
            }
            GTLog.DBGPRINTF(16, TAG, "processActReq() OUT )))))))))))))))))))))))))))))\n");
            return;
        }
        GTLog.DBGPRINTF(12, TAG, TextJoiner.concat("processActReq(): Address [", appLocalAddress, "] does not match with the package name [", packageName, "]. This is because the Application Native Identifier for the requesting application set in Catalogue/GC does not match actual Package Name, Ensure these match\n"));
        try {
            // Replies with activation code 507 and empty fields through the encrypted channel.
            // processActReq reports a 507 to its listener with the success flag false. A failure
            // to send is discarded.
            sendActResponse(packageName, 507, "", "", "");
        } catch (GTServicesException e) {
        }
    }

    /**
     * Client side of activation delegation. A code annotation means the server refused. Otherwise
     * the reply must carry the peer's public key and an encrypted package. Every path ends by
     * removing the connection. Most failures report code 0 with null fields to the activation
     * client listener; a missing container only logs.
     */
    private void processActResp(String applicationName, String packageName, String activityName, Map<String, Object> annotations, IccVersion version) {
        GTLog.DBGPRINTF(16, TAG, "processActResp(" + applicationName + ") IN\n");
        Object object;
        if (annotations.containsKey("code")) {
            Integer status = null;
            String errorMessage = null;
            object = annotations.get("code");
            if (object instanceof Integer) {
                status = (Integer) object;
            }
            object = annotations.get("message");
            if (object instanceof String) {
                errorMessage = (String) object;
            }
            object = annotations.get("authError");
            if (object instanceof Boolean) {
                ((Boolean) object).booleanValue();
            }
            GTLog.DBGPRINTF(12, TAG, "processActResp(): error received:" + status + " : " + errorMessage + "\n");
            this._actDelegClientListener.onActivationDelegationResponse(0, null, null, null, applicationName, packageName, false);
            removeConnection(applicationName);
            return;
        }
        object = annotations.get("clientPublic");
        byte[] serverPublic = object instanceof byte[] ? (byte[]) object : null;
        object = annotations.get("securePackage");
        byte[] securePackage = object instanceof byte[] ? (byte[]) object : null;
        if (serverPublic == null || securePackage == null) {
            TextJoiner.logConcat("processActResp(", applicationName, ") Invalid response\n", 16, TAG);
            this._actDelegClientListener.onActivationDelegationResponse(0, null, null, null, applicationName, packageName, false);
            removeConnection(applicationName);
            return;
        }
        GTContainerCrypto crypto;
        // V2 peers use the container stored under package + "." + activity; every other version
        // uses the one under the application name.
        if (version == IccVersion.V2) {
            crypto = _dhContainerStore.get(packageName + "." + activityName);
        } else {
            crypto = _dhContainerStore.get(applicationName);
        }
        if (crypto == null) {
            GTLog.DBGPRINTF(12, TAG, "processActResp() - no DH container\n");
            removeConnection(applicationName);
            return;
        }
        try {
            crypto.setRemotePublicKey(serverPublic);
        } catch (Exception e) {
            GTLog.DBGPRINTF(12, TAG, TextJoiner.builder("processActResp() - DH Container exception:").append(e.getMessage()).toString());
            this._actDelegClientListener.onActivationDelegationResponse(0, null, null, null, applicationName, packageName, false);
            removeConnection(applicationName);
            return;
        }
        // Completes the key exchange with the peer's public key and decrypts with the derived key.
        // The plaintext is JSON with code, provID, pin and an optional enrolAddress, which becomes
        // an empty string when absent.
        byte[] decryptedPackage = crypto.decryptDataUsingDerivedKey(securePackage, crypto.getDerivedKey());
        if (decryptedPackage == null) {
            GTLog.DBGPRINTF(12, TAG, "processActResp(): Failed to decrypt secure package\n");
            this._actDelegClientListener.onActivationDelegationResponse(0, null, null, null, applicationName, packageName, false);
            removeConnection(applicationName);
            return;
        }
        String decrypted = new String(decryptedPackage);
        try {
            JSONObject jOBJ = new JSONObject(decrypted);
            int status = jOBJ.getInt("code");
            String provID = jOBJ.getString("provID");
            String pin = jOBJ.getString("pin");
            String enrolAddress = jOBJ.has("enrolAddress") ? jOBJ.getString("enrolAddress") : "";
            // 507 means the server could not match the requester's address and is passed on with
            // success false. Any other code is passed on with success true.
            if (507 == status) {
                this._actDelegClientListener.onActivationDelegationResponse(status, provID, pin, enrolAddress, applicationName, packageName, false);
            } else {
                this._actDelegClientListener.onActivationDelegationResponse(status, provID, pin, enrolAddress, applicationName, packageName, true);
            }
        } catch (JSONException ex) {
            GTLog.DBGPRINTF(12, TAG, TextJoiner.builder("extractAuthKey(): exception extracting auth key: ").append(ex.getMessage()).append("\n").toString());
            this._actDelegClientListener.onActivationDelegationResponse(0, null, null, null, applicationName, packageName, false);
        }
        removeConnection(applicationName);
        GTLog.DBGPRINTF(16, TAG, "processActResp(" + applicationName + ") OUT\n");
    }

    /**
     * Server side of a CON_REQ, which can ask to connect, to authorize (auth delegation), or both.
     * The connect part prepares a listening socket and adds serverCert and port. The authorize
     * part adds an encrypted auth key. Both results go back in one CON_RESP. Returns false only
     * when the sender is the current auth delegate, which makes onSideChannelData run
     * processFront; true means the request was answered, with an error or not.
     */
    private boolean processConReq(String application, String packageName, String activityName, Map<String, Object> annotations, IccVersion version, AppContainerState containerState) {
        GTLog.DBGPRINTF(16, TAG, "processConReq(" + application + ") IN (((((((((((((((((((((\n");
        GTLog.DBGPRINTF(16, TAG, "processConReq() annotations.size()=" + annotations.size() + "\n");
        GTLog.DBGPRINTF(16, TAG, "processConReq() annotations.toString()=" + annotations.toString() + "\n");
        CONREQ_Parameters params = CONREQ_Parameters.getInstance(annotations);
        HashMap<String, Object> annotationsToSend = new HashMap<>(4);
        boolean eunMatches = false;
        boolean strictEunMatches = false;
        if (containerState == null) {
            containerState = new AppContainerState();
            GTLog.DBGPRINTF(13, TAG, " processConReq() - containerState is null\n");
        }
        GTLog.DBGPRINTF(16, TAG, "processConReq: B4 CONNECTION CHECK\n");
        if (params.connect != null && params.connect.booleanValue()) {
            int error = getErrorForContainerState(containerState);
            // A container error stops a connection only when authorize is explicitly false. A
            // request that also authorizes, or leaves authorize unset, carries on, and the
            // authorize branch checks provisioning itself. For example, a container that is not
            // provisioned (504) with authorize=false gets an ERROR message.
            if (error > 0 && params.authorize != null && !params.authorize.booleanValue()) {
                ICCCoreProtocolHelpers.sendErrorMessageByKey(this._sideChannel, application, packageName, activityName, version, error, getMessageForErrorCode(error), params.requestId, IccCommand.ERROR, false);
                return true;
            }
            GTLog.DBGPRINTF(16, TAG, "processConReq: in connection check\n");
            IccConnection connection = connectionForAppOrPackage(application, packageName);
            // For a back connect, the existing unconnected connection under the activity name is
            // reused. Any other existing connection is removed and replaced, so a repeated CON_REQ
            // always gets a new server socket.
            boolean backConnect = isThisABackConnect(packageName);
            if (backConnect) {
                GTLog.DBGPRINTF(16, TAG, "processConReq - unconnected socket on activity\n");
                connection = connectionForApp(this._sideChannel.canSendSideChannelData(packageName).getActivityName());
            }
            if (!(connection == null || backConnect)) {
                GTLog.DBGPRINTF(16, TAG, "processConReq: connection object already present\n");
                removeConnection(application);
                connection = null;
            }
            // These checks run after any old connection was dropped. A disabled ICC server gives
            // 501 and a missing client certificate gives 400.
            if (!GTInit.isIccServerEnabled()) {
                ICCCoreProtocolHelpers.sendRemoteIccErrorMessage(this._sideChannel, application, packageName, activityName, 501, "Icc disabled - Server Listener not set", params.requestId, true);
                return true;
            }
            if (params.clientCert == null) {
                ICCCoreProtocolHelpers.sendRemoteIccErrorMessage(this._sideChannel, application, packageName, activityName, 400, "missing parameters", params.requestId, true);
                return true;
            }
            // A missing service listener throws instead of answering. onSideChannelData catches
            // and logs the throwable, and the peer gets no reply.
            if (this._serviceListener == null) {
                throw new RuntimeException("ServiceListener has not been set.");
            }
            // A new server-side connection is stored under the package name, with the requester's
            // application, package and activity as its reply data.
            if (connection == null) {
                TextJoiner.logConcat("processConReq: storing against pkg ", packageName, "\n", 16, TAG);
                connection = createAndAddConnection(packageName, false);
                connection.setReplyData(application, packageName, activityName);
            }
            connection.clientCert = params.clientCert;
            GTLog.DBGPRINTF(16, TAG, "processConReq: getting information\n");
            ByteArrayBuffer serverCert = new ByteArrayBuffer(1024);
            GTInteger eun = new GTInteger(0);
            // The service listener fills in this side's certificate and enterprise user number; a
            // false return is answered with 500. The number is compared only when the client sent
            // one. Otherwise setEnterpriseUserMatch is not called here.
            if (!this._serviceListener.onReceivedConnectionRequest(application, serverCert, null, null, eun)) {
                sendRemoteIccErrorMessage(connection, 500, "processConReq: problem setting up service", params.requestId);
                return true;
            }
            connection.serverCert = serverCert.toByteArray();
            if (params.enterpriseUserNumber != null) {
                eunMatches = isEnterpriseMatch(eun.getValue(), params.enterpriseUserNumber);
                connection.setEnterpriseUserMatch(eunMatches);
            }
            // Only a connection without a connected socket gets a new server socket. The port is
            // read afterwards, and a port of 0 is still sent; it is only logged.
            if (!connection.isSocketConnected()) {
                GTLog.DBGPRINTF(16, TAG, "processConReq: connection exists but is not connected\n");
                if (!connection.createServer()) {
                    sendRemoteIccErrorMessage(connection, 500, "processConReq: createServer FAILED", params.requestId);
                    return true;
                }
                GTLog.DBGPRINTF(16, TAG, "processConReq: server creation SUCCESS\n");
            }
            annotationsToSend.put("serverCert", connection.serverCert);
            int port = connection.getPort();
            if (port == 0) {
                GTLog.DBGPRINTF(12, TAG, TextJoiner.builder("processConReq: port is 0 isClient=").append(connection.isThisTheClient()).append(" isConnected=").append(connection.isSocketConnected()).append("\n").toString());
            }
            annotationsToSend.put("port", Integer.valueOf(port));
        }
        if (params.authorize != null && params.authorize.booleanValue()) {
            GTLog.DBGPRINTF(16, TAG, "processConReq: in auth delegation check\n");
            // When the registered auth delegate id starts with the sender's package, nothing is
            // sent and false is returned. Even a socket prepared by the connect part above gets no
            // CON_RESP, and the caller brings this app to the front instead.
            if (this._currentAuthDelegateBundleId != null && this._currentAuthDelegateBundleId.startsWith(packageName)) {
                GTLog.DBGPRINTF(12, TAG, TextJoiner.appendAll(TextJoiner.builder("processConReq: current AuthDelegate set to "), this._currentAuthDelegateBundleId, " conreq sent from", packageName, "\n"));
                return false;
            }
            if (params.serverPublic == null) {
                ICCCoreProtocolHelpers.sendRemoteAuthErrorMessage(this._sideChannel, application, packageName, activityName, 400, "missing parameters", true);
                return true;
            }
            if (!containerState.isProvisioned()) {
                GTLog.DBGPRINTF(13, TAG, "processConReq: Auth req received but not provisioned. \n");
                ICCCoreProtocolHelpers.sendErrorMessageByKey(this._sideChannel, application, packageName, activityName, version, 504, getMessageForErrorCode(504), params.requestId, IccCommand.CON_RESP, true);
                return true;
            }
            if (this._authDelegServerListener != null) {
                ByteArrayBuffer key = new ByteArrayBuffer(1024);
                GTInteger enterpriseUserNumber = new GTInteger(0);
                GTInteger migratedFrom = new GTInteger(-1);
                StringBuilder enrolAddress = new StringBuilder();
                // The server listener supplies the auth key, this side's enterprise user number,
                // the number it migrated from (left at -1 if none) and an enrolment address. A
                // false return means 403.
                if (!this._authDelegServerListener.onReceiveAuthRequest(packageName, key, enterpriseUserNumber, migratedFrom, enrolAddress)) {
                    ICCCoreProtocolHelpers.sendRemoteAuthErrorMessage(this._sideChannel, application, packageName, activityName, 403, "forbidden", true);
                    TextJoiner.logConcat("processConReq: ", application, " is forbidden.\n", 12, TAG);
                    return true;
                }
                if (params.enterpriseUserNumber != null) {
                    Integer tmpEun = enterpriseUserNumber.getValue();
                    Integer migratedFromEun = migratedFrom.getValue();
                    // The loose match accepts any of three pairs: the client's number against this
                    // side's current number, the client's number against this side's migrated-from
                    // number, or this side's current number against the client's migrated-from
                    // number. The strict match needs the current numbers to agree. Example: this
                    // side is 7 and migrated from 3, the client sends 3, so the loose match is
                    // true and the strict match false.
                    eunMatches = isEnterpriseMatch(tmpEun, params.enterpriseUserNumber) || isEnterpriseMatch(migratedFromEun, params.enterpriseUserNumber) || isEnterpriseMatch(tmpEun, params.migratedFrom);
                    strictEunMatches = isEnterpriseMatch(tmpEun, params.enterpriseUserNumber);
                    GTLog.DBGPRINTF(16, TAG, "processConReq() migration enterpriseUserMatch: " + eunMatches + "\n");
                    GTLog.DBGPRINTF(16, TAG, "processConReq() migration strictEnterpriseUserMatch: " + strictEunMatches + "\n");
                    GTLog.DBGPRINTF(16, TAG, "processConReq() migration migrationEnrolAddress: " + enrolAddress.toString() + "\n");
                } else {
                    strictEunMatches = false;
                }
                byte[] byteKey = key.toByteArray();
                GTContainerCrypto crypto = new GTContainerCrypto();
                // Any existing container for the application moves to the backup store before the
                // new one replaces it. processConResp falls back to that backup when the current
                // container cannot extract a key.
                GTContainerCrypto tempCrypto = _dhContainerStore.get(application);
                if (tempCrypto != null) {
                    getInstance().getDHStoreBackup().put(application, tempCrypto);
                }
                _dhContainerStore.put(application, crypto);
                byte[] publicKey = crypto.getPublicKey();
                try {
                    crypto.setRemotePublicKey(params.serverPublic);
                } catch (Exception e) {
                    GTLog.DBGPRINTF(12, TAG, TextJoiner.builder("processConReq(): ").append(e.getMessage()).append("\n").toString());
                    ICCCoreProtocolHelpers.sendRemoteAuthErrorMessage(this._sideChannel, application, packageName, activityName, 500, e.getMessage(), true);
                    return true;
                }
                // The auth key is Base64-encoded with flags 0, so Android's default encoder
                // inserts line breaks, and put into JSON as authKey. That JSON is encrypted with
                // the derived key. The peer also gets this side's public key so it can derive the
                // same key.
                byte[] derivedKey = crypto.getDerivedKey();
                byte[] encBytes = Base64.encode(byteKey, 0);
                String authKeyStr = new String(encBytes);
                String jsonStr;
                try {
                    JSONObject jObj = new JSONObject();
                    jObj.put("authKey", authKeyStr);
                    jsonStr = jObj.toString();
                } catch (JSONException e) {
                    GTLog.DBGPRINTF(12, TAG, TextJoiner.builder("processConReq(): JSON exception: ").append(e.getMessage()).append("\n").toString());
                    ICCCoreProtocolHelpers.sendRemoteAuthErrorMessage(this._sideChannel, application, packageName, activityName, 500, "failed to create package", true);
                    return true;
                }
                byte[] encryptedPackage = crypto.encryptDataUsingDerivedKey(jsonStr.getBytes(), derivedKey);
                annotationsToSend.put("clientPublic", publicKey);
                annotationsToSend.put("securePackage", encryptedPackage);
                annotationsToSend.put("authEnterpriseUserMatch", Boolean.valueOf(eunMatches));
                // featureSetBridge must be set before auth requests arrive. On the receiving side,
                // processConResp passes this value to onFeatureSetReceived.
                annotationsToSend.put("featureSet", this.featureSetBridge.getFeatureSet());
                annotationsToSend.put("enrolAddress", enrolAddress.toString());
            } else {
                // After this 503 error, execution still continues to the CON_RESP below, which
                // carries any connect results and match flags.
                ICCCoreProtocolHelpers.sendRemoteAuthErrorMessage(this._sideChannel, application, packageName, activityName, 503, "Auth delegation currently unavailable", true);
                strictEunMatches = false;
            }
        }
        // Both match flags are always sent and stay false when not computed. isMigrationResponse
        // on the receiving side treats an explicit false as a migration candidate.
        annotationsToSend.put("enterpriseUserMatch", Boolean.valueOf(eunMatches));
        annotationsToSend.put("strictEnterpriseUserMatch", Boolean.valueOf(strictEunMatches));
        IccAppInfo appInfo = null;
        // V1 passes the activity as the third IccAppInfo argument and V2 as the fourth. V2_1 to
        // V2_5 also pass the version. Any other version leaves appInfo null.
        if (version == IccVersion.V1) {
            appInfo = new IccAppInfo(true, packageName, activityName, null, null, application);
        } else if (version == IccVersion.V2) {
            appInfo = new IccAppInfo(true, packageName, null, activityName, null, application);
        } else if (EnumSet.of(IccVersion.V2_1, IccVersion.V2_2, IccVersion.V2_3, IccVersion.V2_4, IccVersion.V2_5).contains(version)) {
            appInfo = new IccAppInfo(true, packageName, null, activityName, version, application);
        }
        annotationsToSend.put("requestId", (String) annotations.get("requestId"));
        this._sideChannel.sendSideChannelData(application, appInfo, "sc2", version, IccCommand.CON_RESP, annotationsToSend);
        GTLog.DBGPRINTF(16, TAG, "processConReq() OUT )))))))))))))))))))))))))))))\n");
        return true;
    }

    /**
     * Client side of a CON_RESP. An error code ends processing. Otherwise the reply counts as auth
     * when clientPublic and securePackage are present and as connect when serverCert and port are
     * present, or as both. The connect part opens the socket to the peer's port. The auth part
     * checks enterprise match and migration, decrypts the auth key and hands it to the auth
     * delegation client listener.
     */
    private void processConResp(String application, String packageName, String activityName, Map<String, Object> annotations, IccVersion version) {
        GTLog.DBGPRINTF(16, TAG, "processConResp(" + application + ")\n");
        CONRESP_Parameters rspParams = CONRESP_Parameters.getInstance(annotations);
        if (rspParams.code != null) {
            GTLog.DBGPRINTF(12, TAG, TextJoiner.builder("processConResp(): error received:").append(rspParams.code).append(" : ").append(rspParams.message).append("\n").toString());
            // An auth error goes to the auth client listener, with state 0 set first when the ICC
            // request queue is empty. Other errors drop the connection through
            // onReceivedConRespConnectionError. For 504, 509 and 510 they also discard the queued
            // requests for the package.
            if (rspParams.authError && this._authDelegClientListener != null) {
                if (this._iccRequestQueue.isIccRequestQueueEmpty()) {
                    setIccManagerState(0);
                }
                this._authDelegClientListener.onAuthDelegationError(packageName, rspParams.code);
            } else {
                int code = rspParams.code;
                if (code == 504 || code == 509 || code == 510) {
                    removeRequestFromQueue(packageName);
                }
                onReceivedConRespConnectionError(application, rspParams.code, rspParams.message, rspParams.requestId);
            }
            return;
        }
        if (rspParams.clientPublic != null && rspParams.securePackage != null) {
            TextJoiner.logConcat("processConResp(", application, ") auth request\n", 16, TAG);
            rspParams.isAuth = true;
        }
        if (rspParams.serverCert != null && rspParams.port != null) {
            TextJoiner.logConcat("processConResp(", application, ") connection request\n", 16, TAG);
            rspParams.isConnect = true;
        }
        if (!rspParams.isAuth && !rspParams.isConnect) {
            TextJoiner.logConcat("processConResp(", application, ") ERROR: neither auth or connection!\n", 12, TAG);
            return;
        }
        if (rspParams.isAuth) {
            String featureSet = rspParams.featureSet;
            if (featureSet != null) {
                this.featureSetBridge.onFeatureSetReceived(featureSet);
            }
        }
        if (rspParams.isConnect) {
            GTLog.DBGPRINTF(16, TAG, TextJoiner.builder("processConResp(): port=").append(rspParams.port).append("\n").toString());
            Boolean enterpriseUserMatch = rspParams.enterpriseUserMatch;
            // An explicit false rejects the connection with SERVICES_ENTERPRISE_USER_NOT_MATCH.
            // Null, from a peer that did not send the flag, lets the connection go ahead.
            if (enterpriseUserMatch != null && !enterpriseUserMatch.booleanValue()) {
                GTLog.DBGPRINTF(16, TAG, "processConResp(): enterprise user does not match\n");
                sendLocalIccErrorMessage(true, application, "Enterprise user number does not match", Code.SERVICES_ENTERPRISE_USER_NOT_MATCH);
                removeConnection(application);
                return;
            }
            IccConnection connection = connectionForAppOrPackage(application, packageName);
            if (connection == null) {
                String requestIdIncoming = (String) annotations.get("requestId");
                String requestId = rspParams.requestId;
                onReceivedConRespConnectionError(application, 500, "missing connection object", requestId != null ? requestId : requestIdIncoming);
                return;
            }
            connection.setEnterpriseUserMatch(rspParams.enterpriseUserMatch);
            Integer port = rspParams.port;
            if (port == null || port.intValue() <= 0) {
                onReceivedConRespConnectionError(application, 500, "connect requested but no port received", rspParams.requestId);
                return;
            }
            GTLog.DBGPRINTF(16, TAG, TextJoiner.builder("processConResp(): connect to port ").append(rspParams.port).append("\n").toString());
            // Connects to the peer's port and stores the peer's certificate only after that
            // succeeds. onClientConnected compares the certificate received on the socket with
            // this field.
            if (!connection.connect(rspParams.port)) {
                onReceivedConRespConnectionError(application, 500, "connecting to server failed 2", rspParams.requestId);
                return;
            }
            GTLog.DBGPRINTF(16, TAG, "processConResp(): connect to server SUCCESS\n");
            connection.serverCert = rspParams.serverCert;
        }
        if (rspParams.isAuth) {
            boolean migrationResponse = isMigrationResponse(rspParams, application);
            GTLog.DBGPRINTF(14, TAG, "processConResp(): migration response: " + migrationResponse);
            // Outside migration, an auth enterprise mismatch is final only when the local
            // enterprise user number, asked from the client listener, is nonzero. A zero, or no
            // listener at all, defers the check and decryption goes on. A nonzero number reports
            // code 4.
            if (!migrationResponse && Boolean.FALSE.equals(rspParams.authEnterpriseUserMatch)) {
                int localEun;
                if (this._authDelegClientListener != null) {
                    GTInteger eunBox = new GTInteger(0);
                    this._authDelegClientListener.onReadyToSendAuthDelegationRequest(eunBox, null);
                    localEun = eunBox.getValue();
                } else {
                    localEun = 0;
                }
                if (localEun != 0) {
                    GTLog.DBGPRINTF(14, TAG, "processConResp() - Enterprise user does not match for auth\n");
                    AuthDelegationClientEventsListener listener = this._authDelegClientListener;
                    if (listener != null) {
                        listener.onAuthDelegationResponse(null, application, false, 4, null);
                    } else {
                        GTLog.DBGPRINTF(16, TAG, "processConResp(): No auth delegate registered.\n");
                    }
                    return;
                }
                GTLog.DBGPRINTF(14, TAG, "processConResp() - deferring enterprise user number match\n");
            }
            if (rspParams.clientPublic != null && rspParams.securePackage != null) {
                if (this._authDelegClientListener != null) {
                    GTContainerCrypto crypto = _dhContainerStore.get(application);
                    if (crypto == null) {
                        GTLog.DBGPRINTF(12, TAG, "processConResp() - no DH container\n");
                        return;
                    }
                    // Tries the current container first and then the backup saved by
                    // processConReq. With no container at all, processing ends with only a log
                    // line.
                    byte[] authKey = ICCCoreProtocolHelpers.extractAuthKey(crypto, rspParams.clientPublic, rspParams.securePackage);
                    if (authKey == null) {
                        GTLog.DBGPRINTF(16, TAG, "processConResp() - Try using backup dh container\n");
                        GTContainerCrypto backupCrypto = _dhContainerStoreBackup.get(application);
                        if (backupCrypto == null) {
                            GTLog.DBGPRINTF(12, TAG, "processConResp() - no backup DH container. Cannot decrypt secure package! \n");
                            return;
                        }
                        authKey = ICCCoreProtocolHelpers.extractAuthKey(backupCrypto, rspParams.clientPublic, rspParams.securePackage);
                    }
                    if (authKey == null) {
                        GTLog.DBGPRINTF(12, TAG, "processConResp(): Failed to extract auth key\n");
                        this._authDelegClientListener.onAuthDelegationResponse(null, application, false, -1, "Failed to extract Auth Key");
                    } else {
                        GTLog.DBGPRINTF(16, TAG, "processConResp(): Extracted auth key successfully\n");
                        // Service-capable versions name the sender as package + separator +
                        // service class, so the package is cut out of the name. Migration
                        // responses go to tryMigrate. Otherwise the key is reported for the
                        // registered delegate id when it equals that package, or else for the
                        // package, and that name's connection is removed.
                        if (IccProtocol.doesIccVersionSupportServices(version)) {
                            String servicePackage = application.substring(0, application.indexOf("com.solmetro.gd.service.GDIccService") - 1);
                            if (migrationResponse) {
                                tryMigrate(application, authKey, rspParams.migrationEnrolAddress);
                            } else if (this._currentAuthDelegateBundleId != null && this._currentAuthDelegateBundleId.equals(servicePackage)) {
                                this._authDelegClientListener.onAuthDelegationResponse(authKey, this._currentAuthDelegateBundleId, true, 0, null);
                                removeConnection(this._currentAuthDelegateBundleId);
                            } else {
                                this._authDelegClientListener.onAuthDelegationResponse(authKey, servicePackage, true, 0, null);
                                removeConnection(servicePackage);
                            }
                        } else {
                            this._authDelegClientListener.onAuthDelegationResponse(authKey, application, true, 0, null);
                            removeConnection(application);
                        }
                    }
                } else {
                    GTLog.DBGPRINTF(16, TAG, "processConResp(): No auth delegate registered.\n");
                }
            } else if (this._authDelegClientListener != null) {
                GTLog.DBGPRINTF(12, TAG, TextJoiner.builder("processConResp() - ", application, " failed with code:").append(rspParams.code).toString());
                this._authDelegClientListener.onAuthDelegationResponse(null, application, false, rspParams.code, null);
            }
        }
    }

    /**
     * Server side of a certificate signing request, built like processActReq: session creation,
     * lenient annotation reading, a DH container under the package name and the address check.
     * Here the listener receives the CSR, UPN and token. The 507 fallback goes through
     * sendCSRResponse with a null certificate, which is sent as an empty string.
     */
    private void processCsrReq(String applicationName, String packageName, String activityName, Map<String, Object> annotations, IccVersion version) {
        GTLog.DBGPRINTF(16, TAG, "processCsrReq(" + applicationName + ") IN\n");
        if (IccSessionRegistrar.getInstance().find(packageName) == null) {
            TextJoiner.logConcat("processCSRReq: creating a session against ", packageName, "\n", 16, TAG);
            try {
                IccSessionRegistrar.getInstance().add(packageName, new IccSession(applicationName, version));
            } catch (IccSessionRegistrar.SessionAlreadyExists ex) {
            }
        }
        byte[] serverPublic = null;
        Object object = annotations.get("serverPublic");
        if (object instanceof byte[]) {
            serverPublic = (byte[]) object;
        }
        object = annotations.get("requestId");
        String requestIdIncoming = object instanceof String ? (String) object : null;
        object = annotations.get("appID");
        String appId = object instanceof String ? (String) object : null;
        object = annotations.get("appName");
        String appName = object instanceof String ? (String) object : null;
        object = annotations.get("appVersion");
        String appVersion = object instanceof String ? (String) object : null;
        object = annotations.get("appLocalAddress");
        String appLocalAddress = object instanceof String ? (String) object : null;
        object = annotations.get("csrtoken");
        String csrToken = object instanceof String ? (String) object : null;
        object = annotations.get("reqcsr");
        String csr = object instanceof String ? (String) object : null;
        object = annotations.get("upn");
        String upn = object instanceof String ? (String) object : null;
        if (serverPublic == null) {
            GTLog.DBGPRINTF(12, TAG, "processCSRReq(): serverPublic key is not set\n");
            ICCCoreProtocolHelpers.sendRemoteAuthErrorMessage(this._sideChannel, applicationName, packageName, activityName, 400, "missing parameters", true);
            return;
        }
        GTContainerCrypto crypto = new GTContainerCrypto();
        _dhContainerStore.put(packageName, crypto);
        try {
            crypto.setRemotePublicKey(serverPublic);
        } catch (Exception e) {
            GTLog.DBGPRINTF(12, TAG, TextJoiner.builder("processCSRReq(): ").append(e.getMessage()).append("\n").toString());
            ICCCoreProtocolHelpers.sendRemoteAuthErrorMessage(this._sideChannel, applicationName, packageName, activityName, 500, e.getMessage(), true);
            return;
        }
        String[] split = appLocalAddress.split(",");
        int length = split.length;
        String addr = null;
        for (int i = 0; i < length; i++) {
            String localAddress = split[i];
            if (localAddress.startsWith(packageName)) {
                addr = localAddress;
                break;
            }
        }
        if (addr != null && addr.length() != 0) {
            if (this._csrServerListener != null) {
                GTLog.DBGPRINTF(16, TAG, "processCSRReq() Invoking onReceiveCertificateSigningRequest.\n");
                if (!this._csrServerListener.onReceiveCertificateSigningRequest(packageName, appId, appName, appVersion, addr, csr, upn, csrToken)) {
                    ICCCoreProtocolHelpers.sendRemoteActErrorMessage(this._sideChannel, applicationName, packageName, activityName, 403, "forbidden", true, true);
                    TextJoiner.logConcat("processCSRReq: ", applicationName, " is forbidden.\n", 12, TAG);
                    return;
                }
            } else {
                GTLog.DBGPRINTF(12, TAG, "processCSRReq(): Act delegation currently unavailable\n");
                ICCCoreProtocolHelpers.sendRemoteActErrorMessage(this._sideChannel, applicationName, packageName, activityName, 503, "Act delegation currently unavailable", true, true);
            }
            GTLog.DBGPRINTF(16, TAG, "processCSRReq() OUT )))))))))))))))))))))))))))))\n");
            return;
        }
        GTLog.DBGPRINTF(12, TAG, TextJoiner.concat("processCSRReq(): Address [", appLocalAddress, "] does not match with the package name [", packageName, "]. This is because the Application Native Identifier for the requesting application set in Catalogue/GC does not match actual Package Name, Ensure these match\n"));
        try {
            sendCSRResponse(packageName, 507, null);
        } catch (GTServicesException gtServicesException) {
        }
    }

    /**
     * Client side of a CSR reply, built like processActReq's counterpart, except that every
     * failure reports to the CSR client listener. An explicit error passes on the peer's own code.
     * A missing field, a missing container, a key or decryption failure, or bad JSON reports 500.
     * Success reports the decrypted code and certificate with true. The connection is removed on
     * every path.
     */
    private void processCsrResp(String applicationName, String packageName, String activityName, Map<String, Object> annotations, IccVersion version) {
        GTLog.DBGPRINTF(16, TAG, "processCSRResp(" + applicationName + ")\n");
        Object object;
        if (annotations.containsKey("code")) {
            Integer responseCode = null;
            String errorMessage = null;
            object = annotations.get("code");
            if (object instanceof Integer) {
                responseCode = (Integer) object;
            }
            object = annotations.get("message");
            if (object instanceof String) {
                errorMessage = (String) object;
            }
            object = annotations.get("authError");
            if (object instanceof Boolean) {
                ((Boolean) object).booleanValue();
            }
            GTLog.DBGPRINTF(12, TAG, "processCsrResp(): error received:" + responseCode + " : " + errorMessage + "\n");
            this._csrClientListener.onCSRResponse(responseCode, null, applicationName, packageName, false);
            removeConnection(applicationName);
            return;
        }
        object = annotations.get("clientPublic");
        byte[] serverPublic = object instanceof byte[] ? (byte[]) object : null;
        object = annotations.get("securePackage");
        byte[] securePackage = object instanceof byte[] ? (byte[]) object : null;
        if (serverPublic == null || securePackage == null) {
            TextJoiner.logConcat("processCSRResp(", applicationName, ") invalid response\n", 12, TAG);
            this._csrClientListener.onCSRResponse(500, null, applicationName, packageName, false);
            removeConnection(applicationName);
            return;
        }
        GTContainerCrypto crypto;
        if (version == IccVersion.V2) {
            crypto = _dhContainerStore.get(packageName + "." + activityName);
        } else {
            crypto = _dhContainerStore.get(applicationName);
        }
        if (crypto == null) {
            TextJoiner.logConcat("processCSRResp(", applicationName, ") no DH container\n", 12, TAG);
            this._csrClientListener.onCSRResponse(500, null, applicationName, packageName, false);
            removeConnection(applicationName);
            return;
        }
        try {
            crypto.setRemotePublicKey(serverPublic);
        } catch (Exception e) {
            GTLog.DBGPRINTF(12, TAG, TextJoiner.builder("processCSRResp(", applicationName, ") DH Container failed with exception: ").append(e.getMessage()).toString());
            this._csrClientListener.onCSRResponse(500, null, applicationName, packageName, false);
            removeConnection(applicationName);
            return;
        }
        byte[] decryptedPackage = crypto.decryptDataUsingDerivedKey(securePackage, crypto.getDerivedKey());
        if (decryptedPackage == null) {
            TextJoiner.logConcat("processCSRResp(", applicationName, ") failed to decrypt secure package\n", 12, TAG);
            this._csrClientListener.onCSRResponse(500, null, applicationName, packageName, false);
            removeConnection(applicationName);
            return;
        }
        String decrypted = new String(decryptedPackage);
        try {
            JSONObject jsonObject = new JSONObject(decrypted);
            int status = jsonObject.getInt("code");
            String certificate = jsonObject.getString("certificate");
            this._csrClientListener.onCSRResponse(status, certificate, applicationName, packageName, true);
        } catch (JSONException e) {
            GTLog.DBGPRINTF(12, TAG, TextJoiner.builder("extractAuthKey(): exception extracting CSR: ").append(e.getMessage()).append("\n").toString());
            this._csrClientListener.onCSRResponse(500, null, applicationName, packageName, false);
        }
        removeConnection(applicationName);
    }

    /**
     * Maps the peer's error code before reporting it as a connection error. 500, 501 and 503
     * become SERVICES_GENERAL. 504, 509 and 510 become SERVICES_NOT_ALLOWED and also discard the
     * queued requests for the package. Any other code passes through with the peer's message. With
     * no code, nothing happens.
     */
    private void processErrorResponse(String applicationName, String packageName, Map<String, Object> annotations) {
        GTLog.DBGPRINTF(16, TAG, "processErrorResponse(" + applicationName + ")\n");
        CONRESP_Parameters rspParams = CONRESP_Parameters.getInstance(annotations);
        if (rspParams.code != null) {
            GTLog.DBGPRINTF(12, TAG, TextJoiner.builder("processErrorResponse(): error received:").append(rspParams.code).append(" : ").append(rspParams.message).append("\n").toString());
            int code = rspParams.code;
            int newErrValue;
            String message;
            if (code == 500 || code == 501 || code == 503) {
                newErrValue = Code.SERVICES_GENERAL.errValue();
                message = Code.SERVICES_GENERAL.getMsg();
            } else if (code == 504 || code == 509 || code == 510) {
                removeRequestFromQueue(packageName);
                newErrValue = Code.SERVICES_NOT_ALLOWED.errValue();
                message = Code.SERVICES_NOT_ALLOWED.getMsg();
            } else {
                newErrValue = rspParams.code;
                message = rspParams.message;
            }
            onReceivedConRespConnectionError(applicationName, newErrValue, message, rspParams.requestId);
        }
    }

    /**
     * Brings this app to the foreground with the pending intent the sender supplied. An invalid
     * protocol version is only logged.
     */
    private void processFront(IccSenderData senderData) {
        if (IccProtocol.isValidIccProtocolVersion(senderData.getVersion())) {
            this._appControl.becomeForeground(new FrontParams(senderData.getVersion(), senderData.getPendingIntentToStart(), "ICC_CustomActivityClass_Key"));
            return;
        }
        GTLog.DBGPRINTF(12, TAG, "onSideChannelData() unknown version not executing FRONT\n");
    }

    /**
     * Hands the request and the current auth delegate id to ReauthRequestToHandle.
     * onSideChannelData does not look at the boolean result.
     */
    private boolean processReauthReq(String applicationName, String packageName, String activityName, Map<String, Object> annotations, IccVersion version) {
        GTLog.DBGPRINTF(16, TAG, "processReauthReq(" + applicationName + ") IN (((((((((((((((((((((\n");
        return new ReauthRequestToHandle(this, annotations).process(applicationName, packageName, activityName, version, this._currentAuthDelegateBundleId);
    }

    private void processReauthResp(String applicationName, Map<String, Object> annotations, IccVersion version) {
        new ReauthResponseToHandle(this, applicationName, annotations).process(this._currentAuthDelegateBundleId, version);
    }

    /**
     * Handles a peer that pushes a ready server socket instead of sending a CON_REQ. A container
     * error is answered with an ERROR message and true is returned. Otherwise any existing
     * connection is replaced by a client connection under the package name, carrying the
     * enterprise match cached by onClosing. Returns false when no port arrives, the certificates
     * differ or the connect fails; onSideChannelData then falls back to a full CON_REQ.
     */
    private boolean processStreamPush(String application, String packageName, String activityName, IccVersion version, Map<String, Object> annotations, AppContainerState containerState) {
        TextJoiner.logConcat("processStreamPush() application=", packageName, "\n", 16, TAG);
        IccConnection connection = connectionForAppOrPackage(application, packageName);
        if (containerState == null) {
            containerState = new AppContainerState();
            GTLog.DBGPRINTF(13, TAG, "processStreamPush() - containerState is null\n");
        }
        int errorCode = getErrorForContainerState(containerState);
        if (errorCode > 0) {
            ICCCoreProtocolHelpers.sendErrorMessageByKey(this._sideChannel, application, packageName, activityName, version, errorCode, getMessageForErrorCode(errorCode), null, IccCommand.ERROR, false);
            return true;
        }
        if (connection != null) {
            GTLog.DBGPRINTF(13, TAG, "processStreamPush() connection exists, assume other end knows best and recreate\n");
            removeConnection(application);
        }
        GTLog.DBGPRINTF(16, TAG, "processStreamPush(): connection is null\n");
        connection = createAndAddConnection(packageName, true);
        // With no cached entry for the package, the connection counts as no enterprise match.
        Boolean enterpriseMatch = enterpriseMatchCache.get(packageName);
        boolean enterpriseUserMatch = enterpriseMatch != null && enterpriseMatch.booleanValue();
        connection.setEnterpriseUserMatch(enterpriseUserMatch);
        ByteArrayBuffer clientCertBuf = new ByteArrayBuffer(1024);
        // The client listener supplies this side's certificate. The push is accepted only if the
        // peer's clientCert annotation equals it byte for byte. A mismatch returns false without
        // sending any error to the peer.
        this._serviceClientListener.onReadyToConnect(packageName, clientCertBuf, null, null, null);
        connection.clientCert = clientCertBuf.toByteArray();
        Integer port = null;
        byte[] clientCert = null;
        // Annotations are read by key and type, so a value of the wrong type is ignored just like
        // a missing one.
        for (Map.Entry<String, Object> entry : annotations.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if ("clientCert".equals(key)) {
                if (value instanceof byte[]) {
                    clientCert = (byte[]) value;
                }
            } else if ("port".equals(key)) {
                if (value instanceof Integer) {
                    port = (Integer) value;
                }
            } else if ("serverCert".equals(key) && (value instanceof byte[])) {
                connection.serverCert = (byte[]) value;
            }
        }
        if (port == null) {
            sendStreamPushErrorMessage(connection, "no port received", null);
            return false;
        }
        GTLog.DBGPRINTF(16, TAG, "processStreamPush(): comparing certificates\n");
        if (!certificatesMatch(clientCertBuf.toByteArray(), clientCert)) {
            GTLog.DBGPRINTF(13, TAG, "certificates do not match or not present - rejecting\n");
            return false;
        }
        if (connection.connect(port)) {
            GTLog.DBGPRINTF(16, TAG, "processStreamPush(): connect to server SUCCESS\n");
            // Reply data is set only after a successful connect, with the package name used for
            // all three names.
            connection.setReplyData(packageName, packageName, packageName);
            return true;
        }
        sendStreamPushErrorMessage(connection, "connecting to server failed 1", null);
        return false;
    }

    /**
     * Removes every registry key that maps to the connection, not only bundleId, because
     * connectionForAppOrPackage can alias it, and then closes it. The DH container under bundleId
     * is dropped even when no connection was found.
     */
    public static void removeConnection(String bundleId) {
        GTLog.DBGPRINTF(16, TAG, "+ removeConnection(" + bundleId + ")\n");
        IccConnection conn = connectionForApp(bundleId);
        if (conn != null) {
            ConnectionRegistry.getConnections().values().removeAll(Collections.singleton(conn));
            conn.close();
        }
        _dhContainerStore.remove(bundleId);
        StringBuilder sb = new StringBuilder();
        sb.append("- removeConnection(");
        sb.append(bundleId);
        sb.append(") removed=");
        sb.append(conn == null ? "no" : "yes");
        sb.append("\n");
        GTLog.DBGPRINTF(16, TAG, sb.toString());
    }

    /**
     * Removes waiting requests when their application name and the given package contain one
     * another in either direction. Package "a.b" removes a request for "a.b.Svc", and also a
     * request for "a".
     */
    private synchronized void removeRequestFromQueue(String packageName) {
        Iterator<IccRequestObject> it = this.pendingRequests.iterator();
        while (it.hasNext()) {
            IccRequestObject iccRequestObject = it.next();
            if (!iccRequestObject.applicationName.contains(packageName)) {
                if (!packageName.contains(iccRequestObject.applicationName)) {
                    continue;
                }
            }
            it.remove();
        }
    }

    /**
     * Builds the request JSON from the payload stored under GDBundlePayLoad, or null when absent,
     * and posts an IccJsonMessageSendTask to the service thread. The socket write happens there,
     * so an exception from this method only covers building the JSON and posting the task.
     */
    private void sendIccRequest(String applicationName, String requestId, String serviceName, String version, String method, Bundle payloadBundle, String[] attachments, IccConnection connection) throws GTServicesException {
        Object payload = payloadBundle != null ? payloadBundle.get("GDBundlePayLoad") : null;
        JSONObject requestJson;
        try {
            requestJson = IccJsonCommandProcessor.constructICCRequestJson(requestId, serviceName, version, method, payload);
        } catch (JSONException e) {
            GTLog.DBGPRINTF(12, TAG, TextJoiner.builder("sendIccRequest() caught JSON exception").append(e.getMessage()).append("\n").toString());
            throw new GTServicesException(Code.SERVICES_INVALID_PARAMS);
        }
        Message msg = Message.obtain();
        msg.obj = new IccJsonMessageSendTask(connection, requestJson, attachments);
        try {
            this._serviceMessenger.send(msg);
        } catch (RemoteException e) {
            setIccManagerState(0);
            GTLog.DBGPRINTF(12, TAG, "sendIccRequest( " + applicationName + " ) Sending Exception: " + e.toString() + "\n");
            throw new GTServicesException(Code.SERVICES_GENERAL);
        }
    }

    /**
     * Sends the error through the side channel, not the socket, using the connection's reply
     * names. If any of those names is unset, the error is only logged.
     */
    private void sendRemoteIccErrorMessage(IccConnection connection, int code, String message, String requestId) {
        GTLog.DBGPRINTF(12, TAG, "+ sendRemoteIccErrorMessage code=" + code + " message=" + message + "\n");
        String serviceBundleId = connection.getServiceBundleId();
        String peerPkg = connection.getPeerPkg();
        String peerAct = connection.getPeerAct();
        if (serviceBundleId != null && peerPkg != null && peerAct != null) {
            ICCCoreProtocolHelpers.sendRemoteErrorMessage(this._sideChannel, serviceBundleId, peerPkg, peerAct, code, message, requestId, false, true, false, false);
        } else {
            GTLog.DBGPRINTF(12, TAG, "sendRemoteIccErrorMessage unable to send error as target data not set\n");
        }
        GTLog.DBGPRINTF(12, TAG, "- sendRemoteIccErrorMessage\n");
    }

    /**
     * Sends over an existing connection; with no connection it throws SERVICES_GENERAL. A failed
     * bringToFront does not stop the send, and the request id is recorded in _pendingFrontRequest.
     * lastSentRequestID is set before posting, so errors raised for this connection are tagged
     * with the new id.
     */
    private String sendRequestTo(String applicationName, String requestId, String serviceName, String version, String method, Bundle payloadBundle, String[] attachments, ForegroundOption foregroundBehaviour) throws GTServicesException {
        IccConnection connection = connectionForApp(applicationName);
        if (connection == null) {
            GTLog.DBGPRINTF(12, TAG, "sendRequestTo no connection for " + applicationName + "\n");
            throw new GTServicesException(Code.SERVICES_GENERAL);
        }
        if (foregroundBehaviour == ForegroundOption.PreferPeerInForeground) {
            try {
                bringToFront(applicationName);
            } catch (GTServicesException e) {
                _pendingFrontRequest.put(requestId, applicationName);
                GTLog.DBGPRINTF(12, TAG, "sendRequestUsingV2( " + applicationName + " ) OUT: sending application in background\n\n");
            }
        }
        connection.lastSentRequestID = requestId;
        TextJoiner.logConcat("sendRequestTo() requestID: ", requestId, "\n", 16, TAG);
        sendIccRequest(applicationName, requestId, serviceName, version, method, payloadBundle, attachments, connection);
        return requestId;
    }

    /**
     * Stream push failures are always reported to the peer with code 500.
     */
    private void sendStreamPushErrorMessage(IccConnection connection, String message, String requestId) {
        sendRemoteIccErrorMessage(connection, 500, message, requestId);
    }

    /**
     * Sends a service request to an app on this device. A missing or unconnected connection
     * triggers a connection attempt and queues the request; a connected one sends at once through
     * sendRequestTo. The returned id has the form application_service_n, for example "a.b_svc_3"
     * for the third request.
     */
    @SuppressLint("DefaultLocale")
    private synchronized String sendTo_intraDevice(String recipient, String serviceName, String version, String method, Bundle payloadBundle, String[] attachments, ForegroundOption foregroundBehaviour) throws GTServicesException {
        GTLog.DBGPRINTF(16, TAG, "sendTo(" + recipient + ") IN\n");
        IccAppInfo status = this._sideChannel.canSendSideChannelData(recipient);
        if (!status.isAppInstalled()) {
            handleApplicationNotInstalled(recipient);
        }
        String applicationName = status.getApplicationName();
        IccConnection connection = connectionForApp(applicationName);
        byte[] cachedCert = certificateCache.get(applicationName);
        Boolean cachedEnterpriseMatch = enterpriseMatchCache.get(applicationName);
        boolean needsConnection;
        if (connection == null) {
            connection = createAndAddConnection(applicationName, true);
            connection.setReplyData(applicationName, applicationName, applicationName);
            needsConnection = true;
        } else {
            needsConnection = !connection.isSocketConnected();
        }
        String requestId = String.format("%s_%s_%d", applicationName, serviceName, Integer.valueOf(getNewRequestNumber()));
        if (needsConnection) {
            GTLog.DBGPRINTF(16, TAG, "sendTo() socket not connected\n");
            // checkAndSetConnectionTimestamp throttles attempts; when it refuses, nothing is sent
            // but the request is still queued. A stream push is used only with a cached peer
            // certificate from onClosing, a connection that is not closed, and an enterprise check
            // that useStreamPush passes. Before sending, the cached certificate and match flag are
            // put on the connection and its client state is set to false. Otherwise a CON_REQ goes
            // out with connect set and authorize clear.
            if (connection.checkAndSetConnectionTimestamp()) {
                if (cachedCert != null && !connection.isClosed() && useStreamPush(foregroundBehaviour, connection.getServiceBundleId(), cachedCert)) {
                    GTLog.DBGPRINTF(16, TAG, "sendTo() stream_push\n");
                    connection.clientCert = cachedCert;
                    connection.setEnterpriseUserMatch(cachedEnterpriseMatch != null && cachedEnterpriseMatch.booleanValue());
                    connection.setClientState(false);
                    sendRequestUsingV2(applicationName, status, true, false, true, null, IccCommand.STREAM_PUSH, requestId);
                } else {
                    GTLog.DBGPRINTF(16, TAG, "sendTo() con_req\n");
                    connection.lastSentRequestID = requestId;
                    GTLog.DBGPRINTF(16, TAG, "sendTo() lastSentRequestID:(" + connection.lastSentRequestID + "\n");
                    sendConRequest(applicationName, true, false, true, requestId, status);
                }
            } else {
                GTLog.DBGPRINTF(13, TAG, "sendTo() connection attempts too close together\n");
            }
            // The request is queued in every case. onClientConnected or onServerConnected later
            // starts QueueProcessor, which sends it under the same request id.
            addRequestToQueue(new IccRequestObject(applicationName, requestId, serviceName, version, method, payloadBundle, attachments, foregroundBehaviour.ordinal()));
            return requestId;
        }
        GTLog.DBGPRINTF(16, TAG, "sendTo(" + applicationName + ") OUT\n");
        return sendRequestTo(applicationName, requestId, serviceName, version, method, payloadBundle, attachments, foregroundBehaviour);
    }

    /**
     * Decides from the raw intent whether a container error should be answered. Ordinal 0 counts
     * only when its authorize annotation is present and false, in line with processConReq. Ordinal
     * 4 always counts, in line with processStreamPush. The container error must then be nonzero;
     * for example, a container that is not provisioned gives 504.
     */
    public static boolean shouldRespondWithContainerError(Intent intent, AppContainerState containerState) {
        IccCommand command = IccProtocol.getIntentICCCommandType(intent.getData());
        if (command == null) {
            return false;
        }
        boolean shouldSendError = false;
        int ordinal = command.ordinal();
        if (ordinal == 0) {
            IccSideChannelEvent event = IccProtocol.onReceivedIntent(intent, null);
            if (event == null) {
                return false;
            }
            Boolean isAuthRequest = (Boolean) event.annotations.get("authorize");
            if (isAuthRequest != null) {
                shouldSendError = !isAuthRequest.booleanValue();
            }
        } else if (ordinal == 4) {
            shouldSendError = true;
        }
        return shouldSendError && getErrorForContainerState(containerState) != 0;
    }

    /**
     * The migration handler picks an action from the received key. The first action reports code 5
     * with the key for the registered delegate and then, if a migration listener is set, asks it
     * to start with the key and enrolment address. The second reports success with code 0. The
     * third reports failure with code 1 and no key, for the sender.
     */
    private void tryMigrate(String applicationName, byte[] serverAuthKey, String migrationEnrolAddress) {
        AuthDelMigrationResponseHandler handler = this.migrationResponseHandler;
        if (handler != null) {
            AuthDelMigrationResponseHandler.ACTION_ON_RESPONSE migrationAction = handler.onMigrationResponse(serverAuthKey);
            GTLog.DBGPRINTF(16, TAG, "tryMigrate(): migrationAction: " + migrationAction);
            int ordinal = migrationAction.ordinal();
            if (ordinal == 0) {
                this._authDelegClientListener.onAuthDelegationResponse(serverAuthKey, this._currentAuthDelegateBundleId, true, 5, null);
                AuthDelegationMigrationListener authDelegationMigrationListener = this._authDelMigrationListener;
                if (authDelegationMigrationListener != null) {
                    authDelegationMigrationListener.shouldStartMigration(serverAuthKey, migrationEnrolAddress);
                }
            } else if (ordinal == 1) {
                this._authDelegClientListener.onAuthDelegationResponse(serverAuthKey, this._currentAuthDelegateBundleId, true, 0, null);
            } else if (ordinal == 2) {
                this._authDelegClientListener.onAuthDelegationResponse(null, applicationName, false, 1, null);
            }
            return;
        }
        GTLog.DBGPRINTF(12, TAG, "tryMigrate(): migrationAction is null");
    }

    /**
     * Stream push is allowed only for PreferPeerInForeground or NoForegroundPreference, and only
     * when the client listener accepts the enterprise user number in the remote certificate. Any
     * other option yields false, and the caller sends a CON_REQ instead.
     */
    private boolean useStreamPush(ForegroundOption foregroundBehaviour, String applicationName, byte[] remoteCertificate) {
        boolean isStreamPush = false;
        if (foregroundBehaviour == ForegroundOption.PreferPeerInForeground || foregroundBehaviour == ForegroundOption.NoForegroundPreference) {
            isStreamPush = this._serviceClientListener.verifyEnterpriseUserNumber(remoteCertificate);
            if (!isStreamPush) {
                GTLog.DBGPRINTF(12, TAG, "useStreamPush enterprise user number does not match\n");
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("useStreamPush :");
        sb.append(isStreamPush);
        sb.append("\n");
        GTLog.DBGPRINTF(16, TAG, sb.toString());
        return isStreamPush;
    }

    /**
     * The listeners are kept in a HashSet, so adding the same listener twice keeps one entry and
     * it is notified once per change.
     */
    public void addIccManagerStateListener(IccManagerStateListener listener) {
        GTLog.DBGPRINTF(16, TAG, " addIccManagerStateListener() IN\n");
        synchronized (this.ICC_MANAGER_STATE_LOCK) {
            this._stateListeners.add(listener);
        }
        GTLog.DBGPRINTF(16, TAG, " addIccManagerStateListener() OUT\n");
    }

    /**
     * Hands an intent to the ICC request queue, which setIccRequestQueue must have set first.
     */
    public synchronized void addToQueue(Intent intent, ComponentName componentName) {
        this._iccRequestQueue.addToQueue(intent, componentName);
    }

    /**
     * Sends FRONT with a foreground preference and bgcheck false. While this app is in the
     * background it therefore throws SERVICES_SENDING_APP_IN_BACKGROUND without dropping
     * connections or queued requests.
     */
    public void bringToFront(String applicationName) throws GTServicesException {
        sendRequestUsingV2(applicationName, null, false, false, true, null, IccCommand.FRONT, null, false);
    }

    public boolean checkStateListener(IccManagerStateListener listener) {
        GTLog.DBGPRINTF(16, TAG, " checkStateListener() IN\n");
        boolean contains;
        synchronized (this.ICC_MANAGER_STATE_LOCK) {
            contains = this._stateListeners.contains(listener);
        }
        GTLog.DBGPRINTF(16, TAG, " checkStateListener() OUT\n");
        return contains;
    }

    /**
     * Returns any connection that connectionForApp finds, including one matched through an
     * application ending. Only otherwise does it register a new connection under the exact name.
     * isThisTheClient has no effect on an existing connection.
     */
    IccConnection createAndAddConnection(String applicationName, boolean isThisTheClient) {
        GTLog.DBGPRINTF(16, TAG, "createAndAddConnection application =" + applicationName + "\n");
        IccConnection connection = connectionForApp(applicationName);
        if (connection == null) {
            GTLog.DBGPRINTF(16, TAG, "createAndAddConnection isClient=" + isThisTheClient + "\n");
            connection = new IccConnection(applicationName, this, isThisTheClient);
            ConnectionRegistry.getConnections().put(applicationName, connection);
        }
        return connection;
    }

    /**
     * Counts as foreground if either the process is in the UI foreground or the background
     * listener reports foreground.
     */
    public boolean doubleForegroundCheck() {
        boolean isForeground = GTUtils.isMyProcessInUIForeground();
        if (!isForeground) {
            isForeground = isForeground();
            if (isForeground) {
                GTLog.DBGPRINTF(13, TAG, "Assume foreground on recheck \n");
            }
        }
        return isForeground;
    }

    public AppControl getAppControl() {
        return this._appControl;
    }

    public AuthDelegationClientEventsListener getAuthDelegationClientListener() {
        return this._authDelegClientListener;
    }

    public AuthDelegationServerEventsListener getAuthDelegationServerListener() {
        return this._authDelegServerListener;
    }

    /**
     * Asks the listener for this side's role: the client listener keyed by the service bundle id,
     * or the service listener keyed by the peer package. The listener fills the buffers and the
     * box, and its boolean is returned.
     */
    public synchronized boolean getCertKeyAndEun(IccConnection theConn, ByteArrayBuffer returnedCertificate, ByteArrayBuffer returnedKey, GTInteger returnedEUN, boolean isClient) {
        boolean onReadyToConnect;
        if (isClient) {
            onReadyToConnect = this._serviceClientListener.onReadyToConnect(theConn.getServiceBundleId(), returnedCertificate, returnedKey, null, returnedEUN);
        } else {
            onReadyToConnect = this._serviceListener.onReceivedConnectionRequest(theConn.getPeerPkg(), returnedCertificate, returnedKey, null, returnedEUN);
        }
        return onReadyToConnect;
    }

    /**
     * Returns the live static map, so changes made through it affect every flow that uses the
     * store.
     */
    public HashMap<String, GTContainerCrypto> getDHStore() {
        return _dhContainerStore;
    }

    public HashMap<String, GTContainerCrypto> getDHStoreBackup() {
        return _dhContainerStoreBackup;
    }

    /**
     * Returns the shared mutable state object itself. The lock covers only reading the reference,
     * so a caller later sees whatever setIccManagerState writes into it.
     */
    public IccManagerState getIccManagerState() {
        GTLog.DBGPRINTF(16, TAG, " getIccManagerState() IN\n");
        synchronized (this.ICC_MANAGER_STATE_LOCK) {
            GTLog.DBGPRINTF(16, TAG, " getIccManagerState() OUT\n");
            return this._state;
        }
    }

    public ReauthClientListener getReauthClientListener() {
        return this._reauthClientListener;
    }

    public ReauthServerListener getReauthServerListener() {
        return this._reauthServerListener;
    }

    public Messenger getServiceMessenger() {
        return this._serviceMessenger;
    }

    public SideChannelSignallingServiceImpl getSideChannel() {
        return this._sideChannel;
    }

    public boolean isBackground() {
        return !isForeground();
    }

    public boolean isForeground() {
        boolean isInForeground;
        if (IccBackgroundListener.getInstance().isInForeground()) {
            isInForeground = true;
        } else {
            isInForeground = false;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("IccManager::isForeground() = ");
        sb.append(isInForeground);
        sb.append("\n");
        GTLog.DBGPRINTF(16, TAG, sb.toString());
        return isInForeground;
    }

    /**
     * Reads and removes in one call, so each recorded request id yields its application name only
     * once. An unknown id returns null.
     */
    public String isPendingFrontRequest(String requestID) {
        String applicationName = _pendingFrontRequest.get(requestID);
        _pendingFrontRequest.remove(requestID);
        return applicationName;
    }

    /**
     * Called when the client socket connects. The received certificate must equal the server
     * certificate stored from the CON_RESP or the stream push. On a match the client listener is
     * told, and queue draining starts even when the listener returns false. A mismatch sends a
     * local error and leaves the queue alone.
     */
    public synchronized boolean onClientConnected(IccConnection iconn, byte[] rxCert) {
        GTLog.DBGPRINTF(16, TAG, "onClientConnected()\n");
        GTLog.DBGPRINTF(16, TAG, "connected to " + iconn.getPeerId() + "\n");
        if (certificatesMatch(rxCert, iconn.serverCert)) {
            boolean result = this._serviceClientListener.onConnected(iconn.getServiceBundleId(), rxCert, iconn.serverCert, iconn.isEnterpriseUserMatch());
            if (!result) {
                sendLocalIccErrorMessage(true, iconn.getServiceBundleId(), "client connection error 2");
            }
            processPendingRequests();
            return result;
        }
        sendLocalIccErrorMessage(true, iconn.getServiceBundleId(), "client connection error 1 - certificates");
        return false;
    }

    /**
     * Reads the last request id before removeConnection discards the connection that holds it. A
     * client-side error reaches the client listener twice, as onConnectionError and as a local
     * error message. A server-side error goes to the peer over the side channel with code 500.
     */
    void onConnectionError(IccConnection iconn, boolean isClient, String reason) {
        GTLog.DBGPRINTF(12, TAG, "+ onConnectionError(isClient=" + isClient + ") " + reason + "\n");
        String app = iconn.getPeerId();
        String requestId = getLastRequestID(app);
        GTLog.DBGPRINTF(12, TAG, "onConnectionError(lastSentRequestID =" + requestId + ")\n");
        removeConnection(app);
        if (isClient) {
            this._serviceClientListener.onConnectionError(app, -1, reason, requestId);
            sendLocalIccErrorMessage(true, app, "connection error client (" + reason + ")");
        } else {
            sendRemoteIccErrorMessage(iconn, 500, "connection error server (" + reason + ")", requestId);
        }
        GTLog.DBGPRINTF(12, TAG, "- onConnectionError\n");
    }

    /**
     * Routes by role and does nothing when the listener for that role is unset.
     */
    public void onMessageSent(boolean isClient, String application, String[] attachments, String requestID) {
        if (isClient) {
            if (this._serviceClientListener != null) {
                this._serviceClientListener.onMessageSent(application, requestID, attachments);
            }
        } else if (this._serviceListener != null) {
            this._serviceListener.onMessageSent(application, requestID, attachments);
        }
    }

    /**
     * Pulls each attachment chunk from the listener for this side's role under the send lock, and
     * returns the listener's flag to the connection.
     */
    boolean onReadyToSendAttachmentData(byte[] data, GTInteger chunkID, String attachmentfileName, GTInteger remainingSizeInBytes, boolean isClient, boolean isLast, String requestID) {
        TextJoiner.logConcat("onReadyToSendAttachmentData requestID: ", requestID, "\n", 16, TAG);
        synchronized (this.m_syncSendObject) {
            if (isClient) {
                return this._serviceClientListener.onReadyToSendAttachmentData(data, chunkID, attachmentfileName, remainingSizeInBytes, isLast, requestID);
            }
            return this._serviceListener.onReadyToSendAttachmentData(data, chunkID, attachmentfileName, remainingSizeInBytes, isLast, requestID);
        }
    }

    /**
     * Pushes received attachment chunks to the listener for this side's role under the receive
     * lock, and returns the listener's flag.
     */
    boolean onReceiveAttachmentData(byte[] data, String attachmentfileName, boolean isLast, int chunkID, boolean isClient, String requestID) {
        synchronized (this.m_syncReceiveObject) {
            GTLog.DBGPRINTF(16, TAG, "onReceiveAttachmentData requestID: " + requestID + "\n");
            if (isClient) {
                return this._serviceClientListener.onReceiveAttachmentData(data, chunkID, attachmentfileName, isLast, requestID);
            }
            return this._serviceListener.onReceiveAttachmentData(data, chunkID, attachmentfileName, isLast, requestID);
        }
    }

    /**
     * Parses a socket message into boxes and routes it. An error code set by the parser (anything
     * but the Integer.MIN_VALUE sentinel) becomes an error bundle for the client listener. A
     * service name marks a request for the service listener. Anything else is a response for the
     * client listener. If parsing throws, routing uses whatever the parser filled before failing;
     * with nothing filled, the message is treated as a response with no payload.
     */
    public void onReceiveMessage(IccConnection iconn, String buf) {
        synchronized (this.m_syncReceiveObject) {
            GTLog.DBGPRINTF(16, TAG, "onReceiveMessage() IN\n");
            GTBox inboundRequestIDBox = new GTBox<>(null);
            GTBox inboundServiceNameBox = new GTBox<>(null);
            GTBox errorCode = new GTBox<>(Integer.MIN_VALUE);
            GTBox customError = new GTBox<>(true);
            GTBox operationParams = new GTBox<>(null);
            GTBox serviceVersion = new GTBox<>(null);
            GTBox operationName = new GTBox<>(null);
            GTBox errorMessage = new GTBox<>(null);
            try {
                IccJsonCommandProcessor.parseMessageObject(buf, inboundServiceNameBox, inboundRequestIDBox, serviceVersion, errorMessage, operationName, operationParams, errorCode, customError);
            } catch (JSONException e) {
                GTLog.DBGPRINTF(12, TAG, "onReceiveMessage() caught JSONException in parsing: " + e.getMessage() + "\n");
            }
            if (((Integer) errorCode.getValue()).intValue() != Integer.MIN_VALUE) {
                GTLog.DBGPRINTF(12, TAG, "onReceiveMessage() error received\n");
                Bundle bundle = new Bundle();
                Serializable payload = ICCCoreProtocolHelpers.getSerializableIfValid(operationParams);
                Integer code = (Integer) errorCode.getValue();
                Boolean myCustom = (Boolean) customError.getValue();
                bundle.putString("GDServicesBundleTypeKey", "GDBundleTypeError");
                bundle.putString("GDServicesErrorMessageKey", (String) errorMessage.getValue());
                bundle.putSerializable("GDBundleErrorCode", code);
                bundle.putSerializable("GDBundleCustomError", myCustom);
                if (payload != null) {
                    bundle.putSerializable("GDBundlePayLoad", payload);
                }
                this._serviceClientListener.onReceiveMessage(iconn.getApplicationName(), bundle, iconn.getAttachments(), (String) inboundRequestIDBox.getValue());
            } else if (inboundServiceNameBox.getValue() != null) {
                GTLog.DBGPRINTF(16, TAG, "onReceiveMessage() service request received\n");
                Serializable payload = ICCCoreProtocolHelpers.getSerializableIfValid(operationParams);
                Bundle bundle = null;
                // A bundle is built only when a valid Serializable payload exists, so the listener
                // can get null here. The error branch above always builds a bundle.
                if (payload != null) {
                    bundle = new Bundle();
                    bundle.putString("GDServicesBundleTypeKey", "GDBundleTypeObject");
                    bundle.putSerializable("GDBundlePayLoad", payload);
                }
                this._serviceListener.onReceiveMessage(iconn.getApplicationName(), (String) inboundServiceNameBox.getValue(), (String) serviceVersion.getValue(), (String) operationName.getValue(), bundle, iconn.getAttachments(), (String) inboundRequestIDBox.getValue());
            } else {
                GTLog.DBGPRINTF(16, TAG, "onReceiveMessage() service client response received\n");
                Serializable payload = ICCCoreProtocolHelpers.getSerializableIfValid(operationParams);
                Bundle bundle = null;
                if (payload != null) {
                    bundle = new Bundle();
                    bundle.putString("GDServicesBundleTypeKey", "GDBundleTypeObject");
                    bundle.putSerializable("GDBundlePayLoad", payload);
                }
                this._serviceClientListener.onReceiveMessage(iconn.getApplicationName(), bundle, iconn.getAttachments(), (String) inboundRequestIDBox.getValue());
            }
            GTLog.DBGPRINTF(16, TAG, "onReceiveMessage() OUT\n");
        }
    }

    void onReceivingAttachmentFile(IccConnection iconn, String fileName, long fileSize, boolean isClient, String requestId) {
        synchronized (this.m_syncReceiveObject) {
            if (isClient) {
                this._serviceClientListener.onReceivingAttachmentFile(iconn.getApplicationName(), fileName, fileSize, requestId);
            } else {
                this._serviceListener.onReceivingAttachmentFile(iconn.getApplicationName(), fileName, fileSize, requestId);
            }
        }
    }

    void onReceivingAttachments(IccConnection iconn, int totalSize, boolean isClient, String requestId) {
        synchronized (this.m_syncReceiveObject) {
            if (isClient) {
                this._serviceClientListener.onReceivingAttachments(iconn.getApplicationName(), totalSize, requestId);
            } else {
                this._serviceListener.onReceivingAttachments(iconn.getApplicationName(), totalSize, requestId);
            }
        }
    }

    /**
     * Server counterpart of onClientConnected: the received certificate must equal the client
     * certificate taken from the CON_REQ. Failures go to the peer with code 506, tagged with the
     * last request id read at the start.
     */
    public synchronized boolean onServerConnected(IccConnection iconn, byte[] rxCert) {
        GTLog.DBGPRINTF(16, TAG, "onServerConnected()\n");
        GTLog.DBGPRINTF(16, TAG, "connected to " + iconn.getPeerId() + "\n");
        String lastRequestId = getLastRequestID(iconn.getPeerId());
        if (certificatesMatch(rxCert, iconn.clientCert)) {
            boolean result = this._serviceListener.onConnected(iconn.getPeerPkg(), rxCert, iconn.clientCert, iconn.isEnterpriseUserMatch());
            if (!result) {
                sendRemoteIccErrorMessage(iconn, 506, "server connection error 2", lastRequestId);
            }
            processPendingRequests();
            return result;
        }
        sendRemoteIccErrorMessage(iconn, 506, "server connection error 1 - certificates", lastRequestId);
        return false;
    }

    /**
     * Entry point for side-channel commands. It sets state 2, dispatches the command and always
     * settles the state in finally. Any throwable from a handler is logged and swallowed. The
     * method returns true unless processConReq returned false.
     */
    public synchronized boolean onSideChannelData(IccSenderData senderData, AppContainerState containerState) {
        String peerApplicationName = senderData.getApplication();
        String peerAppPackage = senderData.getSenderAppPkg();
        String peerAppActivity = senderData.getSenderAppActivity();
        senderData.getSideChannelMarker();
        IccVersion version = senderData.getVersion();
        IccCommand command = senderData.getCommand();
        Map<String, Object> annotations = senderData.getAnnotations();
        if (containerState == null) {
            containerState = new AppContainerState();
            GTLog.DBGPRINTF(13, TAG, "onSideChannelData() - containerState is null\n");
        }
        GTLog.DBGPRINTF(16, TAG, "onSideChannelData(annotations.size=" + annotations.size() + ") IN\n");
        // State 2 holds while the command runs, and the finally block always replaces it.
        setIccManagerState(2);
        boolean isResponse = false;
        boolean success = true;
        try {
            if (IccProtocol.isValidIccProtocolVersion(version)) {
                GTLog.DBGPRINTF(14, TAG, "onSideChannelData() received: " + command + "<=" + peerAppPackage + " \n");
                // Dispatch on the command's position in IccCommand.
                switch (command.ordinal()) {
                    // A false result means the sender is the current auth delegate, so this app is
                    // brought to the front instead of answering.
                    case 0:
                        success = processConReq(peerApplicationName, peerAppPackage, peerAppActivity, annotations, version, containerState);
                        if (!success) {
                            processFront(senderData);
                        }
                        break;
                    case 1:
                        processConResp(peerApplicationName, peerAppPackage, peerAppActivity, annotations, version);
                        break;
                    case 2:
                        processActReq(peerApplicationName, peerAppPackage, peerAppActivity, annotations, version);
                        break;
                    case 3:
                        processActResp(peerApplicationName, peerAppPackage, peerAppActivity, annotations, version);
                        break;
                    case 4:
                        // When a stream push fails, the peer is asked for a plain connection
                        // (connect true, authorize false) under a fixed request id. Neither a
                        // foreground requirement nor background cleanup applies to this request.
                        if (!processStreamPush(peerApplicationName, peerAppPackage, peerAppActivity, version, annotations, containerState)) {
                            HashMap<String, Object> reconnectAnnotations = new HashMap<>(4);
                            reconnectAnnotations.put("connect", Boolean.valueOf(true));
                            reconnectAnnotations.put("authorize", Boolean.valueOf(false));
                            sendRequestUsingV2(peerAppPackage, null, true, false, false, reconnectAnnotations, IccCommand.CON_REQ, "Forced_reconnection_ID", false);
                        }
                        break;
                    case 5:
                        processFront(senderData);
                        break;
                    case 6:
                        GTLog.DBGPRINTF(14, TAG, "Received FRONT_RESP command\n");
                        break;
                    case 7:
                        processCsrReq(peerApplicationName, peerAppPackage, peerAppActivity, annotations, version);
                        break;
                    case 8:
                        processCsrResp(peerApplicationName, peerAppPackage, peerAppActivity, annotations, version);
                        // After the CSR reply is handled, this app is brought to the front with
                        // the sender's intent.
                        processFront(senderData);
                        break;
                    case 9:
                        processReauthReq(peerApplicationName, peerAppPackage, peerAppActivity, annotations, version);
                        break;
                    case 10:
                        processReauthResp(peerApplicationName, annotations, version);
                        break;
                    case 11:
                        // Inter-device handshakes run only for inter-device addresses. isResponse
                        // makes the final state 5 instead of 0.
                        if (InterDeviceUtils.isInterDeviceAddress(peerApplicationName)) {
                            this._interDeviceManager.processConReq(this._authDelegServerListener, peerApplicationName, peerAppPackage, peerAppActivity, annotations);
                            isResponse = true;
                        }
                        break;
                    case 12:
                        if (InterDeviceUtils.isInterDeviceAddress(peerApplicationName)) {
                            this._interDeviceManager.processConResp(this._authDelegClientListener, peerApplicationName, peerAppPackage, peerAppActivity, annotations);
                        }
                        break;
                    case 13:
                        this._interDeviceManager.intentControlMessageReceived(annotations);
                        break;
                    case 15:
                        isResponse = true;
                        this._interDeviceManager.processSubContainerActivation(peerApplicationName, peerAppPackage, peerAppActivity, annotations);
                        break;
                    case 18:
                        processErrorResponse(peerApplicationName, peerAppPackage, annotations);
                        break;
                    default:
                        GTLog.DBGPRINTF(12, TAG, "onSideChannelData() unknown command: " + command + "\n");
                        break;
                }
            } else {
                GTLog.DBGPRINTF(12, TAG, "onSideChannelData() - incorrect version: " + version + "\n");
            }
        } catch (Throwable th) {
            GTLog.DBGPRINTF(12, TAG, "onSideChannelData() exception\n");
            for (StackTraceElement element : th.getStackTrace()) {
                GTLog.DBGPRINTF(12, TAG, element + "\n");
            }
        } finally {
            // The manager state is updated whatever the outcome of the command.
            if (success && this._iccRequestQueue.isIccRequestQueueEmpty()) {
                // With an empty ICC request queue, a FRONT command or an inter-device response
                // ends in state 5, and every other command in state 0.
                GTLog.DBGPRINTF(14, TAG, "onSideChannelData() Updating state\n");
                if (command != IccCommand.FRONT && !isResponse) {
                    setIccManagerState(0);
                } else {
                    setIccManagerState(5);
                }
            } else if (success) {
                // Intents are still waiting, so the state is 1 and queue processing starts unless
                // the queue is locked.
                setIccManagerState(1);
                if (!this._iccRequestQueue.isIccRequestQueueLocked() && !this._iccRequestQueue.isIccRequestQueueEmpty()) {
                    this._iccRequestQueue.processQueue();
                }
            } else {
                // processConReq returned false and processFront has run, so the state is 5, as
                // after a FRONT.
                setIccManagerState(5);
            }
        }
        GTLog.DBGPRINTF(16, TAG, "onSideChannelData() OUT\n");
        return success;
    }

    /**
     * Posts the intent to the service thread as an IccIntentHandlerTask. State 2 is set only if
     * posting succeeded; a failed post is logged and the intent is dropped.
     */
    public void processIncomingIntent(Intent intent, AppContainerState containerState, ComponentName component) {
        GTLog.DBGPRINTF(16, TAG, "processIncomingIntent() IN\n");
        IccIntentHandlerTask task = new IccIntentHandlerTask(intent, this, component, this._sideChannel, containerState);
        Message msg = Message.obtain();
        msg.obj = task;
        try {
            this._serviceMessenger.send(msg);
        } catch (RemoteException e) {
            GTLog.DBGPRINTF(12, TAG, TextJoiner.builder("processIncomingIntent() ERROR ").append(e.getMessage()).append("\n").toString());
            return;
        }
        setIccManagerState(2);
        GTLog.DBGPRINTF(16, TAG, "processIncomingIntent() OUT\n");
    }

    public void processIncomingIntent(Intent intent, ComponentName component) {
        processIncomingIntent(intent, null, component);
    }

    /**
     * Starts at most one QueueProcessor at a time, and a call while one runs does nothing. Items
     * queued after that thread took its snapshot wait for the next connection event.
     */
    public synchronized void processPendingRequests() {
        if (!this.requestQueueProcessingNow) {
            this.requestQueueProcessingNow = true;
            new QueueProcessor().start();
        }
    }

    /**
     * The id set here drives the delegate checks in processConReq and isMigrationResponse and the
     * key reporting in processConResp. Null turns those checks off.
     */
    public void registerCurrentAuthDelegate(String applicationName) {
        this._currentAuthDelegateBundleId = applicationName;
    }

    public void removeIccManagerStateListener(IccManagerStateListener listener) {
        GTLog.DBGPRINTF(16, TAG, " removeIccManagerStateListener() IN\n");
        synchronized (this.ICC_MANAGER_STATE_LOCK) {
            this._stateListeners.remove(listener);
        }
        GTLog.DBGPRINTF(16, TAG, " removeIccManagerStateListener() OUT\n");
    }

    /**
     * Inter-device recipients go to the inter-device manager, all others to replyTo_intraDevice.
     */
    public void replyTo(String recipient, Bundle payloadBundle, ForegroundOption foregroundBehaviour, String[] attachments, String requestId) throws GTServicesException {
        if (InterDeviceUtils.isInterDeviceAddress(recipient)) {
            this._interDeviceManager.replyTo_interDevice(recipient, payloadBundle, foregroundBehaviour, attachments, requestId);
        } else {
            replyTo_intraDevice(recipient, payloadBundle, foregroundBehaviour, attachments, requestId);
        }
    }

    /**
     * Replies to a request. The connection is looked up by name, then by the activity name the
     * side channel reports, and is created as a client connection if both fail. A null target or
     * no connection at all throws SERVICES_INVALID_PARAMS. A connected socket sends at once
     * through sendReplyTo.
     */
    public void replyTo_intraDevice(String targetApplicationName, Bundle payloadBundle, ForegroundOption foregroundBehaviour, String[] attachments, String requestId) throws GTServicesException {
        GTLog.DBGPRINTF(16, TAG, "replyTo() IN\n");
        IccConnection ciP = connectionForApp(targetApplicationName);
        IccAppInfo status = this._sideChannel.canSendSideChannelData(targetApplicationName);
        if (status != null && ciP == null) {
            ciP = connectionForApp(status.getActivityName());
            if (ciP == null) {
                ciP = createAndAddConnection(targetApplicationName, true);
            }
        }
        if (targetApplicationName == null || ciP == null) {
            throw new GTServicesException(Code.SERVICES_INVALID_PARAMS);
        }
        // Without a connected socket, a stream push is tried when both certificates are known from
        // an earlier session and useStreamPush passes; otherwise a CON_REQ is sent. Either way the
        // reply is queued. A reply sent after a stream push is queued with NoForegroundPreference,
        // so the drain does not call bringToFront for it.
        if (!ciP.isSocketConnected()) {
            ForegroundOption behaviour = foregroundBehaviour;
            byte[] clientCert = ciP.clientCert;
            if (clientCert != null && clientCert.length > 0 && ciP.serverCert != null && ciP.serverCert.length > 0) {
                if (useStreamPush(foregroundBehaviour, ciP.getServiceBundleId(), ciP.clientCert)) {
                    behaviour = ForegroundOption.NoForegroundPreference;
                    sendRequestUsingV2(targetApplicationName, null, true, false, true, null, IccCommand.STREAM_PUSH, requestId);
                } else {
                    sendConRequest(targetApplicationName, true, false, true, requestId, null);
                }
            } else {
                sendConRequest(targetApplicationName, true, false, true, requestId, null);
            }
            addResponseToQueue(new IccResponseObject(targetApplicationName, requestId, payloadBundle, attachments, Integer.valueOf(behaviour.ordinal())));
        } else {
            sendReplyTo(targetApplicationName, payloadBundle, foregroundBehaviour, attachments, requestId);
        }
        GTLog.DBGPRINTF(16, TAG, "replyTo() OUT\n");
    }

    /**
     * Starts activation delegation by sending an ACT_REQ with the keys processActReq reads: app
     * identity, local address list, nonce and SPEKESupported true. It is sent as an auth request
     * that needs this app in the foreground.
     */
    public void sendActRequest(String applicationName, String applicationId, String applicationDisplayedName, String applicationVersion, String applicationLocalIdentifier, String nonce, String requestId, IccAppInfo iccAppInfo) throws GTServicesException {
        HashMap<String, Object> annotationsToSend = new HashMap<>(5);
        annotationsToSend.put("appID", applicationId);
        annotationsToSend.put("appName", applicationDisplayedName);
        annotationsToSend.put("appVersion", applicationVersion);
        annotationsToSend.put("appLocalAddress", applicationLocalIdentifier);
        annotationsToSend.put("nonce", nonce);
        annotationsToSend.put("SPEKESupported", Boolean.valueOf(true));
        sendRequestUsingV2(applicationName, iccAppInfo, false, true, true, annotationsToSend, IccCommand.ACT_REQ, requestId);
    }

    /**
     * Answers processActReq using the container it stored under the same name; with no container
     * it throws SERVICES_GENERAL. Code, provID, pin and enrolment address, with null sent as empty
     * strings, are encrypted with the derived key. They go out as an ACT_RESP together with this
     * side's public key, which processActResp reads as clientPublic.
     */
    public void sendActResponse(String applicationName, int errorCode, String provID, String pin, String enrolmentURL) throws GTServicesException {
        TextJoiner.logConcat("sendActResponse(", applicationName, ") IN **************************\n", 16, TAG);
        GTContainerCrypto crypto = _dhContainerStore.get(applicationName);
        if (crypto == null) {
            String cause = "No DH container found";
            GTLog.DBGPRINTF(12, TAG, TextJoiner.concat("sendActResponse( ", applicationName, " ) OUT: ", cause, "\n"));
            throw new GTServicesException(Code.SERVICES_GENERAL, 0, cause);
        }
        String jsonData;
        try {
            JSONObject jOBJ = new JSONObject();
            jOBJ.put("code", errorCode);
            jOBJ.put("provID", provID == null ? "" : provID);
            jOBJ.put("pin", pin == null ? "" : pin);
            jOBJ.put("enrolAddress", enrolmentURL == null ? "" : enrolmentURL);
            jsonData = jOBJ.toString();
        } catch (JSONException ex) {
            GTLog.DBGPRINTF(12, TAG, TextJoiner.builder("sendActResponse(): JSON exception: ").append(ex.getMessage()).append("\n").toString());
            throw new GTServicesException(Code.SERVICES_GENERAL, 0, ex.getMessage());
        }
        byte[] encryptedPackage = crypto.encryptDataUsingDerivedKey(jsonData.getBytes(), crypto.getDerivedKey());
        byte[] clientKey = crypto.getPublicKey();
        HashMap<String, Object> returnAnnotations = new HashMap<>(4);
        returnAnnotations.put("clientPublic", clientKey);
        returnAnnotations.put("securePackage", encryptedPackage);
        sendResponseUsingV2(applicationName, null, returnAnnotations, IccCommand.ACT_RESP, true);
        TextJoiner.logConcat("sendActResponse(", applicationName, ") OUT ++++++++++++++++++++++++++\n", 16, TAG);
    }

    /**
     * Works like sendActResponse, but sends a CSR_RESP carrying the code and the certificate.
     */
    public void sendCSRResponse(String applicationName, int errorCode, String certificate) throws GTServicesException {
        TextJoiner.logConcat("sendCSRResponse(", applicationName, ") IN **************************\n", 16, TAG);
        GTContainerCrypto crypto = _dhContainerStore.get(applicationName);
        if (crypto == null) {
            String cause = "No DH container found";
            GTLog.DBGPRINTF(12, TAG, TextJoiner.concat("sendCSRResponse( ", applicationName, " ) OUT: ", cause, "\n"));
            throw new GTServicesException(Code.SERVICES_GENERAL, 0, cause);
        }
        String jsonData;
        try {
            JSONObject jOBJ = new JSONObject();
            jOBJ.put("code", errorCode);
            jOBJ.put("certificate", certificate == null ? "" : certificate);
            jsonData = jOBJ.toString();
        } catch (JSONException ex) {
            GTLog.DBGPRINTF(12, TAG, TextJoiner.builder("sendCSRResponse(): JSON exception: ").append(ex.getMessage()).append("\n").toString());
            throw new GTServicesException(Code.SERVICES_GENERAL, 0, ex.getMessage());
        }
        byte[] encryptedPackage = crypto.encryptDataUsingDerivedKey(jsonData.getBytes(), crypto.getDerivedKey());
        byte[] clientKey = crypto.getPublicKey();
        HashMap<String, Object> returnAnnotations = new HashMap<>(4);
        returnAnnotations.put("clientPublic", clientKey);
        returnAnnotations.put("securePackage", encryptedPackage);
        sendResponseUsingV2(applicationName, null, returnAnnotations, IccCommand.CSR_RESP, true);
        TextJoiner.logConcat("sendCSRResponse(", applicationName, ") OUT ++++++++++++++++++++++++++\n", 16, TAG);
    }

    /**
     * The flags go into the annotations as connect and authorize, which processConReq reads on the
     * peer, and they are also passed on to RequestSendTask.
     */
    public void sendConRequest(String applicationName, boolean isConnect, boolean isAuthorize, boolean preferInForeground, String requestId, IccAppInfo iccAppInfo) throws GTServicesException {
        HashMap<String, Object> annotationsToSend = new HashMap<>(4);
        annotationsToSend.put("connect", Boolean.valueOf(isConnect));
        annotationsToSend.put("authorize", Boolean.valueOf(isAuthorize));
        sendRequestUsingV2(applicationName, iccAppInfo, isConnect, isAuthorize, preferInForeground, annotationsToSend, IccCommand.CON_REQ, requestId);
    }

    /**
     * Sends a CSR_REQ with the keys processCsrReq reads: reqcsr, upn, csrtoken, app identity and
     * the local address list.
     */
    public void sendCsrRequest(String applicationName, String applicationId, String ApplicationDisplayedName, String applicationVersion, String applicationLocalIdentifier, String csr, String upn, String csrToken, String requestId, IccAppInfo iccAppInfo) throws GTServicesException {
        HashMap<String, Object> annotationsToSend = new HashMap<>(7);
        annotationsToSend.put("appID", applicationId);
        annotationsToSend.put("appName", ApplicationDisplayedName);
        annotationsToSend.put("appVersion", applicationVersion);
        annotationsToSend.put("appLocalAddress", applicationLocalIdentifier);
        annotationsToSend.put("reqcsr", csr);
        annotationsToSend.put("upn", upn);
        annotationsToSend.put("csrtoken", csrToken);
        sendRequestUsingV2(applicationName, iccAppInfo, false, true, true, annotationsToSend, IccCommand.CSR_REQ, requestId);
    }

    /**
     * Sent the same way as bringToFront, but as FRONT_RESP, which onSideChannelData on the
     * receiving side only logs.
     */
    public void sendFrontResponse(String applicationName) throws GTServicesException {
        sendRequestUsingV2(applicationName, null, false, false, true, null, IccCommand.FRONT_RESP, null, false);
    }

    /**
     * Reports the error with Code.SERVICES_GENERAL.
     */
    public void sendLocalIccErrorMessage(boolean isClient, String appName, String reason) {
        sendLocalIccErrorMessage(isClient, appName, reason, Code.SERVICES_GENERAL);
    }

    /**
     * Attaches this manager to the request before processing it. A null request is ignored.
     */
    public void sendReauthRequest(ReauthRequestToSend reauthRequestToSend) throws GTServicesException {
        if (reauthRequestToSend != null) {
            reauthRequestToSend.setIccManager(this);
            reauthRequestToSend.process();
        }
    }

    public void sendReauthResponse(ReauthResponseToSend reauthResponseToSend) throws GTServicesException {
        if (reauthResponseToSend != null) {
            reauthResponseToSend.setIccManager(this);
            reauthResponseToSend.process();
        }
    }

    /**
     * Writes a reply on the connected socket. A bundle typed GDBundleTypeError becomes an error
     * JSON with its message, code and custom flag; anything else becomes a response. A send result
     * of 503 throws SERVICES_IN_USE and any other nonzero result throws SERVICES_GENERAL;
     * QueueProcessor uses these codes to decide between retrying and giving up. Foreground is
     * requested only after a successful write. If that fails, the request id is recorded and
     * SERVICES_SENDING_APP_IN_BACKGROUND is thrown, although the reply was already sent.
     */
    public synchronized void sendReplyTo(String applicationName, Bundle payloadBundle, ForegroundOption foregroundBehaviour, String[] attachments, String requestID) throws GTServicesException {
        GTLog.DBGPRINTF(16, TAG, "sendReplyTo() IN\n");
        IccConnection iP = connectionForApp(applicationName);
        if (iP == null) {
            GTLog.DBGPRINTF(12, TAG, "The connection object is Null\n");
            throw new GTServicesException(Code.SERVICES_NULL_CONNECTION);
        }
        iP.lastSentRequestID = requestID;
        GTLog.DBGPRINTF(16, TAG, "sendReplyTo lastSentRequestID: " + requestID + "\n");
        boolean isError = false;
        int errorCode = 0;
        boolean customError = false;
        String message = null;
        Object payload = null;
        if (payloadBundle != null) {
            String bundleType = payloadBundle.getString("GDServicesBundleTypeKey");
            if (bundleType != null && bundleType.equals("GDBundleTypeError")) {
                isError = true;
                message = payloadBundle.getString("GDServicesErrorMessageKey");
                errorCode = payloadBundle.getInt("GDBundleErrorCode");
                customError = payloadBundle.getBoolean("GDBundleCustomError");
                GTLog.DBGPRINTF(16, TAG, "sendReplyTo() " + message + "\n");
            }
            payload = payloadBundle.get("GDBundlePayLoad");
        }
        GTLog.DBGPRINTF(16, TAG, "sendReplyTo() requestID: " + requestID + "\n");
        JSONObject jsonMessageObject;
        try {
            if (isError) {
                jsonMessageObject = IccJsonCommandProcessor.constructICCErrorJson(requestID, errorCode, customError, message, payload);
            } else {
                jsonMessageObject = IccJsonCommandProcessor.constructICCResponseJson(requestID, payload);
            }
        } catch (JSONException ex2) {
            GTLog.DBGPRINTF(12, TAG, "sendReplyTo() caught JSON exception" + ex2.getMessage() + "\n");
            throw new GTServicesException(Code.SERVICES_INVALID_PARAMS);
        }
        int sendResult = iP.send(jsonMessageObject, attachments);
        if (sendResult == 503) {
            GTLog.DBGPRINTF(12, TAG, "sendReplyTo() service in use\n");
            throw new GTServicesException(Code.SERVICES_IN_USE, 0, "service in use");
        }
        if (sendResult != 0) {
            GTLog.DBGPRINTF(12, TAG, "sendReplyTo() general error\n");
            throw new GTServicesException(Code.SERVICES_GENERAL);
        }
        if (foregroundBehaviour == ForegroundOption.PreferPeerInForeground) {
            try {
                bringToFront(applicationName);
            } catch (GTServicesException ex) {
                _pendingFrontRequest.put(requestID, applicationName);
                GTLog.DBGPRINTF(12, TAG, "sendReplyTo() exception on bring to front" + ex.getMessage() + "\n");
                throw new GTServicesException(Code.SERVICES_SENDING_APP_IN_BACKGROUND, 0, ex.getMessage());
            }
        }
    }

    /**
     * bgcheck defaults to true here, so a background failure also removes the connection and the
     * matching queued request.
     */
    public void sendRequestUsingV2(String applicationName, IccAppInfo iccAppInfo, boolean shouldConnect, boolean isAuthReq, boolean preferInForeground, Map<String, Object> annotations, IccCommand command, String requestId) throws GTServicesException {
        sendRequestUsingV2(applicationName, iccAppInfo, shouldConnect, isAuthReq, preferInForeground, annotations, command, requestId, true);
    }

    /**
     * checkForeground defaults to false here, so these responses are sent even while this app is
     * in the background.
     */
    public void sendResponseUsingV2(String applicationName, IccAppInfo iccAppInfo, Map<String, Object> annotations, IccCommand command, boolean bgcheck) throws GTServicesException {
        sendResponseUsingV2(applicationName, iccAppInfo, annotations, command, bgcheck, false);
    }

    /**
     * Requires all four names and a service client listener, throwing SERVICES_INVALID_PARAMS or
     * SERVICES_NOT_ALLOWED otherwise. Inter-device addresses are then routed to the inter-device
     * manager.
     */
    public synchronized String sendTo(String recipient, String serviceName, String version, String method, Bundle payloadBundle, String[] attachments, ForegroundOption foregroundBehaviour) throws GTServicesException {
        if (recipient == null || serviceName == null || version == null || method == null) {
            throw new GTServicesException(Code.SERVICES_INVALID_PARAMS);
        }
        if (this._serviceClientListener == null) {
            throw new GTServicesException(Code.SERVICES_NOT_ALLOWED);
        }
        if (InterDeviceUtils.isInterDeviceAddress(recipient)) {
            return this._interDeviceManager.sendTo_interDevice(recipient, serviceName, version, method, payloadBundle, attachments, foregroundBehaviour);
        }
        return sendTo_intraDevice(recipient, serviceName, version, method, payloadBundle, attachments, foregroundBehaviour);
    }

    /**
     * With checkForeground set and this app not in the foreground, the response is dropped without
     * an error, and with bgcheck the connection goes too. The activity name is overwritten with
     * IccActivity's class name before a ResponseSendTask is posted. State 3 is set, and reset to 0
     * if posting fails.
     */
    public void sendResponseUsingV2(String applicationName, IccAppInfo iccAppInfo, Map<String, Object> annotations, IccCommand command, boolean bgcheck, boolean checkForeground) throws GTServicesException {
        if (checkForeground && !doubleForegroundCheck()) {
            if (bgcheck) {
                cleanupInBackground(applicationName);
            }
            return;
        }
        if (this._sideChannel == null) {
            TextJoiner.logConcat("sendResponseUsingV2( ", applicationName, " ) OUT: wrong config, side channel not set\n", 12, TAG);
        }
        if (!this._boundToService) {
            GTLog.DBGPRINTF(12, TAG, TextJoiner.concat("sendResponseUsingV2( ", applicationName, " ) OUT: ", "wrong config, service not bound\n", "\n"));
            throw new GTServicesException(Code.SERVICES_GENERAL, 0, "wrong config, service not bound\n");
        }
        IccAppInfo status;
        if (iccAppInfo == null) {
            status = this._sideChannel.canSendSideChannelData(applicationName);
        } else {
            status = iccAppInfo;
        }
        if (!status.isAppInstalled()) {
            handleApplicationNotInstalled(applicationName);
            return;
        }
        GTLog.DBGPRINTF(16, TAG, "sendResponseUsingV2( " + applicationName + " ) : sending \n");
        status.setActivityName(IccActivity.class.getName());
        setIccManagerState(3);
        ResponseSendTask rxStub = new ResponseSendTask(status, command, annotations, this._sideChannel, this.sideChannelDataSentListener);
        Message msg = Message.obtain();
        msg.obj = rxStub;
        try {
            this._serviceMessenger.send(msg);
        } catch (RemoteException ex) {
            setIccManagerState(0);
            GTLog.DBGPRINTF(12, TAG, "sendResponseUsingV2( " + applicationName + " ) Sending Exception: " + ex.toString() + "\n");
            throw new GTServicesException(Code.SERVICES_GENERAL);
        }
    }

    /**
     * Each listener can be set only once. A second call throws ListenerAlreadySetException even
     * with the same listener, and nothing here clears it. The other listener setters follow the
     * same rule.
     */
    public void setActivationDelegationClientListener(ActivationDelegationClientListener listener) throws ListenerAlreadySetException {
        StringBuilder sb = new StringBuilder();
        sb.append("setActivationDelegationClientListener(): listener: ");
        sb.append(listener);
        sb.append("\n");
        GTLog.DBGPRINTF(16, TAG, sb.toString());
        if (this._actDelegClientListener != null) {
            throw new ListenerAlreadySetException();
        }
        this._actDelegClientListener = listener;
    }

    public void setActivationDelegationServerListener(ActivationDelegationServerListener listener) throws ListenerAlreadySetException {
        StringBuilder sb = new StringBuilder();
        sb.append("setActivationDelegationServerListener(): listener: ");
        sb.append(listener);
        sb.append("\n");
        GTLog.DBGPRINTF(16, TAG, sb.toString());
        if (this._actDelegServerListener != null) {
            throw new ListenerAlreadySetException();
        }
        this._actDelegServerListener = listener;
    }

    public void setCertificateSigningRequestClientListener(CertificateSigningRequestClientListener listener) throws ListenerAlreadySetException {
        StringBuilder sb = new StringBuilder();
        sb.append("setCertificateSigningRequestClientListener(): listener: ");
        sb.append(listener);
        sb.append("\n");
        GTLog.DBGPRINTF(16, TAG, sb.toString());
        if (this._csrClientListener != null) {
            throw new ListenerAlreadySetException();
        }
        this._csrClientListener = listener;
    }

    public void setCertificateSigningRequestServerListener(CertificateSigningRequestServerListener listener) throws ListenerAlreadySetException {
        StringBuilder sb = new StringBuilder();
        sb.append("setCertificateSigningRequestServerListener(): listener: ");
        sb.append(listener);
        sb.append("\n");
        GTLog.DBGPRINTF(16, TAG, sb.toString());
        if (this._csrServerListener != null) {
            throw new ListenerAlreadySetException();
        }
        this._csrServerListener = listener;
    }

    public void setClientAuthDelegationListener(AuthDelegationClientEventsListener listener) throws ListenerAlreadySetException {
        StringBuilder sb = new StringBuilder();
        sb.append("setClientAuthDelegationListener(): listener: ");
        sb.append(listener);
        sb.append("\n");
        GTLog.DBGPRINTF(16, TAG, sb.toString());
        if (this._authDelegClientListener != null) {
            throw new ListenerAlreadySetException();
        }
        this._authDelegClientListener = listener;
    }

    /**
     * Unlike the listener setters, this replaces any earlier bridge without a check.
     */
    public void setFeatureSetBridge(FeatureSetBridge bridge) {
        this.featureSetBridge = bridge;
    }

    /**
     * sendTo, replyTo and the inter-device cases of onSideChannelData use this manager without a
     * null check, so it must be set before inter-device traffic.
     */
    public void setGDWearInterDeviceManager(InterDeviceManager manager) {
        this._interDeviceManager = manager;
    }

    /**
     * Updates the shared state and posts one StateUpdateTask per listener to the service thread,
     * all while holding the state lock. Listeners therefore run later and receive the shared state
     * object, which may have changed again by then.
     */
    public void setIccManagerState(int state) {
        GTLog.DBGPRINTF(16, TAG, " setIccManagerState() IN\n");
        synchronized (this.ICC_MANAGER_STATE_LOCK) {
            this._state.setState(state);
            for (IccManagerStateListener listener : this._stateListeners) {
                StateUpdateTask suTask = new StateUpdateTask(listener, this._state);
                Message msg = Message.obtain();
                msg.obj = suTask;
                try {
                    this._serviceMessenger.send(msg);
                } catch (RemoteException ex) {
                    GTLog.DBGPRINTF(12, TAG, "setIccManagerState Queuing updateState TaskSending Exception: " + ex.toString() + "\n");
                }
            }
        }
        GTLog.DBGPRINTF(16, TAG, " setIccManagerState() OUT\n");
    }

    /**
     * onSideChannelData, processConResp and addToQueue use this queue without a null check.
     */
    public void setIccRequestQueue(IccRequestQueue queue) {
        this._iccRequestQueue = queue;
    }

    public void setMigrationResponseHandler(AuthDelMigrationResponseHandler migrationResponseHandler) {
        this.migrationResponseHandler = migrationResponseHandler;
    }

    public void setMigrationstartListener(AuthDelegationMigrationListener listener) {
        this._authDelMigrationListener = listener;
    }

    public void setOnSideChannelDataSentListener(OnSideChannelDataSentListener listener) throws ListenerAlreadySetException {
        if (this.sideChannelDataSentListener != null) {
            throw new ListenerAlreadySetException();
        }
        this.sideChannelDataSentListener = listener;
    }

    public void setReauthClientListener(ReauthClientListener listener) throws ListenerAlreadySetException {
        StringBuilder sb = new StringBuilder();
        sb.append("setReauthClientListener(): listener: ");
        sb.append(listener);
        sb.append("\n");
        GTLog.DBGPRINTF(16, TAG, sb.toString());
        if (this._reauthClientListener != null) {
            throw new ListenerAlreadySetException();
        }
        this._reauthClientListener = listener;
    }

    public void setReauthServerListener(ReauthServerListener listener) throws ListenerAlreadySetException {
        StringBuilder sb = new StringBuilder();
        sb.append("setReauthServerListener(): listener: ");
        sb.append(listener);
        sb.append("\n");
        GTLog.DBGPRINTF(16, TAG, sb.toString());
        if (this._reauthServerListener != null) {
            throw new ListenerAlreadySetException();
        }
        this._reauthServerListener = listener;
    }

    public void setServerAuthDelegationListener(AuthDelegationServerEventsListener listener) throws ListenerAlreadySetException {
        StringBuilder sb = new StringBuilder();
        sb.append("setServerAuthDelegationListener(): listener: ");
        sb.append(listener);
        sb.append("\n");
        GTLog.DBGPRINTF(16, TAG, sb.toString());
        if (this._authDelegServerListener != null) {
            throw new ListenerAlreadySetException();
        }
        this._authDelegServerListener = listener;
    }

    public void setServiceClientListener(ServiceClientListener listener) throws ListenerAlreadySetException {
        if (this._serviceClientListener != null) {
            throw new ListenerAlreadySetException();
        }
        this._serviceClientListener = listener;
    }

    public void setServiceListener(ServiceListener listener) throws ListenerAlreadySetException {
        if (this._serviceListener != null) {
            throw new ListenerAlreadySetException();
        }
        this._serviceListener = listener;
    }

    /**
     * Every side-channel reply and every app lookup goes through this service.
     */
    public void setSideChannelService(SideChannelSignallingServiceImpl sideChannelService) {
        this._sideChannel = sideChannelService;
    }

    /**
     * Clears the queued work, closes connected sockets and removes each connection by its peer id.
     * It iterates over a copy because removeConnection changes the registry, and the final clear
     * drops any entry still left.
     */
    public synchronized void shutDownICC() {
        GTLog.DBGPRINTF(16, TAG, "shutDownICC()\n");
        clearQueues();
        HashMap<String, IccConnection> connectionRegistry = ConnectionRegistry.getConnections();
        for (Map.Entry<String, IccConnection> ic : new ArrayList<>(connectionRegistry.entrySet())) {
            IccConnection iconn = ic.getValue();
            if (iconn.isSocketConnected()) {
                iconn.close();
            }
            removeConnection(iconn.getPeerId());
        }
        connectionRegistry.clear();
    }

    /**
     * Delivers an error to this app's own listener as if it came from the peer: a
     * GDBundleTypeError bundle with the code's value, custom flag false and the reason. It is
     * tagged with the connection's last request id, which is null once the connection is gone. The
     * service listener variant gets null service, version and method.
     */
    public void sendLocalIccErrorMessage(boolean isClient, String appName, String reason, Code code) {
        StringBuilder sb = new StringBuilder();
        sb.append("sendLocalIccErrorMessage() ");
        sb.append(reason);
        sb.append("\n");
        GTLog.DBGPRINTF(12, TAG, sb.toString());
        Bundle payload = new Bundle();
        Integer errCode = code.errValue();
        payload.putSerializable("GDServicesBundleTypeKey", "GDBundleTypeError");
        payload.putSerializable("GDBundleErrorCode", errCode);
        payload.putSerializable("GDBundleCustomError", Boolean.valueOf(false));
        payload.putSerializable("GDServicesErrorMessageKey", reason);
        String lastRequestId = getLastRequestID(appName);
        if (isClient) {
            this._serviceClientListener.onReceiveMessage(appName, payload, null, lastRequestId);
        } else {
            this._serviceListener.onReceiveMessage(appName, null, null, null, payload, null, lastRequestId);
        }
    }

    /**
     * Common path for side-channel requests. A foreground preference requires this app to be in
     * the foreground, except for inter-device auth requests. Outside the foreground it throws
     * SERVICES_SENDING_APP_IN_BACKGROUND; with bgcheck it first removes the connection and the
     * first queued request that matches both the name and the request id. Otherwise it sets state
     * 3 and posts a RequestSendTask carrying the side channel and listeners to the service thread.
     */
    public void sendRequestUsingV2(String applicationName, IccAppInfo iccAppInfo, boolean shouldConnect, boolean isAuthReq, boolean preferInForeground, Map<String, Object> annotations, IccCommand command, String requestId, boolean bgcheck) throws GTServicesException {
        IccAppInfo status;
        boolean backGroundProcessRequired = preferInForeground;
        if (InterDeviceUtils.isInterDeviceAddress(applicationName) && isAuthReq) {
            backGroundProcessRequired = false;
        }
        if (backGroundProcessRequired && !doubleForegroundCheck()) {
            if (bgcheck) {
                GTLog.DBGPRINTF(14, TAG, "In Background so not sending Auth Request\n");
                if (connectionForApp(applicationName) != null) {
                    GTLog.DBGPRINTF(16, TAG, "Remove connection\n");
                    removeConnection(applicationName);
                }
                // The size is read once and the loop stops after one removal, so the index shift
                // caused by remove never affects the loop.
                synchronized (this) {
                    int size = this.pendingRequests.size();
                    for (int i = 0; i < size; i++) {
                        GTLog.DBGPRINTF(16, TAG, "Remove dead request\n");
                        IccRequestObject request = this.pendingRequests.get(i);
                        if (applicationName.equals(request.applicationName) && requestId != null && requestId.equals(request.requestId)) {
                            GTLog.DBGPRINTF(16, TAG, "Removed: " + requestId + "\n");
                            this.pendingRequests.remove(i);
                            break;
                        }
                    }
                }
            }
            GTLog.DBGPRINTF(12, TAG, TextJoiner.concat("sendRequestUsingV2( ", applicationName, " ) OUT: ", "sending application in background\n", "\n"));
            throw new GTServicesException(Code.SERVICES_SENDING_APP_IN_BACKGROUND, 0, "sending application in background\n");
        }
        if (this._sideChannel == null) {
            TextJoiner.logConcat("sendRequestUsingV2( ", applicationName, " ) OUT: wrong config, side channel not set\n", 12, TAG);
        }
        if (!this._boundToService) {
            GTLog.DBGPRINTF(12, TAG, TextJoiner.concat("sendRequestUsingV2( ", applicationName, " ) OUT: ", "wrong config, service not bound\n", "\n"));
            throw new GTServicesException(Code.SERVICES_GENERAL, 0, "wrong config, service not bound\n");
        }
        if (iccAppInfo == null) {
            status = this._sideChannel.canSendSideChannelData(applicationName);
        } else {
            status = iccAppInfo;
        }
        if (!status.isAppInstalled()) {
            handleApplicationNotInstalled(applicationName);
        }
        GTLog.DBGPRINTF(16, TAG, "sendRequestUsingV2( " + applicationName + " ) : sending \n");
        setIccManagerState(3);
        Message msg = Message.obtain();
        if (InterDeviceUtils.isInterDeviceAddress(applicationName)) {
            this._interDeviceManager.processSendRequest(status.getPackageName(), command, shouldConnect, isAuthReq, annotations, this._authDelegClientListener);
        } else {
            msg.obj = new RequestSendTask(status, command, requestId, shouldConnect, isAuthReq, annotations, this._sideChannel, this._serviceClientListener, this._authDelegClientListener, this.sideChannelDataSentListener);
        }
        try {
            this._serviceMessenger.send(msg);
        } catch (RemoteException ex) {
            setIccManagerState(0);
            GTLog.DBGPRINTF(12, TAG, "sendRequestUsingV2( " + applicationName + " ) Sending Exception: " + ex.toString() + "\n");
            throw new GTServicesException(Code.SERVICES_GENERAL);
        }
    }

    private String getMessageForErrorCode(int code) {
        switch (code) {
            case 504:
                return "Application not activated";
            case 509:
                return "Application remote locked";
            case 510:
                return "Application wiped";
            default:
                return "Unspecified error";
        }
    }

    // Sends queued requests and replies once a connection becomes available.
    class QueueProcessor extends Thread {
        /**
         * Drains the waiting lists on its own thread. Each list is copied under the manager's
         * monitor and sent outside it, so new items can be queued meanwhile, and only items marked
         * processed are removed at the end. Requests are drained before replies, and
         * requestQueueProcessingNow is cleared only after both.
         */
        @Override
        public void run() {
            IccManager.this.requestQueueProcessingNow = true;
            ArrayList<IccRequestObject> processedRequests = new ArrayList<>();
            ArrayList<IccRequestObject> requestsToSend;
            synchronized (IccManager.this) {
                requestsToSend = new ArrayList<>(IccManager.this.pendingRequests);
            }
            int size = requestsToSend.size();
            for (int i = 0; i < size; i++) {
                GTLog.DBGPRINTF(16, TAG, "queueProcessor:run()\n");
                IccRequestObject request = requestsToSend.get(i);
                ForegroundOption option = ForegroundOption.createFromOrdinal(request.foregroundOption);
                try {
                    IccManager.this.sendRequestTo(request.applicationName, request.requestId, request.serviceName, request.version, request.method, request.payload, request.attachments, option);
                    processedRequests.add(request);
                } catch (GTServicesException e) {
                    // SERVICES_IN_USE waits 5 s and retries once. The request then counts as
                    // processed whether or not the retry worked; a failed retry is reported as a
                    // local error.
                    if (e.getMajor() == Code.SERVICES_IN_USE) {
                        try {
                            GTLog.DBGPRINTF(16, TAG, "queueProcessor:replyTo retrying\n");
                            Thread.sleep(5000L);
                            IccManager.this.sendRequestTo(request.applicationName, request.requestId, request.serviceName, request.version, request.method, request.payload, request.attachments, option);
                            GTLog.DBGPRINTF(16, TAG, "*** queueProcessor schedule retry success ***\n");
                        } catch (Throwable e1) {
                            GTLog.DBGPRINTF(16, TAG, "*** queueProcessor schedule retry fail ***\n");
                            IccManager.this.sendLocalIccErrorMessage(true, request.applicationName, TextJoiner.builder("error sending request: ").append(e1.getMessage()).toString());
                        }
                        processedRequests.add(request);
                    } else {
                        // Any error other than the background one gives up: a local error is sent,
                        // the connection is removed and the loop stops. This request and all later
                        // ones stay queued for the next drain.
                        if (e.getMajor() != Code.SERVICES_SENDING_APP_IN_BACKGROUND) {
                            GTLog.DBGPRINTF(12, TAG, TextJoiner.builder("queueProcessor:sendTo caught exception: ").append(e.getMessage()).append(" ").append(e).append("\n").toString());
                            IccManager.this.sendLocalIccErrorMessage(true, request.applicationName, TextJoiner.builder("error sending request: ").append(e.getMessage()).toString());
                            IccManager.removeConnection(request.applicationName);
                            break;
                        }
                        // In the background case, a recorded pending front request means
                        // bringToFront failed earlier. FRONT is retried once after 1 s and the
                        // request counts as processed. Without such a record, it fails like the
                        // other errors.
                        String pendingFrontRequest = IccManager.this.isPendingFrontRequest(request.requestId);
                        if (pendingFrontRequest == null) {
                            IccManager.this.sendLocalIccErrorMessage(true, request.applicationName, TextJoiner.builder("error sending request: ").append(e.getMessage()).toString());
                            IccManager.removeConnection(request.applicationName);
                            break;
                        }
                        try {
                            GTLog.DBGPRINTF(16, TAG, "queueProcessor:bringtoFront retrying\n");
                            Thread.sleep(1000L);
                            IccManager.this.sendRequestUsingV2(pendingFrontRequest, null, false, false, true, null, IccCommand.FRONT, null, false);
                        } catch (Throwable e1) {
                            GTLog.DBGPRINTF(16, TAG, "*** queueProcessor schedule bringtoFront fail ***");
                        }
                        processedRequests.add(request);
                    }
                } catch (Exception e) {
                    // Any other exception leaves the request unreported and not marked processed,
                    // so it stays queued.
                    GTLog.DBGPRINTF(13, TAG, "*** throwable not GTServicesException ***");
                }
            }
            ArrayList<IccResponseObject> responsesToSend;
            synchronized (IccManager.this) {
                IccManager.this.pendingRequests.removeAll(processedRequests);
                GTLog.DBGPRINTF(12, TAG, "queueProcessor:count after clear" + IccManager.this.pendingRequests.size() + "\n");
                responsesToSend = new ArrayList<>(IccManager.this.pendingResponses);
            }
            ArrayList<IccResponseObject> processedResponses = new ArrayList<>();
            int responseCount = responsesToSend.size();
            for (int i = 0; i < responseCount; i++) {
                IccResponseObject response = responsesToSend.get(i);
                ForegroundOption option = ForegroundOption.createFromOrdinal(response.foregroundOption);
                try {
                    IccManager.this.sendReplyTo(response.applicationName, response.payload, option, response.attachments, response.requestId);
                    processedResponses.add(response);
                } catch (GTServicesException e) {
                    // Replies follow the same rules through sendReplyTo. An in-use failure and a
                    // non-background error are reported to the service listener side.
                    if (e.getMajor() == Code.SERVICES_IN_USE) {
                        try {
                            GTLog.DBGPRINTF(16, TAG, "queueProcessor:replyTo retrying\n");
                            Thread.sleep(5000L);
                            IccManager.this.sendReplyTo(response.applicationName, response.payload, option, response.attachments, response.requestId);
                        } catch (Throwable e1) {
                            IccManager.this.sendLocalIccErrorMessage(false, response.applicationName, TextJoiner.builder("error sending response: ").append(e1.getMessage()).toString());
                        }
                        processedResponses.add(response);
                    } else {
                        if (e.getMajor() != Code.SERVICES_SENDING_APP_IN_BACKGROUND) {
                            GTLog.DBGPRINTF(12, TAG, "queueProcessor:replyTo caught exception: " + e + "msg: " + e.getMessage() + " " + e + "\n");
                            IccManager.this.sendLocalIccErrorMessage(false, response.applicationName, TextJoiner.builder("error sending response: ").append(e.getMessage()).toString());
                            IccManager.removeConnection(response.applicationName);
                            break;
                        }
                        GTLog.DBGPRINTF(16, TAG, "queueProcessor:SERVICES_SENDING_APP_IN_BACKGROUND\n");
                        String pendingFrontRequest = IccManager.this.isPendingFrontRequest(response.requestId);
                        if (pendingFrontRequest == null) {
                            IccManager.this.sendLocalIccErrorMessage(true, response.applicationName, TextJoiner.builder("error sending request: ").append(e.getMessage()).toString());
                            IccManager.removeConnection(response.applicationName);
                            break;
                        }
                        try {
                            GTLog.DBGPRINTF(16, TAG, "queueProcessor:bringtoFront retrying\n");
                            Thread.sleep(1000L);
                            IccManager.this.sendRequestUsingV2(pendingFrontRequest, null, false, false, true, null, IccCommand.FRONT, null, false);
                        } catch (Throwable e1) {
                            GTLog.DBGPRINTF(16, TAG, "*** queueProcessor schedule bringtoFront fail ***");
                        }
                        processedResponses.add(response);
                    }
                }
            }
            synchronized (IccManager.this) {
                IccManager.this.pendingResponses.removeAll(processedResponses);
                IccManager.this.requestQueueProcessingNow = false;
            }
        }
    }

    /**
     * Holds everything sendRequestTo needs to replay a request later. The foreground option is
     * stored as its ordinal and turned back into the option by ForegroundOption.createFromOrdinal.
     * The payload bundle and attachment array are kept as passed, so changes a caller makes to
     * them before the drain are what gets sent.
     */
    private class IccRequestObject {
        public String applicationName;
        public String requestId;
        public String serviceName;
        public String version;
        public String method;
        public Bundle payload;
        public Integer foregroundOption;
        public String[] attachments;

        IccRequestObject(String applicationName, String requestId, String serviceName, String version, String method, Bundle payload,
                String[] attachments, Integer foregroundOption) {
            this.applicationName = applicationName;
            this.requestId = requestId;
            this.serviceName = serviceName;
            this.version = version;
            this.method = method;
            this.payload = payload;
            this.foregroundOption = foregroundOption;
            this.attachments = attachments;
        }
    }

    /**
     * The same for replies, which are replayed through sendReplyTo.
     */
    private class IccResponseObject {
        public String applicationName;
        public String requestId;
        public Bundle payload;
        public Integer foregroundOption;
        public String[] attachments;

        IccResponseObject(String applicationName, String requestId, Bundle payload, String[] attachments, Integer foregroundOption) {
            this.applicationName = applicationName;
            this.requestId = requestId;
            this.payload = payload;
            this.foregroundOption = foregroundOption;
            this.attachments = attachments;
        }
    }
}
