/*
 * A single shared instance forwards a leave button press to the LeaveConfModel of the given
 * screen. The model is looked up in ConfViewModelProvider by its class name.
 */
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.LeaveConfModel;
import com.belrozo.videobox.view.panel.LeaveBtnAction;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Leaving from a screen's leave button: the leave goes through the screen's leave model, which
 * first asks a host who is leaving to hand the host role to someone (when the meeting needs one)
 * and otherwise leaves or ends as the button says.
 */
public class ZmAssignHostMgr {
    private static final ZmAssignHostMgr INSTANCE = new ZmAssignHostMgr();

    private ZmAssignHostMgr() {
    }

    @NonNull
    public static ZmAssignHostMgr getInstance() {
        return INSTANCE;
    }

    public void leaveMeetingWithBtnAction(@NonNull ZMActivity activity, @NonNull LeaveBtnAction action) {
        LeaveConfModel model = ConfViewModelProvider.getInstance().getViewModel(activity, LeaveConfModel.class.getName());
        // A screen with no leave model ignores the press, so leaving from such a screen does
        // nothing.
        if (model != null) {
            model.onLeaveBtnClick(action);
        }
    }
}
