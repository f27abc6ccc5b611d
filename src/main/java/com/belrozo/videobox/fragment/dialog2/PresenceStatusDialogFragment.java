/*
 * Shows a presence status screen as a dialog: show() adds it under FRAGMENT_TAG without arguments,
 * onCreateDialog returns a DialogFactory dialog, and onViewCreated pads the view and places it in
 * that dialog.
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
import com.belrozo.videobox.fragment.BasePresenceDialogFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class PresenceStatusDialogFragment extends BasePresenceDialogFragment {
    public static final String FRAGMENT_TAG = "PresenceStatusDialogFragment";

    /**
     * Nothing is created unless ZMDialogFragment.shouldShow returns true for this manager and tag.
     */
    public static void show(@Nullable FragmentManager fragmentManager) {
        if (ZMDialogFragment.shouldShow(fragmentManager, FRAGMENT_TAG, null)) {
            PresenceStatusDialogFragment dialog = new PresenceStatusDialogFragment();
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
        // Padding from the layout is discarded; only the bottom keeps the small padding dimension,
        // in pixels.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = this.getDialog();
        // Embedded use, where getShowsDialog is false, or a dialog that is not an AlertDialog
        // leaves the view untouched.
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }

    }
}
