/*
 * The app implements this; each compliance change arrives as a ComplianceStatus.
 */
package com.solmetro.gt.MDMProvider;

/**
 * What the MDM provider tells the app: the device ID asked for, and compliance changes.
 */
public interface MDMProviderListener {

    void onDeviceID(String deviceID);

    void onComplianceStateChange(ComplianceStatus status);
}
