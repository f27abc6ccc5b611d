package com.belrozo.videobox.conference.ui.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.dialog.MeetingAlertDialog;

import us.zoom.videomeetings.R;

/**
 * Tells the host who raised a hand: the first raised hand by name and how many others. One
 * instance is kept by its owner; showing it again while shown updates its text.
 */
public class RaiseHandTipDialog extends MeetingAlertDialog {

    public boolean isShown(@Nullable FragmentManager fm) {
        return fm != null && fm.findFragmentByTag(RaiseHandTipDialog.class.getName()) == this;
    }

    public void show(@Nullable FragmentManager fm) {
        if (fm == null) {
            return;
        }
        if (isShown(fm)) {
            if (getDialog() instanceof AlertDialog && getContext() != null) {
                ((AlertDialog) getDialog()).setMessage(getMessage(getContext()));
            }
            return;
        }
        if (!isAdded() && !fm.isStateSaved()) {
            show(fm, RaiseHandTipDialog.class.getName());
        }
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        CmmUserList userList = ConfInstMgr.getUserList();
        String first = null;
        int count = 0;
        for (int i = 0; userList != null && i < userList.getUserCount(); i++) {
            CmmUser user = userList.getUserAt(i);
            if (user != null && user.getRaiseHandState()) {
                if (first == null) {
                    first = user.getScreenName();
                }
                count++;
            }
        }
        if (first == null) {
            return null;
        }
        return count == 1 ? context.getString(R.string.zm_msg_raise_hand_one_dlg6, first)
                : context.getString(R.string.zm_msg_raise_hand_many_dlg6, first, count - 1);
    }
}
