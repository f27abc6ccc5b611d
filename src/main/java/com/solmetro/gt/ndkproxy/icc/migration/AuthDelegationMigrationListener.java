/*
 * Callback that receives the server auth key and the enrolment address to migrate to.
 */
package com.solmetro.gt.ndkproxy.icc.migration;

/** Told when an auth delegation answer says the container should migrate to the enrolment address. */
public interface AuthDelegationMigrationListener {
    void shouldStartMigration(byte[] serverAuthKey, String migrationEnrolAddress);
}
