/*
 * Wait dialog for a promote or demote request on one user. show packs the user id and direction
 * into the arguments, getMessage builds the waiting text from them, and the owner later looks the
 * dialog up with find and forwards the outcome. Each outcome callback may show a toast and then
 * always closes the dialog.
 */
package com.belrozo.videobox.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.dialog.MeetingAlertDialog;

import us.zoom.androidlib.widget.ZMToast;
import us.zoom.videomeetings.R;

/**
 * Shown in the participant list while an attendee is asked to become a panelist (or a panelist is
 * made an attendee again): it waits for the answer, closes on it and says when the attendee
 * declined or the change failed.
 */
public class PromotePanelistFragment extends MeetingAlertDialog {

    private static final String ARG_USER_ID = "userId";
    private static final String ARG_PROMOTE = "promote";

    /** Shows the wait for the change of this user (promote: to panelist, else to attendee). */
    @Nullable
    public static PromotePanelistFragment show(@Nullable FragmentManager fm, long userId, boolean promote) {
        Bundle args = new Bundle();
        args.putLong(ARG_USER_ID, userId);
        args.putBoolean(ARG_PROMOTE, promote);
        // Nullable: showOnce can return null, for example when fm is null, so callers must check
        // the result.
        return showOnce(fm, new PromotePanelistFragment(), args);
    }

    @Nullable
    public static PromotePanelistFragment find(@Nullable FragmentManager fm) {
        // Looks the dialog up by class, which lets the owner forward results to a dialog it did
        // not keep a reference to.
        return find(fm, PromotePanelistFragment.class);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        String name = PanelistFragment.userName(args().getLong(ARG_USER_ID));
        // A missing promote flag reads as true, so the waiting text then says promoting.
        return context.getString(args().getBoolean(ARG_PROMOTE, true)
                ? R.string.zm_msg_promoting : R.string.zm_msg_depromoting, name);
    }

    @Override
    protected int getPositiveLabel() {
        // The only button is Close, which lets the user dismiss the wait before any answer
        // arrives.
        return R.string.zm_btn_close;
    }

    public void onPromoteDeclined(long userId) {
        Context context = getContext();
        if (context != null) {
            // The attendee is named by id through PanelistFragment.userName, so a user no longer
            // in the meeting shows as an empty name.
            ZMToast.show(context, context.getString(R.string.zm_msg_promote_declined, PanelistFragment.userName(userId)), 1);
        }
        // Closes even when detached, and allows state loss because the answer can arrive after the
        // activity has saved its state.
        dismissAllowingStateLoss();
    }

    /** The change ended (result 0: done). */
    public void onPromoteCmdResult(@NonNull CmdResult result, boolean promote) {
        Context context = getContext();
        // The direction comes from the caller rather than the stored argument, so the failure text
        // follows the command that actually finished; a result of 0 closes the dialog silently.
        if (context != null && result.getResult() != 0) {
            ZMToast.show(context, promote ? R.string.zm_msg_promote_failed : R.string.zm_msg_depromote_failed, 1);
        }
        dismissAllowingStateLoss();
    }
}
