/*
 * Keeps one tip instance whose text follows the default meeting's list of users on hold. show()
 * either refreshes the instance already shown or adds it. The tip view triggers a refresh when it
 * is ready, and refresh() closes the tip once the list is empty. The left button opens the
 * participant list and always closes the tip.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.PListActivity;

import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * Tells the host who entered the waiting room: one user by name (with Admit), or how many wait.
 * The left button opens the participants list. One instance is kept by its owner; showing it again
 * while shown updates its text, and it closes when nobody waits any more.
 */
public class RaiseHandTipDialog extends WaitingRoomTip {

    public boolean isShown(@Nullable FragmentManager fm) {
        // Identity comparison: another instance under the same tag does not count as this one
        // being shown.
        return fm != null && fm.findFragmentByTag(RaiseHandTipDialog.class.getName()) == this;
    }

    public void show(@Nullable FragmentManager fm) {
        if (fm == null) {
            return;
        }
        if (isShown(fm)) {
            refresh();
        } else if (!isAdded() && !fm.isStateSaved()) {
            show(fm, RaiseHandTipDialog.class.getName());
        }
    }

    @Override
    protected void onTipViewReady(@NonNull View tipView) {
        // The text is filled only once the tip view exists, and again on every later show().
        refresh();
    }

    private void refresh() {
        List<CmmUser> onHold = ConfInstMgr.getInstance().getDefaultConfInst().getClientOnHoldUserList();
        // The list is read fresh on each call, so an empty list closes the tip even while it is
        // shown.
        if (onHold.isEmpty()) {
            dismiss();
        } else if (onHold.size() == 1) {
            // One user: the message carries that user's screen name, with 1 as the second
            // argument.
            updateContent(getString(R.string.zm_waiting_room_one_entered_msg_153844, onHold.get(0).getScreenName()), 1);
        } else {
            // Several users: the message carries the count, with 0 as the second argument.
            updateContent(getString(R.string.zm_waiting_room_multiple_entered_msg_153844, onHold.size()), 0);
        }
    }

    @Override
    protected void onLeftButtonClicked() {
        if (getActivity() instanceof ZMActivity) {
            PListActivity.show((ZMActivity) getActivity(), 1001);
        }
        // Closes the tip even when the participant list could not be opened.
        dismiss();
    }
}
