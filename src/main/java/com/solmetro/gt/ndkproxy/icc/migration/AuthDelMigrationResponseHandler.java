/*
 * Lets the caller choose, from the server auth key in an answer, whether to migrate, accept or
 * reject; the enum lists those outcomes.
 */
package com.solmetro.gt.ndkproxy.icc.migration;

/** Decides what an auth delegation answer from a migrating container leads to. */
public interface AuthDelMigrationResponseHandler {

    /** In this order: migrate to the answering container, take the key as is, refuse it. */
    enum ACTION_ON_RESPONSE {
        START_MIGRATION,
        ACCEPT,
        REJECT
    }

    ACTION_ON_RESPONSE onMigrationResponse(byte[] serverAuthKey);
}
