/*
 * Static helpers that read device, locale and package details from the Android platform, plus a
 * cached decision on whether the persona feature is enabled. isPersonaEnabled decides once per
 * process, in this order: the liflu check, then a GDApplicationID in settings.json that starts
 * with one of two listed package prefixes, then a boolean key in a second settings file, with
 * false as the default.
 */
package com.garrobex.bis.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.solmetro.gd.kloes.hbfhc;
import com.solmetro.gd.whhmi.fdyxd;
import com.solmetro.gd.whhmi.yfdke;

import java.util.Locale;

public class PlatformInfo {

    /**
     * Cache for isPersonaEnabled. Null means the decision has not been made yet.
     */
    private static Boolean personaEnabled;

    /**
     * Returns the Android SDK level.
     */

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getReleaseVersion() {

        return Build.VERSION.RELEASE;
    }


    public static String getLocale() {
        // For example, an English language and US country give en_US. A locale with no country
        // ends in a bare underscore, such as en_.
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    public static String getPackageName(Context ctx) {
        return ctx.getPackageName();
    }


    public static String getAppVersion(Context ctx) {
        // The literal "Not found" is returned when the package manager does not know this package.
        String ret = "Not found";
        try {
            ret = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException exc) {
            hbfhc.wxau("aqdzk", "App Version not found: " + exc.getLocalizedMessage());
        }
        return ret;
    }

    public static String getDeviceType(Context ctx) {
        // The large and extra-large screen size classes count as tablet; small, normal and
        // undefined count as phone.
        boolean isTablet = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
        return isTablet ? "TABLET" : "PHONE";
    }

    public static String getAppLabel(Context ctx) {

        return (String) ctx.getApplicationInfo().loadLabel(ctx.getPackageManager());
    }

    public static boolean isPersonaEnabled() {
        if (personaEnabled == null) {
            if (yfdke.liflu()) {
                hbfhc.jwxax("aqdzk", "Metadata BlackBerry Persona Enabled by default for Standalone apps.");
                personaEnabled = true;
            } else {
                fdyxd gdSettings = new fdyxd("settings.json");
                String gdApplicationID = gdSettings.qkduk("GDApplicationID");
                boolean isKnownApp = false;
                // When yfdke.qkduk returns true for the ID, the prefix match is skipped and only
                // the second settings file can enable the flag.
                if (!yfdke.qkduk(gdApplicationID)) {
                    String tmp;
                    for (String knownApp : new String[]{"com.garrobex.", "com.solmetro."}) {
                        // Case-insensitive prefix test, so an ID that starts with a listed prefix
                        // in upper case still matches.
                        tmp = gdApplicationID.regionMatches(true, 0, knownApp, 0, knownApp.length()) ? knownApp : null;
                        if (tmp != null) {
                            isKnownApp = true;
                            break;
                        }
                    }
                } else {
                    hbfhc.ztwf("aqdzk", "GD Application ID is not found under settings.json");
                }
                if (isKnownApp) {
                    hbfhc.jwxax("aqdzk", "Metadata BlackBerry Persona Enabled by default for known BlackBerry apps.");
                    personaEnabled = true;
                } else {
                    // A null result from the second settings file is stored as false, so later
                    // calls skip every lookup.
                    personaEnabled = new fdyxd("com.garrobex.dynamics.settings.json").dbjc("EnableBlackBerryPersona");
                    if (personaEnabled != null) {
                        hbfhc.jwxax("aqdzk", String.format(Locale.US, "Metadata BlackBerry Persona Enabled: %b", personaEnabled));
                    } else {
                        personaEnabled = false;
                        hbfhc.jwxax("aqdzk", "Metadata BlackBerry Persona not available.");
                    }
                }
            }
        }
        return personaEnabled;
    }

}
