/*
 * Join confirmation with a fixed message asking the user to check the meeting details; everything
 * else comes from JoinConfirmDialog.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** Asks to check the meeting's details before joining it. */
public class VerifyMeetingInfoDialog extends JoinConfirmDialog {
    public static void show(@Nullable ZMActivity activity) {
        // A null activity shows nothing; otherwise its support fragment manager gets a fresh
        // instance.
        if (activity != null) {
            showOnce(activity.getSupportFragmentManager(), new VerifyMeetingInfoDialog(), null);
        }
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_verify_meeting_info);
    }
}
