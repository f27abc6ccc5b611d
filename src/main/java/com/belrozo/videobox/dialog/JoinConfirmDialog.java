/*
 * Base for questions answered before the meeting is joined; subclasses supply the message and may
 * change the positive label. Both answers go to the default meeting instance through
 * onUserConfirmToJoin, with null as its second argument.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;

import us.zoom.videomeetings.R;

/**
 * A question asked before the meeting is joined: joining goes on with the answer yes, and the
 * meeting is left with the answer no. Back does not close it.
 */
public abstract class JoinConfirmDialog extends MeetingAlertDialog {

    @Nullable
    @Override
    protected CharSequence getTitle(@NonNull Context context) {
        return context.getString(R.string.zm_title_join_disclaimer);
    }

    @Override
    protected int getPositiveLabel() {
        return R.string.zm_btn_join;
    }

    @Override
    protected int getNegativeLabel() {
        return R.string.zm_btn_leave_meeting_dialog;
    }

    @Override
    protected void onPositive() {
        ConfInstMgr.getInstance().getDefaultConfInst().onUserConfirmToJoin(true, null);
    }

    @Override
    protected void onNegative() {
        ConfInstMgr.getInstance().getDefaultConfInst().onUserConfirmToJoin(false, null);
        // The refusal is reported first and only then is the meeting left, so the instance
        // receives the answer before it is asked to leave.
        ConfInstMgr.getInstance().getDefaultConfInst().leaveConference();
    }
}
