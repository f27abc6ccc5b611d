/*
 * Plain meeting alert with one fixed message about the account's other meeting being closed; it
 * takes no arguments.
 */
package com.belrozo.videobox.dialog.conf;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.dialog.MeetingAlertDialog;

import us.zoom.videomeetings.R;

/** Tells that the account's other meeting was closed for this one. */
public class CloseOtherMeetingDialog extends MeetingAlertDialog {
    public static void show(@Nullable FragmentManager fm) {
        // A fresh instance with no arguments goes to showOnce with the manager as given.
        showOnce(fm, new CloseOtherMeetingDialog(), null);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_close_other_meeting);
    }
}
