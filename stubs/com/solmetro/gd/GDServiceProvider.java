// Stand-in for the secure-container SDK runtime: one provider of a service, as the runtime's
// service discovery reports it (held in memory by GDAndroid).
package com.solmetro.gd;

import java.util.ArrayList;
import java.util.List;

public class GDServiceProvider {

    private final String identifier;
    private final String version;
    private final String address;
    private final String serviceId;
    private final String serviceVersion;
    private final GDServiceType type;
    private final List<GDAppServer> serverCluster = new ArrayList<>();

    public GDServiceProvider(String identifier, String version, String address,
                             String serviceId, String serviceVersion, GDServiceType type) {
        this.identifier = identifier;
        this.version = version;
        this.address = address;
        this.serviceId = serviceId;
        this.serviceVersion = serviceVersion;
        this.type = type;
    }

    /** The provider's entitlement identifier. */
    public String getIdentifier() {
        return identifier;
    }

    /** The provider's entitlement version. */
    public String getVersion() {
        return version;
    }

    /** The address (application id) a GDServiceClient sends to. */
    public String getAddress() {
        return address;
    }

    /** The servers of a server-type service, as the enterprise publishes them. */
    public List<GDAppServer> getServerCluster() {
        return new ArrayList<>(serverCluster);
    }

    public GDServiceProvider addServer(GDAppServer server) {
        serverCluster.add(server);
        return this;
    }

    boolean provides(String id, String ver, GDServiceType serviceType) {
        return serviceId.equals(id) && serviceVersion.equals(ver) && type == serviceType;
    }
}
