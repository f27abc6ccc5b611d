/*
 * Base for notices the user accepts by staying. It fixes the Continue and leave labels and makes
 * the negative button leave the default conference, while subclasses supply the text and what
 * staying does.
 */
package com.belrozo.videobox.dialog;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;

import us.zoom.videomeetings.R;

/**
 * A notice about the meeting (recording, archiving, broadcast) the user accepts by staying:
 * "Continue" stays, "Leave meeting" leaves it. Back does not close it.
 */
public abstract class StayOrLeaveDialog extends MeetingAlertDialog {
    @Override
    protected int getPositiveLabel() {
        return R.string.zm_btn_continue;
    }

    @Override
    protected int getNegativeLabel() {
        return R.string.zm_btn_leave_meeting_dialog;
    }

    @Override
    protected void onNegative() {
        ConfInstMgr.getInstance().getDefaultConfInst().leaveConference();
    }
}
