/*
 * Keeps container lifecycle, entitlement and push-channel state for the analytics engine in one
 * eagerly created singleton, and reports transitions to a Platform.LifecycleListener. GD state
 * broadcasts arrive in onReceive, entitlement replies arrive in two
 * GDEntitlementVersionsRequestCallback fields, and push channel events arrive in pushReceiver.
 * Each of these hands its work to one single-thread scheduled executor, so those handlers run one
 * at a time in submission order. Geo entitlement is queried first: a grant implies analytics
 * entitlement, and a refusal triggers the analytics query. Either grant leads to
 * fetchServerDetails, which stores server addresses and sets serverDetailsReceived. The
 * is...Possible gates combine these flags with connectivity and persona checks, and entitlement
 * results are cached in pre-unlock storage so loadEntitlementStatus can restore them before any
 * reply arrives.
 */
package com.garrobex.analytics.analyticsengine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.garrobex.bis.core.Platform;
import com.garrobex.bis.core.PlatformInfo;
import com.garrobex.bis.core.SIS.BISPreUnlockStorage.BISPreUnlockStorageManager;
import com.garrobex.bis.core.ServiceRegistry;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDAppResultCode;
import com.solmetro.gd.GDAppServer;
import com.solmetro.gd.GDEntitlementVersionsRequestCallback;
import com.solmetro.gd.GDServiceProvider;
import com.solmetro.gd.GDServiceType;
import com.solmetro.gd.GDVersion;
import com.solmetro.gd.containerstate.ContainerState;
import com.solmetro.gd.error.GDNotAuthorizedError;
import com.solmetro.gd.kloes.ehnkx;
import com.solmetro.gd.kloes.hbfhc;
import com.solmetro.gd.net.GDConnectivityManager;
import com.solmetro.gd.npgvd.hzzdh;
import com.solmetro.gd.oqpvt.yfdke;
import com.solmetro.gd.push.PushChannel;
import com.solmetro.gd.utility.DynamicsSharedUserID;
import com.solmetro.gd.zwn.mjbm;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler for the GD Lifecycle events.
 */
public class StateUpdateTask extends BroadcastReceiver implements Platform, AnalyticsEngineManager {
    /**
     * Created eagerly at class load, so DynamicsHolder must be filled before this class is first
     * used.
     */
    private final static StateUpdateTask instance = new StateUpdateTask();
    /**
     * Taken from DynamicsHolder once in the constructor and used for receiver registration,
     * application config reads, entitlement queries and service provider lookup.
     */
    final GDAndroid gdApi;
    private final ContainerState containerState;
    private final DynamicsSharedUserID sharedUserIdProvider;
    /**
     * May be null; every call site checks it, so events that happen before setListener are dropped
     * rather than queued.
     */
    private Platform.LifecycleListener listener;
    /**
     * Set only through setConnectivityChecker. isConnected checks it for null, but the
     * reset-threat, SDE and SRA gates call tlske() on it directly, so it must be set before those
     * gates are used.
     */
    private yfdke connectivityChecker;
    /**
     * Becomes true on the first authorized event, or on a blocked lock while a cached BIS
     * entitlement exists, and nothing here sets it back to false. onReceive uses it to tell a
     * first launch from a resume.
     */
    private boolean containerUnlocked;
    /**
     * Set on the first non-empty config read and never cleared; isResetThreatPossible requires it.
     */
    private boolean applicationConfigLoaded = false;
    /**
     * Defaults to true until loadEntitlementStatus or a geo reply replaces it. isBisEntitled also
     * needs geoEntitlementChecked, so this default alone grants nothing there.
     */
    private boolean geoLocationEntitled = true;
    /**
     * Defaults to true, so isAnyEntitlementEnabled reports true before any reply or cached value
     * exists.
     */
    private boolean analyticsEntitled = true;
    private String enterpriseId = null;
    private String containerId = null;
    private String eEcoId = null;
    private String userGuid = null;
    private String tenantId = null;
    private String deviceId = null;
    private String dynamicsSharedUserId = null;
    private boolean enterpriseIdActivated = false;
    /**
     * Boxed flags that start false and only ever become true; they are compared with != true and
     * unboxed in isBisEntitled and isAnalyticsEntitled.
     */
    private Boolean geoEntitlementChecked = false;
    private Boolean analyticsEntitlementChecked = false;
    /**
     * Set at the end of every fetchServerDetails run, even when no provider was found, so it means
     * the lookup has run rather than that a server exists.
     */
    private boolean serverDetailsReceived = false;
    final Class ownerClass = StateUpdateTask.class;
    /**
     * Reflects the last priority-1 server entry seen: true if it had a usable url and a positive
     * port, false otherwise.
     */
    private boolean serverConfigured = false;
    /**
     * Guards against registering pushReceiver twice; it is cleared by the token and error branches
     * and by onPushChannelTimeout.
     */
    boolean pushReceiverRegistered;
    /**
     * True from pushChannel.connect() until a token or error event arrives.
     */
    boolean tokenPending;
    private boolean includeContainer = false;
    /**
     * Single thread, so broadcast, entitlement and push handlers never run concurrently with each
     * other; ensureExecutorRunning may swap in a new instance.
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Holds only the most recent 60 s timeout scheduled by requestPushToken; an earlier one is
     * overwritten and can no longer be cancelled through this field.
     */
    private ScheduledFuture tokenTimeoutTask;
    /**
     * Set by a lock whose reason is GDErrorBlocked and cleared by the next authorized event;
     * onReceive uses the old value to refetch entitlements on unblock.
     */
    private boolean blocked = false;

