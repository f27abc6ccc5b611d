/*
 * Shared base of the main and sub-container pairing listeners; the sequence number is read and
 * written per device ID.
 */
package com.solmetro.gt.icc;

/** What both sides of a device pairing keep: the auth sequence number per device, and the library version. */
public interface InterDeviceActivationControlListener {
    int retrieveAuthorisationSequenceID(String deviceID);

    void persistAuthorisationSequenceID(String deviceID, int sequenceID);

    String retrieveGDClientLibraryVersion();
}
