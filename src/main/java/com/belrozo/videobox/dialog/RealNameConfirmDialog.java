/*
 * Blocking alert whose only outcome is leaving the default conference: it refuses user
 * cancellation and its positive action calls leaveConference.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The meeting could not go on because it requires a verified phone number; OK leaves it.
 */
public class RealNameConfirmDialog extends MeetingAlertDialog {
    public static void show(@Nullable ZMActivity activity) {
        // Nothing is shown without an activity.
        if (activity != null) {
            showOnce(activity.getSupportFragmentManager(), new RealNameConfirmDialog(), null);
        }
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_real_name_confirm);
    }

    @Override
    protected boolean isCancelableByUser() {
        // False tells the base dialog the user may not cancel it, which leaves OK, and with it
        // leaving the meeting, as the only answer.
        return false;
    }

    @Override
    protected void onPositive() {
        ConfInstMgr.getInstance().getDefaultConfInst().leaveConference();
    }
}
