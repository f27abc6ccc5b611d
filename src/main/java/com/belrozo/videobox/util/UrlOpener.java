/*
 * Turns a trimmed url into an ACTION_VIEW intent and starts it, adding FLAG_ACTIVITY_NEW_TASK
 * outside an activity. When nothing handles the intent, a short toast shows the label, or the url
 * itself when the label is empty. The Fragment form only passes on the fragment's context.
 */
package com.belrozo.videobox.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Opens a web link from the app in the device's browser. The label is the link's text as the user
 * saw it; it names the page when no browser can open it.
 */
public final class UrlOpener {
    private UrlOpener() {
    }

    /** Opens the url; false when there is no url or nothing can open it. */
    public static boolean openUrl(@Nullable Context context, @Nullable String url, @Nullable String label) {
        // A null or blank url returns false with no toast.
        if (context == null || url == null || url.trim().isEmpty()) {
            return false;
        }
        // Trimmed so that spaces copied around a link do not become part of the uri.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            android.widget.Toast.makeText(context, label == null || label.isEmpty() ? url : label,
                    android.widget.Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public static boolean openUrl(@Nullable Fragment fragment, @Nullable String url, @Nullable String label) {
        // A null fragment, or one whose getContext is null, gives false through the null-context
        // check.
        return fragment != null && openUrl(fragment.getContext(), url, label);
    }
}
