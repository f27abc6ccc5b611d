package com.solmetro.gt.utils;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.solmetro.gt.context.GTBaseContext;
import com.solmetro.gt.icc.IccProtocol;
import com.solmetro.gt.icc.IccVersion;
import com.solmetro.gt.ndkproxy.util.GTLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class provides utils to help discover other GD components, based on PackageManager APIs
 */
public final class PackageManagerUtils {


    /** Class TAG */
    private static final String TAG = "PackageManagerUtils";

    /**
     * Returns true if the code matches (when not -1) or the name matches ignoring case. Returns
     * false if the package is not installed.
     */
    private static boolean checkPackageVersion(final String packageName, final int versionCode, final String versionName) {

        if (GTBaseContext.getInstance().getApplicationContext() == null) {
            throw new IllegalArgumentException("A valid context must be provided");
        }

        if (packageName == null) {
            throw new IllegalArgumentException("Package name is mandatory");
        }

        final PackageManager packageManager = GTBaseContext.getInstance().getApplicationContext().getPackageManager();

        boolean versionsMatch = false;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);

            int tmpVersionCode = packageInfo.versionCode;

            // -1 disables the code comparison.
            if (versionCode != -1) {
                /* Check by versionCode */
                if (versionCode == tmpVersionCode) {
                    versionsMatch = true;
                }
            }

            String tmpVersionName = packageInfo.versionName;
            // A null installed versionName never matches.
            if ((versionName != null) && versionName.equalsIgnoreCase(tmpVersionName)) {
                versionsMatch = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            versionsMatch = false;
        }

