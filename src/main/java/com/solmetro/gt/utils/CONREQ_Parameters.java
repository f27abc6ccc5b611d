/*
 * Copies a connect request's annotation map into typed public fields, one key per field. It relies
 * on Annotations.get, so an absent or wrongly typed value leaves the field null. The only
 * exception is sequenceNumber, a primitive that defaults to 0. Several map keys differ from the
 * field names: "sequenceNumberKey", "sequenceNumberHashKey", "clientLibraryKey" and
 * "clientLibraryHashKey".
 */
package com.solmetro.gt.utils;

import java.util.Map;

/** The annotations of a connect request (CON_REQ), each read by its key; absent ones are null. */
public class CONREQ_Parameters {
    public Boolean connect;
    public Boolean authorize;
    public String requestId;
    public byte[] clientCert;
    public Integer enterpriseUserNumber;
    public Integer migratedFrom;
    public byte[] serverPublic;
    public String serverPublicHash;
    public String gdwear_nodeID;
    public int sequenceNumber;
    public String sequenceNumberHash;
    public String gdClientVersion;
    public String gdClientVersionHash;

    /**
     * A null map is accepted and yields an instance whose reference fields are all null and whose
     * sequenceNumber is 0.
     */
    public static CONREQ_Parameters getInstance(Map<String, Object> annotations) {
        CONREQ_Parameters p = new CONREQ_Parameters();
        p.connect = Annotations.get(annotations, "connect", Boolean.class);
        p.authorize = Annotations.get(annotations, "authorize", Boolean.class);
        p.requestId = Annotations.get(annotations, "requestId", String.class);
        // The certificate and server key are read as raw byte arrays. The same keys stored as
        // Strings would read as null.
        p.clientCert = Annotations.get(annotations, "clientCert", byte[].class);
        p.enterpriseUserNumber = Annotations.get(annotations, "enterpriseUserNumber", Integer.class);
        p.migratedFrom = Annotations.get(annotations, "migratedFrom", Integer.class);
        p.serverPublic = Annotations.get(annotations, "serverPublic", byte[].class);
        p.serverPublicHash = Annotations.get(annotations, "serverPublicHash", String.class);
        p.gdwear_nodeID = Annotations.get(annotations, "gdwear_nodeID", String.class);
        Integer sequence = Annotations.get(annotations, "sequenceNumberKey", Integer.class);
        // A missing or non-Integer "sequenceNumberKey" becomes 0, so 0 cannot be told apart from
        // "absent".
        p.sequenceNumber = sequence == null ? 0 : sequence;
        p.sequenceNumberHash = Annotations.get(annotations, "sequenceNumberHashKey", String.class);
        p.gdClientVersion = Annotations.get(annotations, "clientLibraryKey", String.class);
        p.gdClientVersionHash = Annotations.get(annotations, "clientLibraryHashKey", String.class);
        return p;
    }
}
