package com.solmetro.gt.icc;

import com.solmetro.gt.util.ByteArrayBuffer;

/** The app's side of authorizing a peer container (auth delegation server). */
public interface AuthDelegationServerEventsListener {
    /**
     * A peer asks to be authorized. The app fills in the auth key, its enterprise user number,
     * the one it migrated from and its enrolment address, and answers whether it grants it.
     */
    boolean onReceiveAuthRequest(String application, ByteArrayBuffer authKey, GTInteger enterpriseUserNumber,
                                 GTInteger migratedFrom, StringBuilder enrolAddress);
}
