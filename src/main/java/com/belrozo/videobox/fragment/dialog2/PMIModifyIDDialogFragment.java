/*
 * Opens a PMI ID modify screen in a dialog: show() adds it under a fixed tag without arguments,
 * onCreateDialog returns the DialogFactory dialog, and onViewCreated pads the view and installs it
 * in the dialog.
 */
package com.belrozo.videobox.fragment.dialog2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.fragment.BasePmiDialogFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class PMIModifyIDDialogFragment extends BasePmiDialogFragment {
    public static final String FRAGMENT_TAG = "PMIModifyIDDialogFragment";

    /**
     * Guarded by ZMDialogFragment.shouldShow; when that passes, showNow commits the new fragment
     * before returning.
     */
    public static void show(@Nullable FragmentManager fragmentManager) {
        if (ZMDialogFragment.shouldShow(fragmentManager, FRAGMENT_TAG, null)) {
            PMIModifyIDDialogFragment dialog = new PMIModifyIDDialogFragment();
            dialog.showNow(fragmentManager, FRAGMENT_TAG);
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
        // Bottom padding comes from a resource dimension in pixels; the other three edges are
        // forced to zero.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = this.getDialog();
        // If the dialog is not an AlertDialog, or the fragment is not showing as a dialog, setView
        // is skipped.
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }

    }
}