    /**
     * Analytics entitlement callback from GD.
     */
    private final GDEntitlementVersionsRequestCallback analyticsEntitlementCallback = new GDEntitlementVersionsRequestCallback() {
        // Analytics reply handler; it runs on GD's callback thread and does the real work on the
        // executor.
        @Override
        public void onReceivedEntitlementVersions(int nRequestID, int nResult, final List<GDVersion> listOfVersions) {
            hbfhc.wxau(ownerClass,"Callback for Analytics Entitlement Received.");
            // A result of 0 is treated as success; any other result leaves analyticsEntitled and
            // the stored status untouched.
            if (nResult == 0) {
                ensureExecutorRunning();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The previous status is read from storage, not from the field. Storage
                        // holds the combined analytics-or-geo flag, so the change test below
                        // compares it with isAnyEntitlementEnabled rather than with
                        // analyticsEntitled alone. An empty version list means not entitled.
                        BISPreUnlockStorageManager bisPreUnlockStorageManager = ServiceRegistry.getPreUnlockStorageManager();
                        //previous entitlement status
                        boolean previousAnalyticsEntitlementStatus = bisPreUnlockStorageManager.getBoolean("AnalyticsEntitlementStatus");
                        //Update entitlement status from callback response.
                        analyticsEntitled = !listOfVersions.isEmpty();
                        hbfhc.jwxax(ownerClass, "Received Analytics Entitlement - isAnalyticsEntitlementEnabled: "+analyticsEntitled);
                        //log entitlement status.
                        hbfhc.wxau(ownerClass, String.format("Analytics Entitlement Status : %s.",isAnyEntitlementEnabled()));

                        // First reply in this process: always store and act, even if nothing
                        // changed. Example: geo false and a non-empty list gives stored true and
                        // fetchServerDetails(true), which calls onActive after the lookup. An
                        // empty list gives stored false and onActive directly.
                        if (analyticsEntitlementChecked != true) {
                            //update for new entitlement
                            analyticsEntitlementChecked = true;
                            //store entitlement status in BISPreUnlockStorage
                            bisPreUnlockStorageManager.setBoolean("AnalyticsEntitlementStatus", ((!analyticsEntitled && !geoLocationEntitled) ? false : true));

                            if (analyticsEntitled) {
                                //fetch server details
                                fetchServerDetails(true);
                            } else {
                                //notify listener
                                if (listener != null)
                                    listener.onActive();
                            }
                        }else if (previousAnalyticsEntitlementStatus != isAnyEntitlementEnabled()){
                            // Later replies act only when the combined flag flips. Example: stored
                            // true, geo false and the analytics list now empty gives a combined
                            // false, so storage becomes false and the listener still gets
                            // onActive.
                            hbfhc.jwxax(ownerClass, "Analytics Entitlement status toggled.");
                            bisPreUnlockStorageManager.setBoolean("AnalyticsEntitlementStatus", ((!analyticsEntitled && !geoLocationEntitled) ? false : true));
                            if (analyticsEntitled) {
                                //fetch server details
                                fetchServerDetails(true);
                            }else if (listener != null)
                                listener.onActive();

                        }else {
                            // If the combined flag is unchanged, nothing is stored and no listener
                            // call is made, even when analyticsEntitled itself flipped while geo
                            // stayed true.
                            hbfhc.wxau(ownerClass, "No change in Analytics Entitlement status.");
                        }
                    }
                });
            }else{
                // On failure the current in-memory value is kept; no retry is scheduled here.
                hbfhc.dbjc(ownerClass, "Analytics Entitlements failed to complete, preserving Analytics Entitlement status: "+analyticsEntitled);
            }
        }
    };

    /**
     * Geo reply handler; a geo grant also settles analytics, and a refusal defers to
     * fetchAnalyticsEntitlement.
     */
    private GDEntitlementVersionsRequestCallback geoEntitlementCallback = new GDEntitlementVersionsRequestCallback() {

        @Override
        public void onReceivedEntitlementVersions(int nRequestID, int nResult, final List<GDVersion> listOfVersions) {
            hbfhc.wxau(ownerClass,"Callback for Geo Location Entitlement Received.");
            // As with analytics, only a result of 0 changes any state.
            if (nResult == 0) {
                ensureExecutorRunning();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the analytics handler, the previous value comes from the field,
                        // which loadEntitlementStatus may have filled from storage.
                        boolean previousGeoLocationEntitlementStatus = geoLocationEntitled;
                        geoLocationEntitled = !listOfVersions.isEmpty();
                        hbfhc.jwxax(ownerClass, "Received Geo Location Entitlement - isGeoLocationEntitlementEnabled: "+geoLocationEntitled);
                        //log entitlement status.
                        hbfhc.wxau(ownerClass, String.format("Analytics Entitlement Status : %s.",isAnyEntitlementEnabled()));

                        // The branches below write both storage keys, so a later
                        // loadEntitlementStatus can restore these values.
                        BISPreUnlockStorageManager bisPreUnlockStorageManager = ServiceRegistry.getPreUnlockStorageManager();
                        //first entitlement response
                        if (geoEntitlementChecked != true) {
                            // Marking the geo reply as checked here is what lets isBisEntitled
                            // return true; the key store flag is also written only on this first
                            // reply.
                            geoEntitlementChecked = true;
                            StateUpdateTask.this.upgradeKeyStoreStatus();
                            // A geo grant forces analyticsEntitled and analyticsEntitlementChecked
                            // to true, so a later first analytics reply takes the
                            // change-comparison path instead of the first-reply path.
                            if (geoLocationEntitled) {
                                bisPreUnlockStorageManager.setBoolean(BISEntitlementKey, true);
                                //analytics entitlement is granted along with the Geo entitlement.
                                bisPreUnlockStorageManager.setBoolean("AnalyticsEntitlementStatus", true);
                                analyticsEntitled = true;
                                analyticsEntitlementChecked = true;
                                fetchServerDetails(true);
                            } else {
                                // A refusal stores false and queries analytics separately; that
                                // callback decides whether server details are fetched.
                                bisPreUnlockStorageManager.setBoolean(BISEntitlementKey, false);
                                //fetch analytics entitlement status
                                StateUpdateTask.this.fetchAnalyticsEntitlement();
                            }
                            // onUsage follows either branch. In the grant branch
                            // fetchServerDetails runs synchronously first, so the listener sees
                            // onActive before onUsage.
                            if (listener != null)
                                listener.onUsage();
                        //compare entitlement status
                        } else if (previousGeoLocationEntitlementStatus != geoLocationEntitled) {
                            // Handles a geo flip after the first reply the same way as the first
                            // reply, except that the key store flag is not written again.
                            hbfhc.jwxax(ownerClass, "Geo Location Entitlement status toggled.");
                            if (geoLocationEntitled) {
                                bisPreUnlockStorageManager.setBoolean(BISEntitlementKey, true);
                                //analytics entitlement is granted along with the Geo entitlement.
                                bisPreUnlockStorageManager.setBoolean("AnalyticsEntitlementStatus", true);
                                analyticsEntitled = true;
                                analyticsEntitlementChecked = true;
                                fetchServerDetails(true);
                            } else {
                                bisPreUnlockStorageManager.setBoolean(BISEntitlementKey, false);
                                //fetch analytics entitlement status
                                StateUpdateTask.this.fetchAnalyticsEntitlement();
                            }
                            if (listener != null)
                                listener.onUsage();
                        } else {
                            // If geo is still refused, analytics is queried again on every geo
                            // reply, so changes to analytics alone are still picked up.
                            hbfhc.wxau(ownerClass, "No change in Geo Location Entitlement status.");
                            if(geoLocationEntitled!=true){
                                StateUpdateTask.this.fetchAnalyticsEntitlement();
                            }
                        }
                    }
                });
            }else{
                // Failure keeps the current geo value and all stored keys.
                hbfhc.dbjc(ownerClass, "Geo Location Entitlement failed to complete, preserving Geo Location Entitlement status: "+geoLocationEntitled);
            }
        }
    };

    /**
     * Registered only while a token request is outstanding. onReceive runs on the receiver's
     * thread and forwards the event to the executor.
     */
    final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            ensureExecutorRunning();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // dispatch on the ordinal of the push channel event type
                    switch (PushChannel.getEventType(intent).ordinal()) {
                        // This branch handles the event that carries a token. It unregisters the
                        // receiver, clears the pending state, cancels the timeout, stores the
                        // token and passes it to tokenCallback through hzzdh.dbjc. The cast means
                        // any callback given to requestPushToken must be an hzzdh.
                        case 1:
                            // unregister the receiver to avoid wastage of receivers
                            gdApi.unregisterReceiver(pushReceiver);
                            hbfhc.wxau(ownerClass,"Unregistered push channel receiver");
                            pushReceiverRegistered = false;
                            String pushChannelToken = PushChannel.getToken(intent);
                            tokenPending = false;
                            hbfhc.wxau(ownerClass, "Token obtained. Cancelling Token Timer.");
                            cancelTokenTimeout();
                            hbfhc.wxau(ownerClass, "Push Channel is Open.");
                            ehnkx.jwxax(ownerClass, "Push Token: [redacted]");
                            pushToken = pushChannelToken;
                            // send GNP token to client
                            if (tokenCallback != null)
                                ((hzzdh)tokenCallback).dbjc(pushChannelToken);
                            break;
                        // This branch handles an error: it does the same teardown as the token
                        // branch, sets pushToken to "" rather than null, and reports the code
                        // through qkduk. The code is 0 when the intent carries none.
                        case 3:
                            // unregister the receiver to avoid wastage of receivers
                            gdApi.unregisterReceiver(pushReceiver);
                            hbfhc.wxau(ownerClass,"Unregistered push channel receiver");
                            pushReceiverRegistered = false;
                            int errorCode = PushChannel.getErrorCode(intent, 0);
                            pushToken = "";
                            hbfhc.wxau(ownerClass, "Unable to obtain Token. Cancelling Token Timer.");
                            cancelTokenTimeout();
                            tokenPending = false;
                            hbfhc.wxau(ownerClass, "Received Push Channel Error with Code: " + errorCode);
                            if (tokenCallback != null)
                                ((hzzdh)tokenCallback).qkduk(errorCode);
                            break;
                        // Only reports the message; registration and timeout state stay as they
                        // are.
                        case 4:
                            String message = PushChannel.getMessage(intent);
                            hbfhc.wxau(ownerClass, "Message received from Push Channel: " + message);
                            break;
                        // Reports the ping failure code, which is 0 when missing; no state
                        // changes.
                        case 5:
                            int pingCode = PushChannel.getPingFailCode(intent, 0);
                            hbfhc.wxau(ownerClass, "Ping to Push Channel failed with Error Code: " + pingCode);
                            break;
                        // This branch clears the token but leaves the receiver registered and the
                        // timeout running.
                        case 2:
                            String closedChannelToken = PushChannel.getToken(intent);
                            hbfhc.wxau(ownerClass, "Push Channel is Closed.");
                            ehnkx.jwxax(ownerClass, "Push Token when channel is Closed: " + (closedChannelToken == null ? null : "[redacted]"));
                            pushToken = "";
                            break;
                    }
                }
            });
        }
    };

    public boolean isEnterpriseIdActivated() {
        return enterpriseIdActivated;
    }

    /**
     * Caches the id once it is non-blank. GDNotAuthorizedError leaves null so the next call
     * retries; with no provider the value stays null.
     */
    public String getDynamicsSharedUserId() {
        if (dynamicsSharedUserId == null || dynamicsSharedUserId.trim().isEmpty()) {
            try {
                if(sharedUserIdProvider != null){
                    dynamicsSharedUserId = sharedUserIdProvider.getDynamicsSharedUserID();
                }
            } catch (GDNotAuthorizedError e) {
                dynamicsSharedUserId = null;
            }
        }
        return dynamicsSharedUserId;
    }

    /**
     * Reads the application config twice: the first map supplies the ids and extraInfo, and the
     * second supplies the activation flag. A null or empty first map changes nothing.
     */
    private void loadApplicationConfig() {
        Map<String, Object> appConfig = gdApi.getApplicationConfig();
        if (appConfig != null && true != appConfig.isEmpty()) {
            // Missing keys give null here, which makes the getters below reload the config on
            // their next call.
            enterpriseId = (String) appConfig.get("enterpriseId");
            containerId = (String) appConfig.get("containerId");
            deviceId = (String) appConfig.get("bbd.device.id");
            //Read the EID infrastructure activation status
            Map<String, Object> updatedAppConfig = gdApi.getApplicationConfig();
            if (updatedAppConfig != null  && !updatedAppConfig.isEmpty()) {
                if (!applicationConfigLoaded) {
                    applicationConfigLoaded = true;
                }
                // Only a false-to-true change of the activation flag triggers the follow-up calls;
                // a true-to-false change just updates the field.
                boolean previousEIDInfraStatus = enterpriseIdActivated;
                enterpriseIdActivated = (Boolean) updatedAppConfig.get("enterpriseIdActivated");
                if (!previousEIDInfraStatus && enterpriseIdActivated) {
                    hbfhc.jwxax(ownerClass, "EID Infrastructure Activated.");

                    if (isWanIpTaskPossible()) {
                        com.solmetro.gd.idl.hbfhc.pqq().glwwi();
                    }
                    com.solmetro.gd.rutan.hbfhc.tlske().liflu();
                    // The listener is cast to ooowe here, so a listener set while activation can
                    // occur must be of that type.
                    if(listener != null)
                        ((com.solmetro.gd.ujgjo.yfdke.ooowe)listener).ztwf();
                }
            }
            String additionalInfoJson = (String) appConfig.get("extraInfo");
            // extraInfo is parsed only when yfdke.qkduk returns false for it.
            if (true != com.solmetro.gd.whhmi.yfdke.qkduk(additionalInfoJson)) {
                try {
                    JSONObject additionalInfoObject = new JSONObject(additionalInfoJson);
                    // An empty object keeps earlier values. optString with a null fallback
                    // overwrites a field with null when its key is absent.
                    if (additionalInfoObject.length() > 0) {
                        eEcoId = additionalInfoObject.optString("eEcoID", null);
                        userGuid = additionalInfoObject.optString("userGuid", null);
                        tenantId = additionalInfoObject.optString("uemTenantID", null);
                    }
                } catch (JSONException e) {
                    // Malformed JSON keeps the previously read eEcoId, userGuid and tenantId.
                    hbfhc.qkduk(ownerClass,"Unable to read GD application config extra info JSON: "+e.getLocalizedMessage());
                }
            }
        }
    }

    private hzzdh callbackHelper = new hzzdh();

    /**
     * Replaced on each requestPushToken call, so only the latest caller receives token, error and
     * timeout results.
     */
    Platform.EventMarker tokenCallback;
    /**
     * null until the first token; "" after an error, a closed channel or closePushChannel.
     */
    String pushToken;

    PushChannel pushChannel;

    final static private String BISEntitlementKey = "BISEntitlementStatus";

    /**
     * The reply goes to analyticsEntitlementCallback, which moves its work onto the executor.
     */
    private void fetchAnalyticsEntitlement(){
        hbfhc.wxau(ownerClass, "Fetch Analytics Entitlement Update.");
        gdApi.getEntitlementVersions("com.garrobex.gdservice-entitlement.analytics", analyticsEntitlementCallback);
    }

    /**
     * Runs once, during class initialisation; the three references are not re-read, so later
     * changes to DynamicsHolder are not seen.
     */
    private StateUpdateTask() {
        this.gdApi = DynamicsHolder.getAndroidApi();
        this.sharedUserIdProvider = DynamicsHolder.getSharedUserId();
        this.containerState = DynamicsHolder.getContainerState();
    }

    /**
     * cancel(false) does not interrupt a checker that is already running, and it returns false if
     * the checker has run or was cancelled before; either case only produces a message.
     */
    private void cancelTokenTimeout() {
        if (tokenTimeoutTask != null) {
            if (tokenTimeoutTask.cancel(false))
            {
                ehnkx.qkduk(ownerClass, "Token time out task cancelled");
            }
            else
            {
                ehnkx.wxau(ownerClass, "Unable to cancel token time out task");
            }
        }
        else
        {
            ehnkx.wxau(ownerClass, "Token time out task is null");
        }
    }

    public static StateUpdateTask getInstance(){
        return instance;
    }

    /**
     * Replaces an executor that has been shut down and has finished, so new work has a live
     * thread; tasks queued on the old executor are not moved.
     */
    private void ensureExecutorRunning() {
        if (executor == null || executor.isTerminated()){
            ehnkx.qkduk(ownerClass, "GDAppStateReceiver executor service is either null or shutdown. Restarting!!");
            executor = Executors.newSingleThreadScheduledExecutor();
        }
    }

    /**
     * This first registration leaves out UPDATE_ENTITLEMENTS. An IllegalStateException from
     * registerReceiver is taken to mean the receiver is already registered.
     */
    public void registerAppStateCallbacks() {
        hbfhc.wxau(ownerClass,"Register Callbacks for GDApp States.");
        IntentFilter appStateIntentFilter = buildAppStateFilter(false);
        try{
            gdApi.registerReceiver(this, appStateIntentFilter);
        }catch (IllegalStateException isex){
            hbfhc.wxau(ownerClass,"App State receiver is already registered.");
        }
    }

    /**
     * Swaps the registration for one that also receives UPDATE_ENTITLEMENTS. Only the unregister
     * step is guarded; an exception from registerReceiver propagates to the caller.
     */
    public void reregisterAppStateCallbacks(){
        hbfhc.wxau(ownerClass,"Register Callbacks for GDApp States.");
        IntentFilter appStateIntentFilter = buildAppStateFilter(true);
        try{
            gdApi.unregisterReceiver(this);
        }catch (IllegalStateException isex){
            hbfhc.wxau(ownerClass,"App State receiver is already unregistered.");
        }
        gdApi.registerReceiver(this, appStateIntentFilter);
    }

    /**
     * The set of actions here must match the cases handled in onReceive; an action handled there
     * but not added here never arrives.
     */
    private IntentFilter buildAppStateFilter(boolean isNeedToRegisterEntitlementUpdates) {
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.solmetro.gd.AUTHORIZED");
        filter.addAction("com.solmetro.gd.LOCKED");
        filter.addAction("com.solmetro.gd.WIPED");
        filter.addAction("com.solmetro.gd.UPDATE_CONFIG");
        filter.addAction("com.solmetro.gd.UPDATE_POLICY");
        filter.addAction("com.solmetro.gd.UPDATE_SERVICES");
        if(isNeedToRegisterEntitlementUpdates) {
            filter.addAction("com.solmetro.gd.UPDATE_ENTITLEMENTS");
        }
        return filter;
    }

    /**
     * When the persona is disabled this gate returns true at once, unlike the SDE and WAN IP
     * gates, which return false. Otherwise it requires connectivity, a past unlock, BIS
     * entitlement, a loaded config and jcpqe(), checked in that order.
     */
    public boolean isResetThreatPossible(){
        //check if the persona is enabled
        if(!PlatformInfo.isPersonaEnabled()){
            hbfhc.dbjc(ownerClass, "[Threat] Reset threat is possible, as Blackberry Persona not enabled or metadata not available.");
            return true;
        }
        //check connection
        if (!instance.connectivityChecker.tlske()) {
            hbfhc.dbjc(ownerClass,"[Threat] Reset threat is not possible now, as internet is not connected.");
            return false;
        }
        //check for container authorization
        if (!instance.containerUnlocked) {
            hbfhc.dbjc(ownerClass,"[Threat] Network request is not possible now, as container is not authorized once.");
            return false;
        }
        //check for BIS status
        if(!isBisEntitled()) {
            hbfhc.dbjc(ownerClass,"[Threat] Reset threat is not possible now, as BIS status not received.");
            return false;
        }
        //check for EID infrastructure status
        if (!instance.applicationConfigLoaded){
            hbfhc.dbjc(ownerClass,"[Threat] Reset threat is not possible now, as EID infrastructure status not received.");
            return false;
        }
        if(!com.solmetro.gd.rutan.hbfhc.tlske().jcpqe()){
            hbfhc.dbjc(ownerClass,"[Threat] Reset threat is not possible now, as SDE not executed at-least once.");
            return false;
        }
        return true;
    }

    /**
     * Requires persona, connectivity, a past unlock, BIS entitlement and a completed server
     * lookup; the first failing check decides the result.
     */
    public boolean isSdeRequestPossible(){
        //check if the persona is enabled
        if(!PlatformInfo.isPersonaEnabled()){
            hbfhc.dbjc(ownerClass, "[SDE] Network request is not possible now, as Blackberry Persona metadata not available or disabled.");
            return false;
        }
        //check connection
        if (true != instance.connectivityChecker.tlske()) {
            hbfhc.dbjc(ownerClass,"[SDE] Network request is not possible now, as internet is not connected.");
            return false;
        }
        //check for container authorization
        if (true != instance.containerUnlocked) {
            hbfhc.dbjc(ownerClass,"[SDE] Network request is not possible now, as container is not authorized once.");
            return false;
        }

        if(true != isBisEntitled()) {
            hbfhc.dbjc(ownerClass,"[SDE] Network request is not possible now, as entitlements has not been received.");
            return false;
        }
        //check for server details
        if(true != serverDetailsReceived){
            hbfhc.dbjc(ownerClass,"[SDE] Network request is not possible now, as server details are not available.");
            return false;
        }
        return true;
    }

    /**
     * Checks only a past unlock and connectivity, then leaves the final answer to
     * idl.hbfhc.pqq().uxw().
     */
    public boolean isSraRequestPossible(){
        //check for container authorization
        if (true != instance.containerUnlocked) {
            hbfhc.dbjc(ownerClass,"[SRA] Network request not possible now, as container is not authorized once.");
            return false;
        }
        //check connection
        if (true != instance.connectivityChecker.tlske()) {
            hbfhc.dbjc(ownerClass,"[SRA] Network request not possible now, as internet is not connected.");
            return false;
        }
        return com.solmetro.gd.idl.hbfhc.pqq().uxw();
    }

    /**
     * loadApplicationConfig and fetchServerDetails consult this gate before starting the WAN IP
     * task; it also needs kwm() and EID activation.
     */
    public boolean isWanIpTaskPossible() {
        //check if the persona is enabled
        if(!PlatformInfo.isPersonaEnabled()){
            hbfhc.dbjc(ownerClass, "WAN IP network task not possible now, as BIS persona metadata is not enabled.");
            return false;
        }
        //check for server details
        if(!instance.serverDetailsReceived){
            hbfhc.dbjc(ownerClass, "WAN IP network task not possible now, as server details are not received.");
            return false;
        }
        //check for container authorization
        if (!instance.containerUnlocked) {
            hbfhc.dbjc(ownerClass,"WAN IP network task not possible now, as container is not unlock at least once.");
            return false;
        }
        //check for BIS status
        if(!isBisEntitled()) {
            hbfhc.dbjc(ownerClass,"WAN IP network task not possible now, as BIS entitlement is not received.");
            return false;
        }
        //check for BIS consent and EID infrastructure status
        if (!com.solmetro.gd.idl.hbfhc.pqq().kwm()) {
            hbfhc.dbjc(ownerClass, "WAN IP network task not possible now, BIS consent is not given.");
            return false;
        }
        if(!isEnterpriseIdActivated()){
            hbfhc.dbjc(ownerClass, "WAN IP network task not possible now, as EID infrastructure is not activated.");
            return false;
        }

        return true;
    }

    /**
     * Needs a geo reply in this process: a cached geoLocationEntitled restored by
     * loadEntitlementStatus is not enough, because geoEntitlementChecked starts false.
     */
    public boolean isBisEntitled(){
        return geoEntitlementChecked && instance.geoLocationEntitled;
    }

    public void fetchGeoLocationEntitlement(){
        hbfhc.wxau(ownerClass, "Fetch Geo Location Entitlement Update.");
        // The reply goes to geoEntitlementCallback; onReceive also calls this on unblock and on
        // UPDATE_ENTITLEMENTS.
        gdApi.getEntitlementVersions("com.garrobex.entitlement.geoanalytics",geoEntitlementCallback);
    }

    /**
     * Called only on the first geo reply; it writes true under the key only when preferences.qkduk
     * returns false for it.
     */
    private void upgradeKeyStoreStatus(){
        final com.solmetro.gd.whhmi.pmoiy preferences = ServiceRegistry.getPreferences();
        if(!preferences.qkduk("keyStoreUpgradeStatusKey")){
            preferences.dbjc("keyStoreUpgradeStatusKey", true);
        }
    }

    /**
     * Restores the last stored values and leaves a field at its default of true when its key is
     * absent. The checked flags are not set, so isBisEntitled and isAnalyticsEntitled stay false
     * until fresh replies arrive.
     */
    public void loadEntitlementStatus() {
        BISPreUnlockStorageManager bisPreUnlockStorageManager = ServiceRegistry.getPreUnlockStorageManager();
        boolean isAnalyticsEntitlementKeyExist = bisPreUnlockStorageManager.hasKey("AnalyticsEntitlementStatus");
        boolean isBISEntitlementKeyExist = bisPreUnlockStorageManager.hasKey(BISEntitlementKey);
        if(isAnalyticsEntitlementKeyExist) {
            analyticsEntitled = bisPreUnlockStorageManager.getBoolean("AnalyticsEntitlementStatus");
        }
        if (isBISEntitlementKeyExist) {
            geoLocationEntitled = bisPreUnlockStorageManager.getBoolean(BISEntitlementKey);
        }
    }

    public boolean isContainerUnlocked(){
        return containerUnlocked;
    }

    public boolean isBlocked(){
        return blocked;
    }

    /**
     * Asks containerState each time, unlike containerUnlocked, which only records that an
     * authorization happened at some point.
     */
    public Boolean isAuthorized() {
        return containerState.isAuthorized();
    }

    public Boolean isAnyEntitlementEnabled(){
        return geoLocationEntitled || analyticsEntitled;
    }

    /**
     * Example: after a geo grant (analytics checked, geo true) this returns true even if a later
     * analytics reply was empty, because geo alone satisfies isAnyEntitlementEnabled.
     */
    public Boolean isAnalyticsEntitled(){
        return analyticsEntitlementChecked && isAnyEntitlementEnabled() ;
    }

    public boolean isGeoLocationEntitled(){
        return instance.geoLocationEntitled;
    }

    public boolean isServerConfigured() {
        return serverConfigured;
    }

    public boolean isIncludeContainer(){
        return includeContainer;
    }

    /**
     * Returns false while no checker has been set, instead of failing as the gate methods would.
     */
    public boolean isConnected() {
        return connectivityChecker != null && connectivityChecker.tlske();
    }

    public hzzdh getCallbackHelper() {
        return callbackHelper;
    }

    public String getEnterpriseId() {
        // Unlike the getters below, only null triggers a reload here, not a blank value.
        if(enterpriseId == null) {
            this.loadApplicationConfig();
        }
        return enterpriseId;
    }

    public String getEecoId() {
        // A missing or blank value triggers a full config reload on every call until the config
        // provides one.
        if (eEcoId == null || eEcoId.trim().isEmpty()) {
            this.loadApplicationConfig();
        }
        return eEcoId;
    }

    public String getDeviceId() {
        if (deviceId == null || deviceId.trim().isEmpty()) {
            this.loadApplicationConfig();
        }
        return deviceId;
    }

    public String getBisIdentifier() {
        // Depends on AnalyticsFacade already holding a context.
        return PlatformInfo.getPackageName(AnalyticsFacade.getInstance().getContext());
    }

    public String getUserGuid() {
        if (userGuid == null || userGuid.trim().isEmpty()) {
            this.loadApplicationConfig();
        }
        return userGuid;
    }

    public String getTenantId() {
        if (tenantId == null || tenantId.trim().isEmpty()) {
            this.loadApplicationConfig();
        }
        return tenantId;
    }

    public String getContainerId() {
        if (containerId == null || containerId.trim().isEmpty()) {
            this.loadApplicationConfig();
        }
        return containerId;
    }

    public String getClientVersion(){
        return gdApi.getClientVersion();
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getGeoEntitlementId(){
        return "com.garrobex.entitlement.geoanalytics";
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A null intent or action is ignored without touching the executor.
        if(intent !=null){
            final String action = intent.getAction();
            if(action!=null){
                 ensureExecutorRunning();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ehnkx.qkduk(ownerClass,"Analytics Received a GD Event.");
                        switch (action) {
                            case "com.solmetro.gd.AUTHORIZED":
                                hbfhc.wxau(ownerClass, "Received GD Notification: State Changed - Authorized");
                                // Saved before clearing, so the resume path can tell whether this
                                // authorization ends a block.
                                boolean wasBlocked = blocked;
                                blocked = false;
                                // First authorization: set containerUnlocked, call
                                // preferences.dbjc() and onLaunch. No entitlement fetch is started
                                // from here.
                                if (!containerUnlocked) {
                                    containerUnlocked = true;
                                    com.solmetro.gd.whhmi.pmoiy preferences = ServiceRegistry.getPreferences();
                                    preferences.dbjc();
                                    if(listener != null)
                                        listener.onLaunch();
                                } else {
                                    // Resume: onResume, then onActive if analytics is entitled,
                                    // then a geo refetch if the app was blocked, then an SDE
                                    // request unless dbjc("SDERequest") is true.
                                    if (null != listener)
                                        listener.onResume();
                                    if(isAnalyticsEntitled()) {
                                        if (null != listener)
                                            listener.onActive();
                                    }
                                    if(wasBlocked){
                                        fetchGeoLocationEntitlement();
                                        hbfhc.jwxax(ownerClass, "Application gets Unblocked.");
                                    }
                                    //Check if SDE has been fetched on unblock/resume.
                                    if(true != com.solmetro.gd.rutan.hbfhc.tlske().dbjc("SDERequest")){
                                        //Request Server for SDE
                                        com.solmetro.gd.rutan.hbfhc.tlske().qkduk();
                                    }
                                }
                                break;
                            case "com.solmetro.gd.LOCKED":
                                // A missing bundle or reason skips the blocked handling and goes
                                // on to the SDE step below.
                                Bundle bundle = intent.getExtras();
                                if(bundle != null){
                                    GDAppResultCode stateChangeReason = (GDAppResultCode) bundle.get("com.solmetro.gd.LOCKED");
                                    hbfhc.wxau(ownerClass, "Received GD Notification: State Changed - Locked, Reason - " + (stateChangeReason == null ? "GDErrorNone" : stateChangeReason));
                                    if(stateChangeReason != null && stateChangeReason.equals(GDAppResultCode.GDErrorBlocked)){
                                        hbfhc.jwxax(ownerClass, "Application gets Blocked.");
                                        blocked = true;
                                        // True when no BIS entitlement has been cached in
                                        // pre-unlock storage.
                                        boolean isBISEntitlementCacheRemoved = !ServiceRegistry.getPreUnlockStorageManager().hasKey(BISEntitlementKey);
                                        // A block before any unlock, with a cached BIS
                                        // entitlement, is treated as a first launch. The break
                                        // then skips the SDE step below.
                                        if((!isContainerUnlocked()) && (!isBISEntitlementCacheRemoved)){
                                            hbfhc.wxau(ownerClass, "Container is unlocked once in Blocked state.");
                                            containerUnlocked = true;
                                            com.solmetro.gd.whhmi.pmoiy preferences = ServiceRegistry.getPreferences();
                                            preferences.dbjc();
                                            if(listener != null){
                                                listener.onLaunch();
                                            }
                                            break;
                                        }
                                    }
                                }else{
                                    hbfhc.wxau(ownerClass, "Received GD Notification: State Changed - Locked, Reason - GDErrorNone");
                                }
                                // Calls dbjc(false) on the SDE handler only when jcpqe() is true
                                // and dbjc("SDERequest") is not true.
                                com.solmetro.gd.rutan.hbfhc sdeHandler = com.solmetro.gd.rutan.hbfhc.tlske();
                                if (sdeHandler.jcpqe() && true != sdeHandler.dbjc("SDERequest")) {
                                    sdeHandler.dbjc(false);
                                }
                                break;
                            case "com.solmetro.gd.WIPED":
                                hbfhc.wxau(ownerClass, "Received GD Notification: Wiped");
                                // Delegates the wipe to whhmi.hbfhc.wxau().qkduk(); no field in
                                // this class is reset.
                                com.solmetro.gd.whhmi.hbfhc.wxau().qkduk();
                                break;
                            case "com.solmetro.gd.UPDATE_POLICY":
                                hbfhc.wxau(ownerClass, "Received GD Notification: Policy Update");
                                break;
                            case "com.solmetro.gd.UPDATE_SERVICES":
                                hbfhc.wxau(ownerClass, "Received GD Notification: Service Update");
                                // Server details are refreshed without the listener notification
                                // that entitlement changes trigger.
                                if(isAnalyticsEntitled()){
                                    fetchServerDetails(false);
                                }
                                break;
                            case "com.solmetro.gd.UPDATE_ENTITLEMENTS":
                                // Arrives only after reregisterAppStateCallbacks, since the first
                                // registration leaves this action out.
                                fetchGeoLocationEntitlement();
                                break;
                            case "com.solmetro.gd.UPDATE_CONFIG":
                                hbfhc.wxau(ownerClass, "Received GD Notification: Config Update");
                                loadApplicationConfig();
                                break;
                        }
                    }
                });
            }
        }
    }

    public void setConnectivityChecker(yfdke connectivityChecker) {
        this.connectivityChecker = connectivityChecker;
    }

    public void setListener(Platform.LifecycleListener listener) {
        this.listener = listener;
    }

    /**
     * Unregisters, disconnects the channel and reports 1015 through qkduk. Unlike the error event
     * handler, it leaves tokenPending and pushToken unchanged.
     */
    void onPushChannelTimeout() {
        hbfhc.dbjc(ownerClass, "Push Channel Timeout");
        gdApi.unregisterReceiver(pushReceiver);
        hbfhc.wxau(ownerClass, "Unregistered push channel receiver");
        pushReceiverRegistered = false;
        PushChannel channel = pushChannel;
        if (channel != null) {
            channel.disconnect();
            hbfhc.wxau(ownerClass, "Disconnecting Push Channel");
        }
        if (tokenCallback != null) {
            ((hzzdh) tokenCallback).qkduk(1015);
        }
    }

    //GNP token
    public void requestPushToken(final int attempt, final Platform.EventMarker callback) {
        // The callback is stored before the availability check, so results from a retry still
        // reach it.
        this.tokenCallback = callback;
        hbfhc.wxau(ownerClass, "Generating GNP Token");
        // Example: called with attempt 0 while no push channel is available, it checks at 0, 10,
        // 20, 30 and 40 s. The fifth check (attempt 4, 4+1 >= 5) gives up and reports 1003.
        if (GDConnectivityManager.getActiveNetworkInfo().isPushChannelAvailable()) {
            hbfhc.wxau(ownerClass, "Push channel is available, Connecting...");
            // One PushChannel is created and reused for all later requests.
            if (pushChannel == null) {
                pushChannel = new PushChannel("app.com.blackberry.analytics");
            }
            if (true != pushReceiverRegistered){
                IntentFilter pushChannelFilter = pushChannel.prepareIntentFilter();
                gdApi.registerReceiver(pushReceiver, pushChannelFilter);
                hbfhc.wxau(ownerClass, "Registered push channel receiver");
                pushReceiverRegistered = true;
            }
            pushChannel.connect();
            tokenPending = true;

            ensureExecutorRunning();
            // If neither a token nor an error event arrives within 60 s, TokenTimeoutChecker runs
            // on the executor.
            tokenTimeoutTask = executor.schedule(new TokenTimeoutChecker(this), 60000L, TimeUnit.MILLISECONDS);
        }
        else{
            if (5 <= attempt + 1){
                hbfhc.dbjc(ownerClass,"Push Channel is not reachable. All channel request retries completed.");
                if(callback != null){
                    ((hzzdh) tokenCallback).qkduk(1003);
                }
            }
            else{
                hbfhc.wxau(ownerClass, "Push channel is not available, Proceeding to retry with delay [10000]ms");
                ensureExecutorRunning();
                executor.schedule(new Runnable(){
                    @Override
                    public void run() {
                        requestPushToken(attempt + 1,callback);
                    }
                }, 10000L, TimeUnit.MILLISECONDS);
            }
        }
    }

    public void closePushChannel() {
        // Clears the token even when no channel exists; receiver registration and any pending
        // timeout stay as they are.
        pushToken ="";
        if (pushChannel != null) {
            hbfhc.wxau(ownerClass,"close push channel");
            pushChannel.disconnect();
        }
    }

    public void setIncludeContainer(boolean value){
        hbfhc.wxau(ownerClass,String.format("Update include container flag : %b",value));
        includeContainer = value;
    }

    private void fetchServerDetails(boolean isNeedToNotifyEntitlement) {
        // Reloads the application config first, so the ids are fresh before any listener is
        // notified.
        hbfhc.wxau(ownerClass, "Fetch Server Details.");
        //get the service provider list
        loadApplicationConfig();

        List<GDServiceProvider> gdServiceProviders = gdApi.getServiceProvidersFor("com.garrobex.gdservice.analytics", "1.0.0.0", GDServiceType.GD_SERVICE_TYPE_SERVER);

        if (gdServiceProviders != null && true != (gdServiceProviders.isEmpty())) {
            for (GDServiceProvider gdServiceProvider : gdServiceProviders) {
                // Providers that are null, or whose identifier yfdke.qkduk accepts, are skipped.
                if (gdServiceProvider != null && true != com.solmetro.gd.whhmi.yfdke.qkduk(gdServiceProvider.getIdentifier())) {
                    // check the service identifier & version
                    String identifier = gdServiceProvider.getIdentifier();

                    boolean isBIS = "com.garrobex.entitlement.geoanalytics".equalsIgnoreCase(identifier) && "1.0.0.0".equalsIgnoreCase(gdServiceProvider.getVersion());

                    boolean isAnalytics = !isBIS && "com.garrobex.gdservice-entitlement.analytics".equalsIgnoreCase(identifier) && "1.0.0.0".equalsIgnoreCase(gdServiceProvider.getVersion());

                    if (isAnalytics || isBIS) {
                        List<GDAppServer> serverClusters = gdServiceProvider.getServerCluster();
                        String serviceType = "";
                        if (serverClusters != null && true != (serverClusters.isEmpty())) {
                            for (GDAppServer appServer : serverClusters) {
                                if (null != appServer) {
                                    // Priority 1 carries the analytics server and priority 2 the
                                    // BIS SDE server; other priorities are ignored. With several
                                    // entries of the same priority, the last one wins.
                                    switch (appServer.priority) {
                                        case 1:
                                            ehnkx.qkduk(ownerClass, "Analytics base URL: " + appServer.server + " with priority: " + appServer.priority + "and port number: " + appServer.port);
                                            String url = appServer.server;
                                            int port = appServer.port;

                                            // Example: server "host" with port 443 stores the pair
                                            // in mjbm and fwwhw and sets serverConfigured to true.
                                            // A port of 0 keeps the earlier stored pair and sets
                                            // serverConfigured to false.
                                            if (!com.solmetro.gd.whhmi.yfdke.qkduk(url) && 0 < port) {
                                                //  Both the server details is available. Server configured.
                                                serverConfigured = true;
                                                //save server details
                                                mjbm.dbjc(url, port);
                                                com.solmetro.gd.fwwhw.hbfhc.dbjc(url, port);

                                            } else {
                                                serverConfigured = false;
                                                hbfhc.jwxax(ownerClass, "Continuing with previous server details.");
                                                ehnkx.qkduk(ownerClass, "Previous server details: " + mjbm.hbfhc.jwxax);
                                            }
                                            break;
                                        case 2: // priority 2 is the BIS SDE url
                                            ehnkx.qkduk(ownerClass, "BIS SDE base URL: " + appServer.server + " with priority: " + appServer.priority + "and port number: " + appServer.port);
                                            com.solmetro.gd.rutan.hbfhc.tlske().dbjc(appServer.server, appServer.port);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        } else {
                            // serviceType is used only in the message below.
                            if (isBIS) {
                                serviceType = "BIS";
                            } else if (isAnalytics) {
                                serviceType = "Analytics";
                            }
                            hbfhc.wxau(ownerClass, "Server cluster not found for provider: " + serviceType);
                        }
                    }
                }
            }
        }else{
            hbfhc.wxau(ownerClass, "Server Details not found on UEM, using default server URL.");
        }
        // Set whether or not a provider was found, so the SDE gate then relies on the stored
        // defaults.
        serverDetailsReceived = true;
        if(isNeedToNotifyEntitlement) {
            if (null != listener)
                listener.onActive();
        }
        //Update WAN IP and full SDE if BIS entitled.
        if(instance.geoLocationEntitled && PlatformInfo.isPersonaEnabled()) {
            if(isWanIpTaskPossible()) {
                com.solmetro.gd.idl.hbfhc.pqq().glwwi();
            }
            com.solmetro.gd.rutan.hbfhc.tlske().qkduk();
        }
    }

}
