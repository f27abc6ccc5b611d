/*
 * Asks ConnectivityManager for the active network and its LinkProperties, then turns each DNS
 * server address into its textual form.
 */
package us.zoom.androidlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.InetAddress;
import java.util.List;

/** The DNS servers of the device's active network, as address strings. */
public class DnsServersDetector {
    @NonNull
    private final Context context;

    public DnsServersDetector(@NonNull Context context) {
        this.context = context;
    }

    /** Null when there is no active network or it has no link properties. */
    @Nullable
    public String[] getServers() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each lookup may give null; the chain carries the first null through to the null return
        // below.
        Network network = cm == null ? null : cm.getActiveNetwork();
        LinkProperties properties = network == null ? null : cm.getLinkProperties(network);
        if (properties == null) {
            return null;
        }
        List<InetAddress> dns = properties.getDnsServers();
        // An active network with no DNS servers gives an empty array, not null.
        String[] servers = new String[dns.size()];
        for (int i = 0; i < servers.length; i++) {
            // getHostAddress gives the address literal in numeric form, with no name lookup.
            servers[i] = dns.get(i).getHostAddress();
        }
        return servers;
    }
}
