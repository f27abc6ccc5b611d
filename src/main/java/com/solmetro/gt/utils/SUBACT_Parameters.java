/*
 * Reads one sub-container activation step's annotations into typed fields via Annotations.get.
 * Absent or wrongly typed string values become null. The numeric fields use defaults instead: -1
 * for the message id and 0 for the error. Note that remotePublic is read from "serverPublic" as a
 * String, whereas the connect request reads that key as bytes.
 */
package com.solmetro.gt.utils;

import java.util.Map;

/**
 * The annotations of one sub-container activation step (INTER_DEVICE_ACT): the step's message
 * id, and the value that step carries (public key, commitment, nonce, DH commitment or error).
 */
public class SUBACT_Parameters {
    /**
     * -1 marks "no step id"; getInstance sets the same -1 when the key is missing, so the
     * initializer and the parse agree.
     */
    public int messageID = -1;
    public String remotePublic;
    public String commitment;
    public String randomNonce;
    public String dhcommitment;
    public int error;
    public String gdwear_nodeID;
    public String gdwear_nodeName;
    public String requestingGDAppID;
    public String requestingGDAppVersion;

    public static SUBACT_Parameters getInstance(Map<String, Object> annotations) {
        SUBACT_Parameters p = new SUBACT_Parameters();
        Integer id = Annotations.get(annotations, "interd_activation_messID", Integer.class);
        p.messageID = id == null ? -1 : id;
        // Read as a String here: a byte[] under "serverPublic" would leave remotePublic null.
        p.remotePublic = Annotations.get(annotations, "serverPublic", String.class);
        p.commitment = Annotations.get(annotations, "interd_commitment", String.class);
        p.randomNonce = Annotations.get(annotations, "interd_nonce", String.class);
        p.dhcommitment = Annotations.get(annotations, "interd_dh_commitment", String.class);
        Integer error = Annotations.get(annotations, "interd_error", Integer.class);
        // A missing or non-Integer "interd_error" reads as 0, so an absent error and an error code
        // of 0 look the same.
        p.error = error == null ? 0 : error;
        p.gdwear_nodeID = Annotations.get(annotations, "gdwear_nodeID", String.class);
        p.gdwear_nodeName = Annotations.get(annotations, "gdwear_nodeName", String.class);
        // The requesting app's id and version come from the plain keys "appID" and "appVersion".
        p.requestingGDAppID = Annotations.get(annotations, "appID", String.class);
        p.requestingGDAppVersion = Annotations.get(annotations, "appVersion", String.class);
        return p;
    }
}
