/*
 * Server side of certificate signing: set one listener, then answer each request by its ID with a
 * status and certificate.
 */
package com.solmetro.gt.icc;

public interface CertificateSigningRequestServer {
    void sendCSRResponse(String id, int statusCode, String newCertB64) throws GTServicesException;

    void setListener(CertificateSigningRequestServerListener listener) throws ListenerAlreadySetException;
}
