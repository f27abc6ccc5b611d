/*
 * Adds to PrivacyTermsDialog only a typed show and a lookup by this class's name. findDialog
 * returns null when the manager is null or no such dialog is shown.
 */
package com.belrozo.videobox.dialog;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMActivity;

/** The data-protection notice shown before joining (see {@link PrivacyTermsDialog}). */
public class GdprConfirmDialog extends PrivacyTermsDialog {
    public static void show(@Nullable ZMActivity activity, int actionType, int style,
            @Nullable String termsUrl, @Nullable String privacyUrl) {
        showWith(activity, new GdprConfirmDialog(), actionType, style, termsUrl, privacyUrl);
    }

    @Nullable
    public static GdprConfirmDialog findDialog(@Nullable FragmentManager fm) {
        return find(fm, GdprConfirmDialog.class);
    }
}
