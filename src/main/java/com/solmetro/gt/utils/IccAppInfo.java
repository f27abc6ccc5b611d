/*
 * Immutable description of an ICC-capable container app, built once from its six constructor
 * arguments and read back through getters. The one exception is the activity name, which
 * setActivityName can replace after construction. No argument is checked, so any of the reference
 * fields may be null if the caller passed null.
 */
package com.solmetro.gt.utils;

import com.solmetro.gt.icc.IccVersion;

/**
 * A container app that can take ICC messages: whether it is installed, its package, the
 * activity or service that takes them, the ICC version it speaks and its ICC application name.
 */
public class IccAppInfo {
    private final boolean appInstalled;
    private final String packageName;
    /**
     * Not final, unlike the other fields: it is the only value that can change after construction.
     */
    private String activityName;
    private final String serviceName;
    private final IccVersion iccVersion;
    private final String applicationName;

    /**
     * Stores each argument as given, with no null or consistency checks; appInstalled false may
     * still come with a package name.
     */
    public IccAppInfo(boolean appInstalled, String packageName, String activityName,
                      String serviceName, IccVersion iccVersion, String applicationName) {
        this.appInstalled = appInstalled;
        this.packageName = packageName;
        this.activityName = activityName;
        this.serviceName = serviceName;
        this.iccVersion = iccVersion;
        this.applicationName = applicationName;
    }

    public boolean isAppInstalled() {
        return appInstalled;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    /**
     * Replaces the activity name in place, so every holder of this instance sees the new value.
     */
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public IccVersion getIccVersion() {
        return iccVersion;
    }

    public String getApplicationName() {
        return applicationName;
    }
}
