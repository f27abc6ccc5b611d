/*
 * Client side of certificate signing: set one listener, then send a request ID with the
 * certificate subject fields.
 */
package com.solmetro.gt.icc;

public interface CertificateSigningRequestClient {
    void sendCSRRequest(String csrID, String cSubject, String cOrg, String cOrgUnit, String cLocality, String cStateOrProvinceName, String cCountry, String cEmail) throws GTServicesException;

    void setListener(CertificateSigningRequestClientListener listener) throws ListenerAlreadySetException;
}
