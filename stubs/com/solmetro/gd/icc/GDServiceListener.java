// Stand-in for the secure-container SDK runtime: the receiving side of an ICC service request,
// registered for a provider address with GDAndroid (in the real runtime, the peer app's service).
package com.solmetro.gd.icc;

public interface GDServiceListener {

    void onReceiveMessage(String application, String service, String version, String method,
                          Object params, String[] attachments, String requestID);
}
