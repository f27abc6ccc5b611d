/*
 * Hands a URL to whichever app handles a VIEW intent for it and reports whether an app was
 * started; the two-argument form picks the new-task flag from the type of the context.
 */
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

/**
 * Opens web links in the app the device picks for them (usually a browser).
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    public static boolean openUrl(@Nullable Context context, @Nullable String url) {
        // Any context that is not an activity, such as the application, gets the new-task flag.
        return openUrl(context, url, !(context instanceof Activity));
    }

    /**
     * Returns false when there is no context or URL or no app can open it. With newTask true the
     * app opens in its own task (needed when the context is not an activity).
     */
    public static boolean openUrl(@Nullable Context context, @Nullable String url, boolean newTask) {
        if (context == null || StringUtils.isEmptyOrNull(url)) {
            return false;
        }
        // Uri.parse does not validate, so a malformed URL fails here only when no app resolves it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
