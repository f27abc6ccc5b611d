/*
 * Shows the add-buddy search screen as a dialog. show stores only the route request code in the
 * arguments and attaches the fragment synchronously under the tag "MMAddBuddySearchFragment".
 * onCreateDialog supplies the window from DialogFactory, and onViewCreated moves the inflated view
 * into it. Unlike the other dialogs in this package, this one keeps the inherited dismiss.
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
import com.belrozo.videobox.fragment.MMAddBuddySearchBaseFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class MMAddBuddySearchDialogFragment extends MMAddBuddySearchBaseFragment {
    public static void show(@Nullable FragmentManager fragmentManager, int requestCode) {
        // The dialog is created only when shouldShow approves this manager and tag.
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMAddBuddySearchFragment", (String)null)) {
            MMAddBuddySearchDialogFragment fragment = new MMAddBuddySearchDialogFragment();
            Bundle args = new Bundle();
            args.putInt("route_request_code", requestCode);
            fragment.setArguments(args);
            fragment.showNow(fragmentManager, "MMAddBuddySearchFragment");
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogFactory.createDialog(this.requireContext(), 0.7F);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the bottom padding is kept, because setPadding sets the other three sides to zero.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = this.getDialog();
        // The view goes into the AlertDialog only when the fragment is actually shown as a dialog.
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }

    }
}
