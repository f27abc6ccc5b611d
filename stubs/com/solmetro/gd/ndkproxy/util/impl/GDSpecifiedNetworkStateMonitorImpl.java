// Stand-in for the secure-container SDK runtime's monitor of given network transports (wifi,
// cellular...): it watches networks with those transports (Android's ConnectivityManager) and
// announces each change with its own action on GDLocalBroadcastManager.
package com.solmetro.gd.ndkproxy.util.impl;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDLocalBroadcastManager;

import java.util.concurrent.atomic.AtomicInteger;

public class GDSpecifiedNetworkStateMonitorImpl {

    private static final AtomicInteger instances = new AtomicInteger();

    private final String action = "com.solmetro.gd.SPECIFIED_NETWORK_CHANGED." + instances.incrementAndGet();
    private ConnectivityManager.NetworkCallback callback;

    public String getIntentActionForThisInstance() {
        return action;
    }

    /** Transports are NetworkCapabilities.TRANSPORT_* values. */
    public synchronized void startListenToNetworkInterfaces(int[] transports) {
        Context context = GDAndroid.getInstance().getApplicationContext();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        if (callback != null) {
            manager.unregisterNetworkCallback(callback);
        }
        NetworkRequest.Builder request = new NetworkRequest.Builder();
        for (int transport : transports) {
            request.addTransportType(transport);
        }
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                GDLocalBroadcastManager.getInstance().sendBroadcast(new Intent(action));
            }

            @Override
            public void onLost(Network network) {
                GDLocalBroadcastManager.getInstance().sendBroadcast(new Intent(action));
            }
        };
        manager.registerNetworkCallback(request.build(), callback);
    }
}
