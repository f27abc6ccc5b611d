// Stand-in for the secure-container SDK runtime's public API object. It holds, in memory, the
// container state (authorized for a local test identity, locked, wiped), the application policy
// and configuration pushed by the enterprise, the service providers the enterprise publishes, and
// the receivers the app registers for the runtime's state broadcasts. The secure container's
// files live under one private directory of the app. Started from the app's start
// (applicationInit), it starts the SDK's Java-layer jobs as the runtime's core does: the SDK
// context, the threat-detection engine, and, once authorized, the threat-detection policy (the
// application policy's "mtd" map of MTDPolicy values) applied to the sensors; and the ICC
// controller (inter-container communication), which it brings to the front on a peer's request;
// and the analytics engine (its holder filled, its services registered, app state and lifecycle
// joined), whose entitlements it answers from those the enterprise grants.
package com.solmetro.gd;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.garrobex.analytics.analyticsengine.StateUpdateTask;
import com.garrobex.bis.core.BlackberryAnalyticsCommon;
import com.garrobex.bis.core.Platform;
import com.garrobex.security.mtd.MTDManager;
import com.solmetro.gd.containerstate.ContainerState;
import com.solmetro.gd.utility.DynamicsSharedUserID;
import com.solmetro.gd.utility.GDUtilityImpl;
import com.garrobex.security.mtd.datacollection.DataCollectionManager;
import com.solmetro.gd.error.GDNotAuthorizedError;
import com.solmetro.gd.mtd.ConnectionRegistry;
import com.solmetro.gt.background.IccBackgroundListener;
import com.solmetro.gt.context.GTBaseContext;
import com.solmetro.gt.icc.AppControl;
import com.solmetro.gt.icc.FrontParams;
import com.solmetro.gt.icc.ICCControllerFactory;
import com.solmetro.gt.deviceid.BBDDeviceIDCallback;
import com.solmetro.gt.deviceid.control.DeviceIDControl;
import com.solmetro.gd.icc.GDServiceListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GDAndroid {

    public static final String GD_STATE_AUTHORIZED = "com.solmetro.gd.AUTHORIZED";
    public static final String GD_STATE_LOCKED = "com.solmetro.gd.LOCKED";
    public static final String GD_STATE_WIPED = "com.solmetro.gd.WIPED";
    public static final String GD_STATE_UPDATE_POLICY = "com.solmetro.gd.UPDATE_POLICY";
    public static final String GD_STATE_UPDATE_CONFIG = "com.solmetro.gd.UPDATE_CONFIG";

    private static final GDAndroid instance = new GDAndroid();

    private volatile Context applicationContext;
    private volatile boolean authorized;
    private volatile boolean wiped;
    /** The device ID shared by the container apps, once obtained. */
    private volatile String deviceId;
    private volatile String userId;
    private final Map<String, Object> policy = new ConcurrentHashMap<>();
    private final Map<String, Object> config = new ConcurrentHashMap<>();
    private final List<GDServiceProvider> providers = new CopyOnWriteArrayList<>();
    private final Map<String, GDServiceListener> serviceListeners = new ConcurrentHashMap<>();
    private final List<Registration> receivers = new CopyOnWriteArrayList<>();
    /** The entitlements the enterprise grants, with their versions. */
    private final Map<String, List<GDVersion>> entitlements = new ConcurrentHashMap<>();
    private int entitlementRequests;

    private static final class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    protected GDAndroid() {
    }

    public static GDAndroid getInstance() {
        return instance;
    }

    /** The runtime's start, from the app's start: binds it to the app and starts the SDK's jobs. */
    public void applicationInit(Context context) {
        applicationContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        GTBaseContext.getInstance().setContext(applicationContext);
        MTDManager.getInstance();
        if (applicationContext instanceof Application) {
            IccBackgroundListener.getInstance().register((Application) applicationContext);
        }
        ICCControllerFactory.getICCController(new AppControl() {
            @Override
            public void becomeForeground(FrontParams params) {
                bringToFront(params);
            }
        });
        startAnalytics();
        DeviceIDControl.getInstance().triggerObtainDeviceID(new BBDDeviceIDCallback() {
            @Override
            public void onDeviceID(String id) {
                deviceId = id;
            }
        });
    }

    /** The analytics engine's start: its holder, its services, the app state and lifecycle. */
    private void startAnalytics() {
        if (!(applicationContext instanceof Application)) {
            return;
        }
        com.garrobex.analytics.analyticsengine.DynamicsHolder.setAndroidApi(this);
        com.garrobex.analytics.analyticsengine.DynamicsHolder.setContainerState(new ContainerState());
        com.garrobex.analytics.analyticsengine.DynamicsHolder.setSharedUserId(new DynamicsSharedUserID());
        com.garrobex.analytics.analyticsengine.DynamicsHolder.setUtility(new GDUtilityImpl());
        com.garrobex.analytics.analyticsengine.BisCore.initialize((Application) applicationContext);
        StateUpdateTask analytics = StateUpdateTask.getInstance();
        Object lifecycle = BlackberryAnalyticsCommon.getInstance().getLifecycleCallbacks();
        if (lifecycle instanceof Platform.LifecycleListener) {
            analytics.setListener((Platform.LifecycleListener) lifecycle);
        }
        analytics.setConnectivityChecker(new com.solmetro.gd.oqpvt.yfdke());
        analytics.loadEntitlementStatus();
        analytics.registerAppStateCallbacks();
    }

    /** The runtime's version. */
    public String getClientVersion() {
        return "8.0.0-standin";
    }

    /** The enterprise grants the app an entitlement in these versions. */
    public void grantEntitlement(String entitlementId, String... versions) {
        List<GDVersion> list = new ArrayList<>();
        for (String version : versions) {
            list.add(new GDVersion(version));
        }
        entitlements.put(entitlementId, list);
    }

    /**
     * Answers (on the main thread) with the versions of the entitlement the enterprise grants:
     * none when it grants none; result -1 while the container is not authorized.
     */
    public void getEntitlementVersions(String entitlementId, final GDEntitlementVersionsRequestCallback callback) {
        final int requestId;
        synchronized (this) {
            requestId = ++entitlementRequests;
        }
        final int result = authorized ? 0 : -1;
        List<GDVersion> granted = entitlements.get(entitlementId);
        final List<GDVersion> versions = granted == null ? new ArrayList<GDVersion>() : new ArrayList<>(granted);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onReceivedEntitlementVersions(requestId, result, versions);
            }
        });
    }

    /** Delivers an intent to the receivers registered for its action. */
    public void sendBroadcast(final Intent intent) {
        final Context context = applicationContext;
        final List<BroadcastReceiver> targets = new ArrayList<>();
        for (Registration registration : receivers) {
            if (registration.filter.hasAction(intent.getAction())) {
                targets.add(registration.receiver);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : targets) {
                    receiver.onReceive(context, intent);
                }
            }
        });
    }

    /** A peer asked for this app in front: the activity it named, else the app's launcher. */
    private void bringToFront(FrontParams params) {
        Context context = applicationContext;
        if (params != null && params.getIntentToStart() != null) {
            try {
                params.getIntentToStart().send();
                return;
            } catch (PendingIntent.CanceledException e) {
                // the peer's item is gone: fall back to the launcher
            }
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(launch);
        }
    }

    /** Hands the current policy to the SDK's jobs (after authorize, policy updates, lock and wipe). */
    private void applyPolicy() {
        if (applicationContext == null) {
            return;
        }
        Object mtd = authorized ? policy.get("mtd") : null;
        if (mtd instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> values = (Map<String, Object>) mtd;
            ConnectionRegistry.getInstance().activate(values);
        } else {
            ConnectionRegistry.getInstance().deactivate();
        }
        DataCollectionManager.applySensorPolicy(applicationContext);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getApplicationId() {
        return applicationContext == null ? null : applicationContext.getPackageName();
    }

    public boolean isAuthorized() {
        return authorized;
    }

    /** The device ID shared by the container apps; null until obtained. */
    public String getDeviceId() {
        return deviceId;
    }

    public boolean isWiped() {
        return wiped;
    }

    /** Unlocks the container for a local identity and tells the registered receivers. */
    public void authorize(String localUserId) {
        if (localUserId == null || localUserId.isEmpty()) {
            throw new IllegalArgumentException("a user id is required");
        }
        userId = localUserId;
        config.put("userId", localUserId);
        if (!config.containsKey("enterpriseIdActivated")) {
            config.put("enterpriseIdActivated", Boolean.FALSE);
        }
        authorized = true;
        wiped = false;
        broadcast(GD_STATE_AUTHORIZED);
        applyPolicy();
        // ICC commands that came while the container was locked are handed over now
        ICCControllerFactory.getICCController(null).processPendingRequests();
        if (applicationContext instanceof Application) {
            // the entitlements of the authorized user reach the analytics engine
            StateUpdateTask.getInstance().fetchGeoLocationEntitlement();
        }
    }

    /** Locks the container: the API refuses until the next authorize. */
    public void lock() {
        authorized = false;
        broadcast(GD_STATE_LOCKED);
        applyPolicy();
    }

    /** Wipes the container: identity, policy, configuration and files are gone. */
    public void wipe() {
        authorized = false;
        wiped = true;
        userId = null;
        policy.clear();
        config.clear();
        File root = getContainerRoot();
        if (root != null) {
            deleteTree(root);
        }
        broadcast(GD_STATE_WIPED);
        applyPolicy();
    }

    /** The enterprise pushes a new application policy. */
    public void updateApplicationPolicy(Map<String, Object> newPolicy) {
        policy.clear();
        putAll(policy, newPolicy);
        broadcast(GD_STATE_UPDATE_POLICY);
        if (authorized) {
            applyPolicy();
        }
    }

    /** The enterprise pushes new application configuration values. */
    public void updateApplicationConfig(Map<String, Object> values) {
        putAll(config, values);
        broadcast(GD_STATE_UPDATE_CONFIG);
    }

    public Map<String, Object> getApplicationPolicy() {
        checkAuthorized();
        return new HashMap<>(policy);
    }

    public Map<String, Object> getApplicationConfig() {
        checkAuthorized();
        return new HashMap<>(config);
    }

    /** The enterprise publishes that the app at provider.getAddress() serves a service. */
    public void publishServiceProvider(GDServiceProvider provider, GDServiceListener listener) {
        providers.add(provider);
        serviceListeners.put(provider.getAddress(), listener);
    }

    public Vector<GDServiceProvider> getServiceProvidersFor(String serviceId, String version,
                                                            GDServiceType type) {
        checkAuthorized();
        Vector<GDServiceProvider> result = new Vector<>();
        for (GDServiceProvider provider : providers) {
            if (provider.provides(serviceId, version, type)) {
                result.add(provider);
            }
        }
        return result;
    }

    public GDServiceListener getServiceListener(String address) {
        return serviceListeners.get(address);
    }

    /** Registers a receiver; one already registered is refused (IllegalStateException). */
    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        for (Registration registration : receivers) {
            if (registration.receiver == receiver) {
                throw new IllegalStateException("the receiver is already registered");
            }
        }
        receivers.add(new Registration(receiver, filter));
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        for (Registration registration : receivers) {
            if (registration.receiver == receiver) {
                receivers.remove(registration);
            }
        }
    }

    /** The secure container's root; null before init. */
    public File getContainerRoot() {
        Context context = applicationContext;
        return context == null ? null : context.getDir("gd_container", Context.MODE_PRIVATE);
    }

    private void checkAuthorized() {
        if (!authorized) {
            throw new GDNotAuthorizedError("the container is not authorized");
        }
    }

    private void broadcast(final String action) {
        final Context context = applicationContext;
        final List<BroadcastReceiver> targets = new ArrayList<>();
        for (Registration registration : receivers) {
            if (registration.filter.hasAction(action)) {
                targets.add(registration.receiver);
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : targets) {
                    receiver.onReceive(context, new Intent(action));
                }
            }
        });
    }

    private static void putAll(Map<String, Object> target, Map<String, Object> values) {
        if (values == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
