/*
 * Maps each breakout choice of the leave panel to one call on BOMgr or on the default meeting
 * instance, and reports whether that call succeeded.
 */
package com.belrozo.videobox.confapp.meeting.confhelper;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.bo.BOMgr;
import com.belrozo.videobox.view.panel.LeaveBtnAction;

/**
 * The meeting screen's breakout-room part: carries out the breakout choices of the leave panel
 * (leave the room for the main session, leave or end the whole meeting, close all rooms).
 */
public class BOComponent {

    /** Carries out a breakout choice; false when it could not be done (or is not a breakout one). */
    public boolean selectBOLeaveType(@NonNull LeaveBtnAction action) {
        // Fetched once for the two BOMgr cases. When it is null those cases answer false without
        // calling anything.
        BOMgr boMgr = ConfInstMgr.getBOMgr();
        switch (action) {
            case BO_LEAVE_BO_BTN:
                return boMgr != null && boMgr.leaveBO();
            case BO_TYPE_END_ALL_BO_BTN:
                return boMgr != null && boMgr.stopBO();
            // Both leave choices do the same plain leave of the whole meeting.
            case BO_LEAVE_MEETING_BTN:
            case BO_LEAVE_MEETING_AND_ROOM_BTN:
                return ConfInstMgr.getInstance().getDefaultConfInst().leaveConference();
            case BO_END_MEETING_BTN:
                return ConfInstMgr.getInstance().getDefaultConfInst().endConference();
            // Any non-breakout action ends here and does nothing.
            default:
                return false;
        }
    }
}
