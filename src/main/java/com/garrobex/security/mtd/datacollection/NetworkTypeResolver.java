/*
 * Turns the device's current networks into an ordered list of transport names for NetworkSensor.
 * resolveTypes names the active network's transport first, then those of the other networks, and
 * drops duplicates through a LinkedHashSet. It then appends a walled_garden or unknown_outage
 * marker taken from the supplied check result. With no active network or no recognized transport,
 * it returns just none.
 */
package com.garrobex.security.mtd.datacollection;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.solmetro.gd.net.impl.DataConnectivityCheckResult;
import com.solmetro.gd.net.impl.DataConnectivityType;

import java.util.LinkedHashSet;
import java.util.Set;

public class NetworkTypeResolver {
    private ConnectivityManager connectivityManager;

    public NetworkTypeResolver(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    /**
     * Retrieve all active network transport types and add walled garden
     * or unknown otherwise
     *
     * @param walledGardenCheckResult result of the walled garden check of the active network
     * @return A String array representing all identified transport types
     */
    @SuppressLint("MissingPermission")
    public String[] resolveTypes(DataConnectivityCheckResult walledGardenCheckResult) {
        // Insertion order puts the active network's name first, and duplicates collapse, so two
        // Wi-Fi networks give one wifi.
        Set<String> types = new LinkedHashSet<>();

        Network activeNetwork = connectivityManager.getActiveNetwork();

        if(activeNetwork != null) {
            Network[] networks = connectivityManager.getAllNetworks();

            addTransportType(types, activeNetwork);

            for (int i = 0; i < networks.length; i++) {
                Network network = networks[i];
                // This is a reference comparison. If the active network comes back as a different
                // object, the set still drops its repeated name.
                if (network != activeNetwork) {
                    addTransportType(types, network);
                }
            }
        }

        if (types.isEmpty()) {
            types.add("none");
        } else {
            // Reached only when a transport was found, and then walledGardenCheckResult must be
            // non-null; other results add no marker. For example, active cellular plus Wi-Fi
            // behind a captive portal gives [mobile, wifi, walled_garden].
            DataConnectivityType result = walledGardenCheckResult.getResult();
            if(result == DataConnectivityType.DC_CAPTIVE_PORTAL) {
                types.add("walled_garden");
            } else if  (result == DataConnectivityType.DC_UNKNOWN) {
                types.add("unknown_outage");
            }
        }

        return types.toArray(new String[types.size()]);
    }

    @SuppressLint("MissingPermission")
    private void addTransportType(Set<String> types, Network network) {
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        // The first matching transport wins, in the order wifi, mobile, ethernet, vpn, bluetooth.
        // A metered active Wi-Fi falls through to the later checks, so a device whose only network
        // is metered Wi-Fi adds nothing here and gets [none].
        if(capabilities == null) {
            return;
        }
        // Wi-Fi is not counted when it is the active network and that network is metered
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                && (!network.equals(connectivityManager.getActiveNetwork())
                || !connectivityManager.isActiveNetworkMetered())) {
            types.add("wifi");
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            types.add("mobile");
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            types.add("ethernet");
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            types.add("vpn");
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            types.add("bluetooth");
        }
    }
}
