/*
 * Holds scan configuration: an enabled flag, an action code, allow/deny/enabled-app lists, URLs
 * and on-device/off-device detection switches. A new instance starts disabled, with action 0 and
 * every list empty. All fields are public and can be changed directly.
 */
package com.garrobex.security.mtd.policy;

import java.util.ArrayList;

public class ScanSettings {
    public boolean mEnabled;
    public int mAction;
    public ArrayList<String> mWhiteList;
    public ArrayList<String> mBlackList;
    public ArrayList<String> mEnabledApps;
    public ArrayList<String> mBBInfraWhitelistUrls;
    public boolean mOffdeviceActionOverride;
    public boolean mOffdeviceDetection;
    public boolean mOndeviceActionOverride;
    public boolean mOndeviceDetection;
    public boolean mRemoteDetectionHash;
    public boolean mRemoteDetectionPlain;

    public ScanSettings()
    {
        mEnabled = false;
        mAction = 0;
        // Raw ArrayLists are assigned to typed fields, so the String element type is not enforced
        // here.
        mWhiteList = new ArrayList();
        mBlackList = new ArrayList();
        mEnabledApps = new ArrayList();
        mBBInfraWhitelistUrls = new ArrayList();
        mOffdeviceActionOverride = false;
        mOffdeviceDetection = false;
        mOndeviceActionOverride = false;
        mOndeviceDetection = false;
        mRemoteDetectionHash = false;
        mRemoteDetectionPlain = false;
    }

}
