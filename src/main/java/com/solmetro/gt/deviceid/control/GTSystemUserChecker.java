/*
 * Asks UserManager first and falls back to the user part of the process UID.
 */
package com.solmetro.gt.deviceid.control;

import android.content.Context;
import android.os.Process;
import android.os.UserManager;

/**
 * Tells whether the app runs as the device's system user (user 0).
 */
public final class GTSystemUserChecker {

    private GTSystemUserChecker() {
    }

    public static boolean isUser0(Context context) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (userManager != null) {
            return userManager.isSystemUser();
        }
        // A UID is the user ID times 100000 plus the app ID, so UID 10123 is user 0 and UID
        // 1010123 is user 10.
        return Process.myUid() / 100000 == 0;
    }
}
