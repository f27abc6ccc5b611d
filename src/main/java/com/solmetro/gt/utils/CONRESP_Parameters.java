package com.solmetro.gt.utils;

import java.util.Map;

/**
 * The annotations of a connect response (CON_RESP). An error carries code and message; an auth
 * answer carries the peer's public key and the secure package; a connect answer the server
 * certificate and port. isAuth and isConnect are left to the reader to set.
 */
public class CONRESP_Parameters {
    public Integer code;
    public String message;
    public boolean authError;
    public String requestId;
    public byte[] clientPublic;
    public String clientPublicHash;
    public byte[] securePackage;
    public byte[] serverCert;
    public Integer port;
    public boolean isAuth;
    public boolean isConnect;
    public String gdwear_nodeID;
    public int sequenceNumber;
    public String sequenceNumberHash;
    public Boolean enterpriseUserMatch;
    public Boolean strictEnterpriseUserMatch;
    public Boolean authEnterpriseUserMatch;
    public String featureSet;
    public String migrationEnrolAddress;

    public static CONRESP_Parameters getInstance(Map<String, Object> annotations) {
        CONRESP_Parameters p = new CONRESP_Parameters();
        p.code = Annotations.get(annotations, "code", Integer.class);
        p.message = Annotations.get(annotations, "message", String.class);
        // Boolean.TRUE.equals treats null (absent or non-Boolean) as false, so authError is true
        // only for a stored Boolean true.
        p.authError = Boolean.TRUE.equals(Annotations.get(annotations, "authError", Boolean.class));
        p.requestId = Annotations.get(annotations, "requestId", String.class);
        p.clientPublic = Annotations.get(annotations, "clientPublic", byte[].class);
        p.clientPublicHash = Annotations.get(annotations, "clientPublicHash", String.class);
        p.securePackage = Annotations.get(annotations, "securePackage", byte[].class);
        p.serverCert = Annotations.get(annotations, "serverCert", byte[].class);
        p.port = Annotations.get(annotations, "port", Integer.class);
        p.gdwear_nodeID = Annotations.get(annotations, "gdwear_nodeID", String.class);
        Integer sequence = Annotations.get(annotations, "sequenceNumberKey", Integer.class);
        // Same defaulting as the request: a missing sequence number reads as 0.
        p.sequenceNumber = sequence == null ? 0 : sequence;
        p.sequenceNumberHash = Annotations.get(annotations, "sequenceNumberHashKey", String.class);
        // These three flags are Boolean objects, so a caller must tell null (not sent) apart from
        // false before unboxing.
        p.enterpriseUserMatch = Annotations.get(annotations, "enterpriseUserMatch", Boolean.class);
        p.strictEnterpriseUserMatch = Annotations.get(annotations, "strictEnterpriseUserMatch", Boolean.class);
        p.authEnterpriseUserMatch = Annotations.get(annotations, "authEnterpriseUserMatch", Boolean.class);
        p.featureSet = Annotations.get(annotations, "featureSet", String.class);
        // The field name and the key differ: the address is stored under "enrolAddress".
        p.migrationEnrolAddress = Annotations.get(annotations, "enrolAddress", String.class);
        return p;
    }
}
