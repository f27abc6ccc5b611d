// Stand-in for the secure-container SDK runtime: the answer to an entitlement-versions request (result 0 is success;
// the list holds the versions of the entitlement the enterprise grants, empty when none).
package com.solmetro.gd;

import java.util.List;

public interface GDEntitlementVersionsRequestCallback {
    void onReceivedEntitlementVersions(int requestId, int result, List<GDVersion> versions);
}
