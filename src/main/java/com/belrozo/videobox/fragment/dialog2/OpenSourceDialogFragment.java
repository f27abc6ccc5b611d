/*
 * Shows an open source screen as a dialog with no arguments: show() adds it under FRAGMENT_TAG,
 * onCreateDialog supplies the DialogFactory dialog, and onViewCreated pads the view and sets it
 * into that dialog.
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
import com.belrozo.videobox.fragment.BaseOpenSourceDialogFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class OpenSourceDialogFragment extends BaseOpenSourceDialogFragment {
    public static final String FRAGMENT_TAG = "OpenSourceDialogFragment";

    /**
     * No arguments are attached, so getArguments() stays null for this fragment; it is added only
     * if ZMDialogFragment.shouldShow agrees.
     */
    public static void show(@Nullable FragmentManager fragmentManager) {
        if (ZMDialogFragment.shouldShow(fragmentManager, FRAGMENT_TAG, null)) {
            OpenSourceDialogFragment dialog = new OpenSourceDialogFragment();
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
        // Existing padding is overwritten; only the bottom edge keeps space, from the small
        // padding dimension.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = this.getDialog();
        // setView runs only for an AlertDialog while the fragment is shown as a dialog.
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }

    }
}
