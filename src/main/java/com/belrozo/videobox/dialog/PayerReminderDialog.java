/*
 * Meeting alert whose message depends on one flag fixed at creation: whether the account pays for
 * the meeting. The flag travels in the fragment arguments, so it is still there when the fragment
 * is recreated.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/** Whether my account pays for this meeting (no time limit) or the meeting has a time limit. */
public class PayerReminderDialog extends MeetingAlertDialog {
    private static final String ARG_PAYER = "isPayer";

    /**
     * Only builds the dialog, and the caller shows it. newInstance(true) yields the payer text and
     * newInstance(false) the other text.
     */
    @NonNull
    public static PayerReminderDialog newInstance(boolean isPayer) {
        PayerReminderDialog dialog = new PayerReminderDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PAYER, isPayer);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    protected CharSequence getTitle(@NonNull Context context) {
        return context.getString(R.string.zm_title_free_meeting);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        // A missing flag reads as false and gives the other text.
        return context.getString(args().getBoolean(ARG_PAYER) ? R.string.zm_msg_payer_reminder
                : R.string.zm_msg_payer_reminder_other);
    }
}
