/*
 * Holds a server list and a timeout in seconds, and asks the servers in list order through the
 * subclass's request until one of them answers.
 */
package us.zoom.net.dns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class DnsResolver implements IResolver{

    /**
     * DNS域名服务器地址
     */
    private @NonNull
    List<String> servers;

    /**
     * 超时时间
     */
    protected final int timeout;

    public DnsResolver(@NonNull String[] servers) {
        this(servers, 10);
    }

    public DnsResolver(@NonNull String[] servers, int timeout) {
        this.servers = Arrays.asList(servers);
        // A timeout of zero or below falls back to 10, so both 0 and -5 become 10.
        this.timeout = timeout > 0 ? timeout : 10;
    }

    DnsResolver(@NonNull List<String> servers) {
        this.servers = servers;
        this.timeout = 10;
    }

    @Nullable
    protected abstract DnsResponse request(@NonNull String DNSAddress, @NonNull String domain, int type);

    @Override
    public @Nullable List<Record> resolve(@NonNull String domain, int type) {
        // No servers gives null, while servers that all fail give an empty list.
        if (servers.size() == 0) {
            return null;
        }
        List<Record> ret = new ArrayList<>();
        for (int i = 0; i < servers.size(); i++) {
            DnsResponse response = request(servers.get(i), domain, type);
            // The first non-null response ends the loop even if it holds no records: with servers
            // a, b and c, if a fails and b answers, c is never asked.
            if (response != null) {
                ret.addAll(response.getRecords());
                break;
            }
        }
        return ret;
    }
}
