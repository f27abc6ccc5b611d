/*
 * Holds app-scanning policy values: an enabled flag, scanning of system apps, and allow/deny lists
 * for apps and certificates, with flags choosing list priority. The fields are public and mutable,
 * and a new instance has every flag false and every list empty.
 */
package com.garrobex.security.mtd.policy;

import java.util.ArrayList;

public class BasePolicy {
    public boolean mEnabled;
    public boolean mSystemAppsScanEnabled;
    public boolean mApkWhiteListPriority;
    public boolean mApkBlackListPriority;
    /**
     * Raw lists, so the element type is not checked when items are added.
     */
    public ArrayList mAppsWhiteList;
    public ArrayList mCertWhiteList;
    public ArrayList mAppsBlackList;
    public ArrayList mCertBlackList;

    public BasePolicy() {
        mEnabled = false;
        mSystemAppsScanEnabled = false;
        mApkWhiteListPriority = false;
        mApkBlackListPriority = false;
        mAppsWhiteList = new ArrayList();
        mCertWhiteList = new ArrayList();
        mAppsBlackList = new ArrayList();
        mCertBlackList = new ArrayList();
    }

}
