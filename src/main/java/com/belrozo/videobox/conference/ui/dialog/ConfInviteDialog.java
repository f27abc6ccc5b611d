/*
 * Shows a fixed invitation message and lets callers close the shown instance through the shared
 * MeetingAlertDialog helper, matched by this dialog's class.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.dialog.MeetingAlertDialog;

import us.zoom.videomeetings.R;

/** Asks to invite others with the meeting's link; closed when the participant list opens. */
public class ConfInviteDialog extends MeetingAlertDialog {
    /** Closes the shown one; false when none is shown. */
    public static boolean dismiss(@Nullable FragmentManager fm) {
        // Its result tells the caller whether there was anything to close.
        return dismissShown(fm, ConfInviteDialog.class);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        // The text is fixed; no arguments are read.
        return context.getString(R.string.zm_msg_conf_invite);
    }
}
