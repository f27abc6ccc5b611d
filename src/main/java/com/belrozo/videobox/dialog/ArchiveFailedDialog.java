/*
 * Builds the archiving-failure notice from three values that show packs into a Bundle and that are
 * read back through args() when the dialog is created. Because they are fragment arguments, they
 * are still there if the fragment is recreated. The message falls back to stock text formatted
 * with the meeting number when none is given. The needAnswer flag picks between the parent's two
 * buttons and a single OK.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

/**
 * Archiving of the meeting failed. When the failure needs an answer (needAnswer) the user stays or
 * leaves; otherwise the notice only has OK.
 */
public class ArchiveFailedDialog extends StayOrLeaveDialog {
    private static final String ARG_NUMBER = "meetingNumber";
    private static final String ARG_NEED_ANSWER = "needAnswer";
    private static final String ARG_MESSAGE = "message";

    public static void show(@Nullable ZMActivity activity, long meetingNumber, boolean needAnswer,
            @Nullable String message) {
        // Without an activity there is no fragment manager, so the request is dropped without
        // notice.
        if (activity == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putLong(ARG_NUMBER, meetingNumber);
        args.putBoolean(ARG_NEED_ANSWER, needAnswer);
        args.putString(ARG_MESSAGE, message);
        showOnce(activity.getSupportFragmentManager(), new ArchiveFailedDialog(), args);
    }

    @Nullable
    @Override
    protected CharSequence getTitle(@NonNull Context context) {
        return context.getString(R.string.zm_title_archiving);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        String message = args().getString(ARG_MESSAGE);
        // A null or empty message uses the stock text with the meeting number filled into its
        // placeholder, e.g. 123456789. Any other text is shown exactly as given.
        return StringUtils.isEmptyOrNull(message)
                ? context.getString(R.string.zm_msg_archiving_failed, args().getLong(ARG_NUMBER))
                : message;
    }

    @Override
    protected int getPositiveLabel() {
        return args().getBoolean(ARG_NEED_ANSWER) ? super.getPositiveLabel() : R.string.zm_btn_ok;
    }

    @Override
    protected int getNegativeLabel() {
        // A label of 0 means no negative button in MeetingAlertDialog, so without needAnswer only
        // OK remains.
        return args().getBoolean(ARG_NEED_ANSWER) ? super.getNegativeLabel() : 0;
    }
}
