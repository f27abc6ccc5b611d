/*
 * Shows a fixed message that the meeting's co-hosts changed, and gives callers a static way to
 * close the shown instance through the shared MeetingAlertDialog helper.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.dialog.MeetingAlertDialog;

import us.zoom.videomeetings.R;

/** Tells that the meeting's co-hosts changed; the toolbar closes it when the host's controls change. */
public class CoHostChangeDialog extends MeetingAlertDialog {
    /** Closes the shown one; false when none is shown. */
    public static boolean dismiss(@Nullable FragmentManager fm) {
        // Matched by class, so any shown instance of this dialog is closed.
        return dismissShown(fm, CoHostChangeDialog.class);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        // The text comes from a string resource alone; no arguments are read.
        return context.getString(R.string.zm_msg_cohost_change);
    }
}