        return versionsMatch;
    }

    /**
     * Get a list of GDApplications in the given package that implement the ACTION_ICC_COMMAND service
     * @return List of ResolveInfo objects representing these applications
     */
    public static List<ResolveInfo> getInstalledGDApplicationSupportingServiceICC(final String packageName) {

        PackageManager pm = GTBaseContext.getInstance().getApplicationContext().getPackageManager();

        // setPackage limits the query to that package. A name that is not an installed package
        // yields an empty list.
        Intent intent = new Intent("com.solmetro.gd.intent.action.ACTION_ICC_COMMAND");
        intent.setPackage(packageName);

        List<ResolveInfo> qResult = pm.queryIntentServices(intent, PackageManager.GET_META_DATA);

        return qResult;
    }

    /**
     * Get a list of GDApplications that implement the ACTION_ICC_COMMAND service
     * @return List of ResolveInfo objects representing these applications
     */
    public static List<ResolveInfo> getInstalledGDApplicationsSupportingServiceICC() {

        PackageManager pm = GTBaseContext.getInstance().getApplicationContext().getPackageManager();

        Intent intent = new Intent("com.solmetro.gd.intent.action.ACTION_ICC_COMMAND");

        // No package filter, so every installed package exporting a service for this action is
        // returned.
        List<ResolveInfo> qResult = pm.queryIntentServices(intent, PackageManager.GET_META_DATA);

        return qResult;
    }


    /**
     * Get a list of GDApplications.
     * @return List of ResolveInfo objects representing these applications
     */
    public static List<ResolveInfo> getInstalledGdApplications() {
        PackageManager pm = GTBaseContext.getInstance().getApplicationContext().getPackageManager();

        Intent intent = new Intent("com.solmetro.gd.intent.action.ACTION_ICC_COMMAND");
        // Queries activities, not services. Flags 0 means metadata is not loaded here.
        List<ResolveInfo> qResult = pm.queryIntentActivities(intent, 0);

        return qResult;
    }

    /**
     * Get a list of GDApplications. We will provide the application's metadata as part of the result
     * @return List of ApplicationInfo objects representing these applications
     */
    public static List<ApplicationInfo> getInstalledGdApplicationsWithMetaData() {
        PackageManager pm = GTBaseContext.getInstance().getApplicationContext().getPackageManager();
        List<ResolveInfo> qResult = getInstalledGdApplications();

        List<ApplicationInfo> result = new ArrayList<ApplicationInfo>();
        Set<String> addedPackages = new HashSet<String>();

        for (ResolveInfo ri : qResult) {
            ActivityInfo ai = ri.activityInfo;
            ApplicationInfo appInfo = ai.applicationInfo;

            String packageName = appInfo.packageName;

            try {
                // Re-fetched with GET_META_DATA because the activity query ran without it. If the
                // package is gone by now, the info without metadata is kept.
                ApplicationInfo toAdd = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                appInfo = toAdd;
            } catch (PackageManager.NameNotFoundException e) {
            }

            // One entry per package even when several activities match. The first one found wins.
            if (addedPackages.add(packageName)) {
                result.add(appInfo);
            }
        }

        return result;
    }


    /**
     * Look up the installed application that matches the given ICC name and version name
     */
    public static IccAppInfo isAppInstalled(final String intent, final String versionName) {
        // -1 skips the code check, so only versionName is compared.
        return isAppInstalled(intent, -1, versionName, false);
    }



    public static IccAppInfo isAppInstalled(final String intent) {
        return isAppInstalled(intent, -1, null, false);
    }

    public static IccAppInfo isAppInstalled(final String intent, final boolean fromIccService) {
        return isAppInstalled(intent, -1, null, fromIccService);
    }


    /**
     * Look up the installed application that matches the given ICC activity name,
     * first among the ICC services, then among the ICC activities
     */
    private static IccAppInfo isAppInstalled(String activityName, final int versionCode, final String versionName, final boolean sameVendorAppsPreference) {

        // e.g. "com.example.app.com.good.gd.service.GDIccService" becomes "com.example.app". The
        // -1 drops the separating dot.
        if (activityName.endsWith("com.solmetro.gd.service.GDIccService")) {
            /* Truncate the GDIccService suffix so the search for the activity works as expected */
            activityName = activityName.substring(0, activityName.indexOf("com.solmetro.gd.service.GDIccService") - 1);
        }

        // Not-installed result, returned unchanged when nothing matches.
        IccAppInfo result = new IccAppInfo(false, null, null, null, null, null);


        // With the preference set, the service lookup is skipped and only activities are searched.
        if (!sameVendorAppsPreference) {
            List<ResolveInfo> bqResult = getInstalledGDApplicationSupportingServiceICC(activityName);
            // An empty service result is retried with the derived package, e.g.
            // "a.b.IccReceivingActivity" gives "a.b". This suffix test is case-sensitive.
            if ((bqResult != null) && bqResult.isEmpty()) {
                if (activityName.endsWith("IccReceivingActivity")) {
                    /* Strip the IccReceivingActivity suffix and its dot to get the package name */
                    String packageName = activityName.substring(0, activityName.indexOf("IccReceivingActivity") - 1);
                    bqResult = getInstalledGDApplicationSupportingServiceICC(packageName);
                    if ((bqResult != null) && !bqResult.isEmpty()) {
                        // The name is now the bare package, so the loop below takes the
                        // exact-package branch.
                        activityName = packageName;
                    }
                }
            }
            if (bqResult != null) {
                /* There is a match */
                for (final ResolveInfo ri : bqResult) {
                    ServiceInfo si = ri.serviceInfo;
                    String packageName = si.packageName;
                    IccVersion iccVersion = IccProtocol.getIccVersion(si.metaData);
                    // An exact package match overrides an earlier suffix match. A suffix match is
                    // taken only if nothing was found yet.
                    if (activityName.equals(packageName)) {
                        // a) <package> exists
                        // b) <package>.IccReceivingActivity implied
                        result = new IccAppInfo(true, packageName, null, "com.solmetro.gd.service.GDIccService", iccVersion, activityName);
                    } else if (activityName.startsWith(packageName)
                            && activityName.substring(packageName.length()).equalsIgnoreCase(".iccReceivingActivity")) {
                        // a) <package> exists
                        // b) <package>.iccReceivingActivity implied
                        if (!result.isAppInstalled()) {
                            result = new IccAppInfo(true, packageName, null, "com.solmetro.gd.service.GDIccService", iccVersion, activityName);
                        }
                    }

                }
            }

            // A service match returns here, after its own version check.
            if (result.isAppInstalled()) {
                // found an application supporting the ICC service
                if ((versionCode != -1 || versionName != null)
                        && !checkPackageVersion(result.getPackageName(), versionCode, versionName)) {
                    result = new IccAppInfo(false, null, null, null, null, null);
                }
                return result;
            }
        }

        List<ResolveInfo> qResult = getInstalledGdApplications();

        if (qResult != null) {
            for (final ResolveInfo ri : qResult) {
                ActivityInfo ai = ri.activityInfo;

                // Skipped in both loops so the client-side activity is never returned.
                if (ai.name.equalsIgnoreCase("com.solmetro.gt.ndkproxy.icc.IccActivity")) {
                    /* We don't want to get icc client, we only care about the server */
                    continue;
                }

                // A full "<package>.<activity>" match always replaces the current result,
                // including earlier full matches.
                if (activityName.equalsIgnoreCase(ai.packageName + "." + ai.name)) {
                    // <package>.<activity> contained in iccActivityName
                    GTLog.DBGPRINTF(GTLog.LOG_DETAIL, TAG, "isAppInstalled(" + activityName + ") TRUE \n");
                    result = new IccAppInfo(true, ai.packageName, ai.name, null, null, activityName);
                }else if (activityName.equalsIgnoreCase(ai.packageName)) {
                    // <package> contained in iccActivityName
                    if (!result.isAppInstalled()) {
                        result = new IccAppInfo(true, ai.packageName, ai.name, null, null, activityName);
                    } else if (result.isAppInstalled() && result.getActivityName().equals("com.solmetro.gd.GDIccReceivingActivity")) {
                        /* Replace an earlier match on com.solmetro.gd.GDIccReceivingActivity */
                        result = new IccAppInfo(true, ai.packageName, ai.name, null, null, activityName);
                    }


                } else if (activityName.equalsIgnoreCase(ai.name)) {
                    /* Compare the activity name alone, without the package name */
                    GTLog.DBGPRINTF(GTLog.LOG_DETAIL, TAG, "isAppInstalled(" + activityName + ") TRUE \n");
                    // A bare activity-name match is taken only if nothing was found yet.
                    if (!result.isAppInstalled()) {
                        result = new IccAppInfo(true, ai.packageName, ai.name, null, null, activityName);
                    }
                }

            }

            /*
             * If the name ends with .iccReceivingActivity, compare what is before the last dot
             * with the package names
             */
            if (!result.isAppInstalled()) {
                int dotPosition = activityName.lastIndexOf(".");

                // No dot, or only a leading dot, returns not-installed without a version check.
                if (dotPosition <= 0) {
                    GTLog.DBGPRINTF(GTLog.LOG_ERROR, TAG, "isAppInstalled(" + activityName + ") IN - badly formatted Activity name");
                    return result;
                }
                // e.g. "a.b.iccReceivingActivity" gives package "a.b" and suffix
                // ".iccReceivingActivity". Both comparisons ignore case.
                String packageName = activityName.substring(0, dotPosition);
                String suffixName = activityName.substring(dotPosition);

                if (suffixName.equalsIgnoreCase(".iccReceivingActivity")) {

                    for (final ResolveInfo rir : qResult) {
                        ActivityInfo air = rir.activityInfo;

                        if (air.name.equalsIgnoreCase("com.solmetro.gt.ndkproxy.icc.IccActivity")) {
                            /* We don't want to test against the icc client */
                            continue;
                        }

                        if (packageName.equalsIgnoreCase(air.packageName)) {
                            if (!result.isAppInstalled()) {
                                result = new IccAppInfo(true, air.packageName, air.name, null, null, activityName);
                            } else if (result.isAppInstalled() && result.getActivityName().equals("com.solmetro.gd.GDIccReceivingActivity")) {
                                result = new IccAppInfo(true, air.packageName, air.name, null, null, activityName);
                            }
                        }

                    }
                }
            }
        }

        boolean checkVersion = false;
        // The public overloads never pass a version code, so only a non-null versionName triggers
        // this.
        if (versionCode != -1 || versionName != null) {
            checkVersion = true;
        }

        if (result.isAppInstalled() && checkVersion) {
            // A version mismatch turns a found app back into not-installed.
            if (!checkPackageVersion(result.getPackageName(), versionCode, versionName)) {
                result = new IccAppInfo(false, null, null, null, null, null);
            }
        }

        GTLog.DBGPRINTF(GTLog.LOG_DETAIL, TAG, "isAppInstalled(" + activityName + ") " + result.isAppInstalled() + "\n");
        return result;
    }

}
