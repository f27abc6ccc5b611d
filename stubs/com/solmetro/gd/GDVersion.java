// Stand-in for the secure-container SDK runtime: an entitlement version ("1.0.0.0").
package com.solmetro.gd;

public class GDVersion {
    private final String version;

    public GDVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return version;
    }
}
