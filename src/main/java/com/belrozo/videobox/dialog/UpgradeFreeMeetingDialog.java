/*
 * Reports the outcome of upgrading a free meeting from one status code kept in the arguments.
 * Success gets a plain message, and failure gets a message that carries the code.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.videomeetings.R;

/**
 * The result of upgrading this free meeting, as the engine reports it: status 1 the meeting was
 * upgraded, any other status it was not.
 */
public class UpgradeFreeMeetingDialog extends MeetingAlertDialog {
    private static final String ARG_STATUS = "status";
    /**
     * Only 1 means upgraded; every other code is a failure.
     */
    private static final int STATUS_UPGRADED = 1;

    public static void show(@Nullable FragmentManager fm, int status) {
        Bundle args = new Bundle();
        args.putInt(ARG_STATUS, status);
        showOnce(fm, new UpgradeFreeMeetingDialog(), args);
    }

    public static void dismiss(@Nullable FragmentManager fm) {
        dismissShown(fm, UpgradeFreeMeetingDialog.class);
    }

    @Nullable
    @Override
    protected CharSequence getTitle(@NonNull Context context) {
        return context.getString(R.string.zm_title_free_meeting);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        int status = args().getInt(ARG_STATUS);
        // A missing status reads as 0 and shows as a failure; status 5 shows the failure text with
        // 5 filled in.
        return status == STATUS_UPGRADED ? context.getString(R.string.zm_msg_upgrade_free_meeting)
                : context.getString(R.string.zm_msg_upgrade_free_meeting_failed, status);
    }
}
