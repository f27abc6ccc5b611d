// Stand-in for the secure-container SDK runtime: one provider of a service, as the runtime's
// service discovery reports it (held in memory by GDAndroid).
package com.solmetro.gd;

public class GDServiceProvider {

    private final String identifier;
    private final String version;
    private final String address;
    private final String serviceId;
    private final String serviceVersion;
    private final GDServiceType type;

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

    boolean provides(String id, String ver, GDServiceType serviceType) {
        return serviceId.equals(id) && serviceVersion.equals(ver) && type == serviceType;
    }
}
