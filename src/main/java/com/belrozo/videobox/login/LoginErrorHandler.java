/*
 * For each screen, keeps a weak reference to the last error dialog shown and refuses a new one
 * while that dialog is still showing.
 */
package com.belrozo.videobox.login;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Shows a sign-in error on the screen it happened on. A screen shows one error at a time: errors
 * arriving while one is shown are not stacked.
 */
public final class LoginErrorHandler {
    // The dialog is held weakly too: it references its screen, which would keep the weak key alive.
    private static final WeakHashMap<Activity, WeakReference<Dialog>> SHOWN = new WeakHashMap<>();

    private LoginErrorHandler() {
    }

    public static void showError(@NonNull Activity activity, @NonNull String message) {
        // A screen that is closing gets no dialog, and the error is dropped.
        if (activity.isFinishing()) {
            return;
        }
        WeakReference<Dialog> shownRef = SHOWN.get(activity);
        Dialog shown = shownRef != null ? shownRef.get() : null;
        // A later error is dropped, not queued; once the dialog is dismissed or collected, the
        // next error shows.
        if (shown != null && shown.isShowing()) {
            return;
        }
        Dialog dialog = new ZMAlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
        // Replaces the screen's entry, so only the newest dialog is checked next time.
        SHOWN.put(activity, new WeakReference<>(dialog));
        dialog.show();
    }
}
