/*
 * A blocking join-failure notice: the error code from the arguments is formatted into the message,
 * and the only button leaves the default meeting instance.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** The meeting could not be joined: shows the error code; OK leaves the meeting. */
public class NetErrorDialog extends MeetingAlertDialog {
    private static final String ARG_ERROR = "errorCode";

    public static void show(@Nullable ZMActivity activity, int errorCode) {
        if (activity == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt(ARG_ERROR, errorCode);
        showOnce(activity.getSupportFragmentManager(), new NetErrorDialog(), args);
    }

    @Nullable
    @Override
    protected CharSequence getTitle(@NonNull Context context) {
        return context.getString(R.string.zm_title_net_error);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        // The code fills the string's placeholder, e.g. 2. If the key is missing, the code reads
        // as 0.
        return context.getString(R.string.zm_msg_net_error, args().getInt(ARG_ERROR));
    }

    /**
     * Even with no negative button, back and outside taps are refused, so OK, which leaves the
     * meeting, is the only way out.
     */
    @Override
    protected boolean isCancelableByUser() {
        return false;
    }

    @Override
    protected void onPositive() {
        ConfInstMgr.getInstance().getDefaultConfInst().leaveConference();
    }
}
