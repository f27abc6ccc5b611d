/*
 * Every start runs through one guarded call. A null context gives false, a context that is not an
 * activity gets FLAG_ACTIVITY_NEW_TASK, and ActivityNotFoundException or SecurityException is
 * logged as a warning and turned into false. startActivityForResult follows the same pattern but
 * needs an Activity, since only an Activity can receive the result.
 */
package com.belrozo.videobox.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Starts activities without letting a missing target or a refused start crash the caller.
 * Each method answers whether the start went through.
 */
public final class IntentLauncher {
    private static final String TAG = "IntentLauncher";

    private IntentLauncher() {
    }

    public static boolean startActivity(@Nullable Context context, @NonNull Intent intent) {
        return startActivity(context, intent, null, null);
    }

    /**
     * The same as startActivity(context, intent); both go through the four-argument form with no
     * source and no options.
     */
    public static boolean start(@Nullable Context context, @NonNull Intent intent) {
        return startActivity(context, intent, null, null);
    }

    /** source names the caller in the log when the start fails. */
    public static boolean startActivity(@Nullable Context context, @NonNull Intent intent,
                                        @Nullable String source, @Nullable Bundle options) {
        if (context == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            // Starting from an application or service context without this flag makes the platform
            // throw an exception that the catch below does not handle. The flag is added to the
            // caller's own Intent object, which keeps it afterwards.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // A null options bundle behaves like the plain startActivity(intent).
            context.startActivity(intent, options);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "cannot start " + intent + (source == null ? "" : " from " + source), e);
            return false;
        }
    }

    public static boolean startActivityForResult(@Nullable Activity activity, @NonNull Intent intent, int requestCode) {
        if (activity == null) {
            return false;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "cannot start " + intent, e);
            return false;
        }
    }
}
