/*
 * Callback through which a signing request client receives the peer's result.
 */
package com.solmetro.gt.icc;

public interface CertificateSigningRequestClientListener {
    /** The peer's answer to a signing request: the certificate on success. */
    void onCSRResponse(int code, String certificate, String application, String packageName, boolean success);
}
