/*
 * Sign-in-or-leave prompt for a webinar that needs registration. Sign in asks the default
 * conference to log in to join, and Leave leaves the default conference.
 */
package com.belrozo.videobox.dialog.conf;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.dialog.MeetingAlertDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** The webinar needs registration and the user is not signed in: sign in to join, or leave. */
public class WebinarLoginPromptDialog extends MeetingAlertDialog {
    public static void show(@Nullable ZMActivity activity) {
        if (activity != null) {
            // Nothing is shown without an activity; otherwise a fresh instance with no arguments
            // goes to showOnce.
            showOnce(activity.getSupportFragmentManager(), new WebinarLoginPromptDialog(), null);
        }
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_webinar_login_prompt);
    }

    @Override
    protected int getPositiveLabel() {
        return R.string.zm_btn_sign_in;
    }

    @Override
    protected int getNegativeLabel() {
        return R.string.zm_btn_leave_meeting_dialog;
    }

    @Override
    protected void onPositive() {
        // Both buttons act on the default conference instance, so the dialog needs no arguments.
        ConfInstMgr.getInstance().getDefaultConfInst().loginToJoinMeeting();
    }

    @Override
    protected void onNegative() {
        ConfInstMgr.getInstance().getDefaultConfInst().leaveConference();
    }
}
