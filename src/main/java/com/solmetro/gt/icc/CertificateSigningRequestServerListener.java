/*
 * Callback by which a container serving certificate signing learns of a peer's signing request and
 * accepts or declines it.
 */
package com.solmetro.gt.icc;

public interface CertificateSigningRequestServerListener {
    /** A peer asks for a certificate to be signed; the answer says whether the app takes it. */
    boolean onReceiveCertificateSigningRequest(String application, String appId, String appName, String appVersion,
                                               String appLocalAddress, String csr, String upn, String csrToken);
}
