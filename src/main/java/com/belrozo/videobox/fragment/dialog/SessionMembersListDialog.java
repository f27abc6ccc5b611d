/*
 * Lets BaseSessionMembersFragment be shown as a dialog. show stores groupJid and the route request
 * code as arguments and commits synchronously under a fixed tag when shouldShow allows it. dismiss
 * is sent to finishFragment(true), the dialog is built by DialogFactory, and the created view is
 * padded at the bottom and set as the AlertDialog's content.
 */
package com.belrozo.videobox.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.util.DialogFactory;
import com.belrozo.videobox.view.mm.BaseSessionMembersFragment;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class SessionMembersListDialog extends BaseSessionMembersFragment {
    public static void show(@Nullable FragmentManager fragmentManager, @NonNull String groupJid, int requestCode) {
        // If shouldShow returns false, no fragment is created and the arguments are never built.
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMSessionMembersListFragment", null)) {
            SessionMembersListDialog sessionMembersListDialog = new SessionMembersListDialog();
            Bundle bundle = new Bundle();
            bundle.putString("groupJid", groupJid);
            bundle.putInt("route_request_code", requestCode);
            sessionMembersListDialog.setArguments(bundle);
            sessionMembersListDialog.showNow(fragmentManager, "MMSessionMembersListFragment");
        }
    }

    @Override
    public void dismiss() {
        // super.dismiss is not called; each dismiss() goes to finishFragment(true).
        finishFragment(true);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle bundle) {
        return DialogFactory.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = getDialog();
        // The view is set on the dialog only if it is an AlertDialog and the fragment is showing
        // as a dialog; otherwise it is left as laid out.
        if ((dialog instanceof AlertDialog) && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
