/*
 * Plain data carrier with public mutable fields, filled in and read directly with no checks.
 */
package com.solmetro.gt.icc;

/** What is known of a paired remote container. */
public class GTContainerInfo {
    public String mDeviceID;
    public String mDeviceName;
    public String mGDAppID;
    public String mGDAppVersion;
    public String mNativeBundleID;
}
