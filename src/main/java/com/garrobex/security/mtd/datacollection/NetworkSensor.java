/*
 * Reports network connectivity changes as broadcast-driven events. start creates the active and
 * per-transport network monitors, registers a local broadcast receiver for their intent actions,
 * and obtains the connectivity, Wi-Fi and telephony services. When either monitor broadcasts, the
 * receiver runs collectNetworks and then report. collectNetworks stores the transport names from
 * NetworkTypeResolver in lastTypes and appends per-network maps from NetworkInfoCollector to
 * networkDetails. report sends the names and each detail map through api, then clears the details.
 */
package com.garrobex.security.mtd.datacollection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;


import com.solmetro.gd.GDLocalBroadcastManager;
import com.solmetro.gd.ndkproxy.util.impl.GDActiveNetworkStateMonitorImpl;
import com.solmetro.gd.ndkproxy.util.impl.GDSpecifiedNetworkStateMonitorImpl;
import com.solmetro.gd.ndkproxy.util.impl.NetworkStateMonitorSettings;
import com.solmetro.gd.net.impl.DataConnectivityCheckResult;
import com.solmetro.gd.qkz.hbfhc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class NetworkSensor extends AbstractSensor {
    private static final String Category = "DCNS";
    private static NetworkSensor instance = null;
    /**
     * Detail maps accumulate here across collectNetworks calls until report sends and clears them.
     * The list is created on the first collection.
     */
    private List<HashMap<String, Object>> networkDetails  = null;
    private ConnectivityManager connectivityManager = null;
    private WifiManager wifiManager = null;
    private TelephonyManager telephonyManager = null;
    private NetworkChangeReceiver receiver;
    private GDActiveNetworkStateMonitorImpl activeMonitor;
    private GDSpecifiedNetworkStateMonitorImpl specifiedMonitor;
    private NetworkTypeResolver transportResolver;
    private NetworkInfoCollector detailProvider;
    /**
     * Transport names from the latest collectNetworks. The empty array set in the constructor
     * means report sends no connectivity event before the first collection.
     */
    private String[] lastTypes;

    protected NetworkSensor() {
        this.sensorId = SensorType.NETWORKING_SENSOR.getCode();
        // The receiver is created once, so every start and stop registers and unregisters the same
        // object.
        this.receiver = new NetworkChangeReceiver();
        this.lastTypes = new String[0];
    }

    class NetworkChangeReceiver extends BaseReceiver {
        private final String tag = NetworkChangeReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            hbfhc.dbjc(new Throwable(), tag, "");

            if (intent == null)
                return;
            long now = System.currentTimeMillis();
            hbfhc.dbjc(Category, "");
            // react only to broadcasts from this sensor's network monitors
            if (NetworkSensor.this.activeMonitor.getIntentActionForThisInstance().equals(intent.getAction()) ||
                    NetworkSensor.this.specifiedMonitor.getIntentActionForThisInstance().equals(intent.getAction())){
                // This path calls collectNetworks directly rather than collect, so lastPollTime is
                // not refreshed. report stamps its events with the time of the last collect call.
                NetworkSensor.this.collectNetworks();
                NetworkSensor.this.report();
            }
        }
    }

    /**
     * Get Network Sensor singleton instance.
     *
     * @return Sensor instance
     */
    static NetworkSensor getInstance() {
        if(NetworkSensor.instance == null)
            NetworkSensor.instance = new NetworkSensor();
        return NetworkSensor.instance;
    }

    /**
     * Collect this sensor information.
     */
    @SuppressLint("MissingPermission")
    private synchronized void collectNetworks() {
        hbfhc.dbjc(new Throwable(), Category, "");
        // The connectivity manager is assigned near the end of start, so a call before then is
        // logged and returns without changing lastTypes or networkDetails.
        if(connectivityManager == null) {
            hbfhc.dbjc(new Throwable(),
                    Category, "");
            return;
        }
        Network[] networks = connectivityManager.getAllNetworks();
        DataConnectivityCheckResult walledGardenCheckResult = null;
        Network activeNetwork = connectivityManager.getActiveNetwork();
        // The walled-garden result is read only when an active network exists. Without one, or
        // when the monitor gives no result, lastTypes becomes the single value none.
        if(activeNetwork != null) {
            walledGardenCheckResult = activeMonitor.getActiveNetworkInfo(false).getWalledGardenCheckResult();
        }
        if(walledGardenCheckResult != null) {
            lastTypes = transportResolver.resolveTypes(walledGardenCheckResult);
        } else {
            lastTypes = new String[1];
            lastTypes[0] = "none";
        }

        if(networkDetails == null) {
            networkDetails = new ArrayList<>();
        }
        // Per-network details are gathered only when the type list is anything other than exactly
        // [none]; for example, [mobile, walled_garden] still collects each network.
        if(lastTypes.length != 1 || !lastTypes[0].equals("none")) {
            for (int i = 0; i < networks.length; i++) {
                Network network = networks[i];
                HashMap<String, Object> details = detailProvider.getNetworkDetails(network);
                if(!details.isEmpty()) {
                    networkDetails.add(details);
                }
            }
        }
    }

    /**
     * Stops the sensor and unregister listener
     */
    @Override
    public void stop(Context ctx) {
        hbfhc.dbjc(Category, "");
        // The receiver is unregistered only while running is set, before super.stop runs.
        if (this.running) {
            GDLocalBroadcastManager.getInstance().unregisterReceiver(receiver);
        }
        super.stop(ctx);
    }

    /**
     * Gather network sensor data.
     */
    @Override
    public void collect() {
        // Does nothing unless running; otherwise it records the poll time that report uses and
        // collects.
        if(this.running) {
            this.lastPollTime = System.currentTimeMillis();
            hbfhc.dbjc(Category, "");
            this.collectNetworks();
        }
    }

    /**
     * Report the gathered network sensor data.
     */
    @Override
    public void report() {
        hbfhc.dbjc(Category, "");
        // Locks the same monitor as the synchronized collectNetworks, so a report never
        // interleaves with a collection.
        synchronized (this) {
            // don't report if stopped while executing
            if (!this.running) {
                return;
            } else {
                // The type list is sent on every report, even when it equals the previous one.
                if (this.lastTypes != null && this.lastTypes.length > 0) {
                    NetworkSensor.api.dbjc(this.lastPollTime,
                            "networkConnectivityChange",
                            this.lastTypes);
                }
                if(this.networkDetails != null && !this.networkDetails.isEmpty()) {
                    for (HashMap<String, Object> details : this.networkDetails) {
                        if(!details.isEmpty()) {
                            NetworkSensor.api.dbjc(this.lastPollTime, "networkDetails", details);
                        }
                    }
                    // Clearing after sending keeps each detail map from being reported twice;
                    // lastTypes is not cleared.
                    this.networkDetails.clear();
                }
            }
        }
    }

    /**
     * Start the Network Change Receiver
     */
    @Override
    public void start(Context ctx) throws Exception {
        super.start(ctx);
        hbfhc.dbjc(new Throwable(), Category, "");

        // initialising GD classes
        NetworkStateMonitorSettings settings = new NetworkStateMonitorSettings();
        // Asks the active monitor to run a walled-garden check on network changes; collectNetworks
        // reads that result.
        settings.executeWalledGardenCheckWhenNetworkChanged = true;
        // Both monitors are created once and reused on later starts, while interface listening is
        // started again on each start.
        if(this.activeMonitor == null) {
            this.activeMonitor = new GDActiveNetworkStateMonitorImpl(settings);
        }

        // The five transports listened to match the five names NetworkTypeResolver can report.
        int[] transports = {
                NetworkCapabilities.TRANSPORT_CELLULAR,
                NetworkCapabilities.TRANSPORT_WIFI,
                NetworkCapabilities.TRANSPORT_ETHERNET,
                NetworkCapabilities.TRANSPORT_VPN,
                NetworkCapabilities.TRANSPORT_BLUETOOTH
        };

        if(this.specifiedMonitor == null) {
            this.specifiedMonitor = new GDSpecifiedNetworkStateMonitorImpl();
        }
        // starting GD network monitor
        this.specifiedMonitor.startListenToNetworkInterfaces(transports);

        IntentFilter filters = new IntentFilter();
        // The receiver is registered only if at least one monitor reports a non-empty intent
        // action; otherwise no broadcast reaches it.
        boolean register = false;

        // registering broadcast receivers
        if (this.activeMonitor.getIntentActionForThisInstance().length() > 0) {
            filters.addAction(this.activeMonitor.getIntentActionForThisInstance());
            register = true;
        }

        if (this.specifiedMonitor.getIntentActionForThisInstance().length() > 0) {
            filters.addAction(this.specifiedMonitor.getIntentActionForThisInstance());
            register = true;
        }

        if (register) {
            GDLocalBroadcastManager.getInstance().registerReceiver(this.receiver, filters);
        }

        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.telephonyManager = (TelephonyManager) this.context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

        // Both helpers are created on the first start and keep the managers obtained then.
        if(transportResolver == null) {
            transportResolver = new NetworkTypeResolver(connectivityManager);
        }
        if(detailProvider == null) {
            detailProvider = new NetworkInfoCollector(context,
                    connectivityManager, telephonyManager, wifiManager);
        }
    }

    @Override
    public float getFrequency(){
        // Zero frequency; this sensor's collections are triggered by the monitors' broadcasts
        // through the receiver.
        return 0;
    }

}
