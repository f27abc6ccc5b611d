// Stand-in for the secure-container SDK runtime: the ICC service client. Instead of crossing to
// another container app it hands the request, in this process, to the listener registered for the
// provider's address, and refuses while the container is not authorized.
package com.solmetro.gd.icc;

import com.solmetro.gd.GDAndroid;

import java.util.concurrent.atomic.AtomicLong;

public final class GDServiceClient {

    private static final AtomicLong nextRequest = new AtomicLong(1);

    private GDServiceClient() {
    }

    /**
     * Sends method(params) of service/version to the app at address; returns the request id.
     */
    public static String sendTo(String address, String service, String version, String method,
                                Object params, String[] attachments,
                                GDICCForegroundOptions option) throws GDServiceException {
        GDAndroid gd = GDAndroid.getInstance();
        if (!gd.isAuthorized()) {
            throw new GDServiceException("container not authorized");
        }
        if (address == null || service == null || method == null) {
            throw new GDServiceException("address, service and method are required");
        }
        GDServiceListener peer = gd.getServiceListener(address);
        if (peer == null) {
            throw new GDServiceException("no application at address " + address);
        }
        String requestID = "req-" + nextRequest.getAndIncrement();
        peer.onReceiveMessage(gd.getApplicationId(), service, version, method, params,
                attachments, requestID);
        return requestID;
    }
}
