/*
 * Shows a fixed search message that the user may cancel. Every way the dialog closes, whether by
 * button or by cancelling, ends in onDismiss, which calls the subclass's onDelayRequested so it
 * can restart its delayed action.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.dialog.MeetingAlertDialog;

import us.zoom.videomeetings.R;

/**
 * Shown while the meeting toolbar's auto-hide is held (the camera stand is being looked for).
 * However it closes, the subclass is asked to start the delayed action again.
 */
public abstract class ConfirmDelayBaseDialog extends MeetingAlertDialog {
    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_kubi_search);
    }

    @Override
    protected boolean isCancelableByUser() {
        return true;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The base dismissal runs first, so the dialog has finished closing before the subclass
        // acts.
        super.onDismiss(dialog);
        // Runs for every dismissal, including a user cancel, since isCancelableByUser allows one.
        onDelayRequested();
    }

    protected abstract void onDelayRequested();
}
