/*
 * Lets BaseSessionMoreOptionsFragment be shown as a dialog. show stores groupJid and the route
 * request code as arguments and commits synchronously under a fixed tag, unless shouldShow
 * declines it. Closing is sent to finishFragment(true), DialogFactory supplies the dialog, and
 * onViewCreated pads the bottom and installs the view in the AlertDialog.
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
import com.belrozo.videobox.view.mm.BaseSessionMoreOptionsFragment;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class SessionMoreOptionsDialog extends BaseSessionMoreOptionsFragment {
    public static void show(@Nullable FragmentManager fragmentManager, @NonNull String groupJid, int requestCode) {
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMSessionMoreOptionsFragment", null)) {
            SessionMoreOptionsDialog sessionMoreOptionsDialog = new SessionMoreOptionsDialog();
            Bundle bundle = new Bundle();
            bundle.putString("groupJid", groupJid);
            bundle.putInt("route_request_code", requestCode);
            sessionMoreOptionsDialog.setArguments(bundle);
            // showNow runs the transaction immediately, so the fragment is attached when show
            // returns.
            sessionMoreOptionsDialog.showNow(fragmentManager, "MMSessionMoreOptionsFragment");
        }
    }

    @Override
    public void dismiss() {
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
        // The padding size is read from the application's resources, and left, top and right
        // padding are set to 0.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = getDialog();
        // With an embedded fragment, getShowsDialog is false, so the view is not moved into the
        // dialog.
        if ((dialog instanceof AlertDialog) && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
