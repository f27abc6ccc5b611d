/*
 * Asks whether to leave this meeting for another one. The positive button leaves the default
 * meeting instance and then passes the string argument "urlAction" to Mainboard's notifyUrlAction.
 * The negative button is only relabelled, with no override of its action here.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.dialog.MeetingAlertDialog;
import com.belrozo.videobox.mainboard.Mainboard;

import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

/**
 * Another meeting was asked for while in this one: "Leave and switch" leaves this meeting and hands
 * the other meeting's link (argument "urlAction") to the engine; "Cancel" stays.
 */
public class FilterLauncher extends MeetingAlertDialog {
    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_switch_call);
    }

    @Override
    protected int getPositiveLabel() {
        return R.string.zm_btn_switch;
    }

    @Override
    protected int getNegativeLabel() {
        return R.string.zm_btn_cancel;
    }

    @Override
    protected boolean isCancelableByUser() {
        return true;
    }

    @Override
    protected void onPositive() {
        // Leaving comes first and happens even when no link was given.
        ConfInstMgr.getInstance().getDefaultConfInst().leaveConference();
        String urlAction = args().getString("urlAction");
        // A null or empty link means the meeting is left and nothing further is opened.
        if (!StringUtils.isEmptyOrNull(urlAction)) {
            Mainboard.getMainboard().notifyUrlAction(urlAction);
        }
    }
}
