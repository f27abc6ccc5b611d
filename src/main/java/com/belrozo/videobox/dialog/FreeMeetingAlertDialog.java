/*
 * Switches one dialog between two forms using the endingOnly flag from its arguments: a notice
 * with only OK, or the upgrade offer inherited from UpgradeOfferDialog. The text, the button
 * labels and the positive action all read the same flag, so they always agree.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.videomeetings.R;

/**
 * The free meeting will end soon. With endingOnly the notice only has OK; otherwise the meeting can
 * be upgraded and the upgrade is offered.
 */
public class FreeMeetingAlertDialog extends UpgradeOfferDialog {
    private static final String ARG_ENDING_ONLY = "endingOnly";

    public static void show(@Nullable FragmentManager fm, boolean endingOnly) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_ENDING_ONLY, endingOnly);
        showOnce(fm, new FreeMeetingAlertDialog(), args);
    }

    /**
     * Closes the copy registered under this class's name, if there is one.
     */
    public static void dismiss(@Nullable FragmentManager fm) {
        dismissShown(fm, FreeMeetingAlertDialog.class);
    }

    private boolean isEndingOnly() {
        return args().getBoolean(ARG_ENDING_ONLY);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        return context.getString(isEndingOnly() ? R.string.zm_msg_free_meeting_ending
                : R.string.zm_msg_free_meeting_upgrade);
    }

    @Override
    protected int getPositiveLabel() {
        return isEndingOnly() ? R.string.zm_btn_ok : super.getPositiveLabel();
    }

    @Override
    protected int getNegativeLabel() {
        // A label of 0 removes the negative button in MeetingAlertDialog, leaving OK alone.
        return isEndingOnly() ? 0 : super.getNegativeLabel();
    }

    @Override
    protected void onPositive() {
        // When endingOnly is set, OK only closes the dialog; the parent's positive action runs
        // only for the upgrade form.
        if (!isEndingOnly()) {
            super.onPositive();
        }
    }
}
