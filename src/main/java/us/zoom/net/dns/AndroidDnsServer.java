/*
 * Builds a new resolver from the device's currently detected DNS servers on every call, so nothing
 * is cached between queries, and runs one query through it.
 */
package us.zoom.net.dns;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import us.zoom.androidlib.util.DnsServersDetector;

public class AndroidDnsServer {

    private static final String TAG = "AndroidDnsServer";

    public static @Nullable List<Record> query(@NonNull Context ctx, String domain, int type) {
        return getDnsResolver(ctx).resolve(domain, type);
    }

    public static @NonNull IResolver getDnsResolver(@Nullable Context ctx) {
        // With no context the resolver has no servers, so resolve returns null before request is
        // ever reached.
        if (ctx == null) {
            // return an empty resolver
            return new DnsResolver(new String[]{}) {
                @Override
                protected @Nullable DnsResponse request(@NonNull String DNSAddress, @NonNull String domain,
                        int type) {
                    return null;
                }
            };
        }
        String[] servers = new DnsServersDetector(ctx).getServers();
        // A null server list becomes an empty one, which again makes resolve return null.
        if (servers == null) {
            servers = new String[0];
        }
        return new DnsUdpResolver(servers);
    }
}
