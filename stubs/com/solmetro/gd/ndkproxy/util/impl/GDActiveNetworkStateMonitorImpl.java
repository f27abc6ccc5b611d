// Stand-in for the secure-container SDK runtime's active-network monitor: it watches the device's
// default network (Android's ConnectivityManager), announces each change with its own action on
// GDLocalBroadcastManager, and answers the walled-garden check from the network's capabilities
// (captive portal, validated, none).
package com.solmetro.gd.ndkproxy.util.impl;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDLocalBroadcastManager;
import com.solmetro.gd.net.impl.DataConnectivityCheckResult;
import com.solmetro.gd.net.impl.DataConnectivityType;

import java.util.concurrent.atomic.AtomicInteger;

public class GDActiveNetworkStateMonitorImpl {

    private static final AtomicInteger instances = new AtomicInteger();

    private final String action = "com.solmetro.gd.ACTIVE_NETWORK_CHANGED." + instances.incrementAndGet();
    private final NetworkStateMonitorSettings settings;
    private volatile DataConnectivityCheckResult lastCheck;

    /** The active network and the last walled-garden check. */
    public final class ActiveNetworkInfo {
        public DataConnectivityCheckResult getWalledGardenCheckResult() {
            return lastCheck;
        }
    }

    public GDActiveNetworkStateMonitorImpl(NetworkStateMonitorSettings settings) {
        this.settings = settings;
        Context context = GDAndroid.getInstance().getApplicationContext();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                    changed();
                }

                @Override
                public void onLost(Network network) {
                    changed();
                }
            });
        }
    }

    public String getIntentActionForThisInstance() {
        return action;
    }

    /** recheck: run the walled-garden check now. */
    public ActiveNetworkInfo getActiveNetworkInfo(boolean recheck) {
        if (recheck || lastCheck == null) {
            lastCheck = check();
        }
        return new ActiveNetworkInfo();
    }

    private void changed() {
        if (settings.executeWalledGardenCheckWhenNetworkChanged) {
            lastCheck = check();
        }
        GDLocalBroadcastManager.getInstance().sendBroadcast(new Intent(action));
    }

    private static DataConnectivityCheckResult check() {
        Context context = GDAndroid.getInstance().getApplicationContext();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager == null ? null : manager.getActiveNetwork();
        if (network == null) {
            return new DataConnectivityCheckResult(DataConnectivityType.DC_NOT_CONNECTED);
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
        if (capabilities == null) {
            return new DataConnectivityCheckResult(DataConnectivityType.DC_UNKNOWN);
        }
        if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)) {
            return new DataConnectivityCheckResult(DataConnectivityType.DC_CAPTIVE_PORTAL);
        }
        if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            return new DataConnectivityCheckResult(DataConnectivityType.DC_CONNECTED);
        }
        return new DataConnectivityCheckResult(DataConnectivityType.DC_UNKNOWN);
    }
}
