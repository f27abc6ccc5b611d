/*
 * Builds a map describing one installed package for sensor subclasses. The map holds its label,
 * its code path or its base and split paths, its package and installer names, its version name and
 * code, its install and update times, a system-app flag and SHA-256 digests of its signing
 * certificates. start must run first because it sets the package manager that every lookup uses.
 * For a package the manager cannot find, getPackageInfo throws before any entry is put, so the map
 * comes back empty.
 */
package com.garrobex.security.mtd.datacollection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.solmetro.gd.qkz.hbfhc;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * ApplicationSensor is an abstract class that provides a method for retrieving
 * the application details of another application.
 */
abstract class ApplicationSensor extends AbstractSensor {
    PackageManager packageManager;

    /**
     * Retrieves the details of the application subject to the specified packageName
     *
     * @param packageName The package name of the application for which to retrieve the details
     *
     * @return  Application details
     */
HashMap<String, Object> getApplicationDetails(String packageName) {
    HashMap<String, Object> details = new HashMap<String, Object>();
    try {
        PackageInfo packageinfo = this.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        ApplicationInfo appinfo = packageinfo.applicationInfo;
        details.put("applicationName", packageManager.getApplicationLabel(appinfo).toString());
        String appInstaller = this.packageManager.getInstallerPackageName(packageName);

        // With split APKs, the paths go under a separate key, applicationPaths, as an Object array
        // with the base path first; for example, base.apk plus two splits gives three entries.
        // Without splits, one string goes under applicationPath, and a null base path stores an
        // empty string.
        if (appinfo.sourceDir != null) {
            if (appinfo.splitSourceDirs == null) {
                details.put("applicationPath", appinfo.sourceDir);
            } else if (appinfo.splitSourceDirs != null ) {
                ArrayList<String> paths = new ArrayList<>();
                paths.add(appinfo.sourceDir);
                for (String path : appinfo.splitSourceDirs){
                    if (path != null) {
                        paths.add(path);
                    }
                }
                details.put("applicationPaths", paths.toArray());
            }
        } else {
            details.put("applicationPath", "");
        }

        // Missing string values are stored as empty strings, so these keys are present in every
        // successful lookup.
        if (packageName != null) {
            details.put( "applicationPackage", packageName );
        } else {
            details.put("applicationPackage", "");
        }

        if (appInstaller != null) {
            details.put( "applicationInstallerPackage", appInstaller );
        } else {
            details.put("applicationInstallerPackage", "");
        }

        if (packageinfo.versionName != null) {
            details.put( "applicationPackageVersion", packageinfo.versionName );
        } else {
            details.put("applicationPackageVersion", "");
        }

        details.put( "applicationPackageVersionCode", packageinfo.versionCode );
        details.put( "applicationFirstInstallTime", packageinfo.firstInstallTime );
        details.put( "applicationLastUpdateTime", packageinfo.lastUpdateTime );

        int systemAppMask = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_PERSISTENT | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        // A nonzero AND with the mask means at least one of the three flags is set, so an updated
        // system app carrying only FLAG_UPDATED_SYSTEM_APP counts. The result is stored as 1 or 0.
        boolean isSystemApp = ( appinfo.flags & systemAppMask ) > 0;
        details.put( "isSystemApplication", isSystemApp ? 1 : 0 );

        if (packageinfo.signatures != null) {
            ArrayList<String> signatureHexValues = getSignatureHashes(packageinfo.signatures);
            // The key is added only when at least one digest was produced, so an empty signature
            // array or a failed SHA-256 lookup leaves it absent.
            if (!signatureHexValues.isEmpty()) {
                details.put("applicationSignatures", signatureHexValues.toArray());
            }
        }

    } catch (PackageManager.NameNotFoundException ex) {
        // Logs the failure instead of propagating it; the caller still receives a map.
        hbfhc.dbjc("DCBA", "", ex);
    }
    return details;
}

    /**
     * Assigns Package Manager.
     */
    @Override
    public void start(Context context) throws Exception {
        super.start(context);
        hbfhc.dbjc(new Throwable(), "DCBA", "");
        this.packageManager = context.getPackageManager();
    }

    /**
     * Turn list of Signature(s) to list of SHA-256 hash strings
     * @param signatures An array Signature(s) to convert to Hexadecimal string
     * @return  Array List of SHA-256 hash strings
     */
private ArrayList<String> getSignatureHashes(Signature[] signatures) {
    ArrayList<String> signatureHexValues = new ArrayList<String>();
    if (signatures.length > 0) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (int i = 0; i < signatures.length; i++) {
                // digest() resets the MessageDigest after each call, so one instance serves every
                // signature in turn.
                byte[] sig = digest.digest(signatures[i].toByteArray());
                if (String.format("%064X", new BigInteger(1, sig)) != null) {
                    // BigInteger(1, sig) reads the 32 digest bytes as an unsigned value, and %064X
                    // left-pads it to 64 uppercase hex digits. A digest starting with byte 0x0A
                    // therefore prints as 0A... and keeps its leading zero.
                    signatureHexValues.add(String.format("%064X", new BigInteger(1, sig)));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            hbfhc.dbjc("DCBA", "", e);
        }
    }
    return signatureHexValues;
}
}
