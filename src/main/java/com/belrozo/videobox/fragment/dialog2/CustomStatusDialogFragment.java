/*
 * Displays CustomStatusFragment as a dialog. show passes no arguments: once shouldShow approves
 * this TAG, a new instance with no arguments Bundle is committed synchronously with showNow.
 * onCreateDialog returns the DialogFactory window. onViewCreated runs the parent's setup, then
 * gives the view a bottom padding and sets it on the AlertDialog.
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
import com.belrozo.videobox.fragment.CustomStatusFragment;

import us.zoom.androidlib.app.ZMDialogFragment;

public class CustomStatusDialogFragment extends CustomStatusFragment {
    public static final String TAG = "CustomStatusDialogFragment";

    public static void show(@Nullable FragmentManager fragmentManager) {
        if (ZMDialogFragment.shouldShow(fragmentManager, TAG, null)) {
            CustomStatusDialogFragment fragment = new CustomStatusDialogFragment();
            fragment.showNow(fragmentManager, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return com.belrozo.videobox.util.DialogFactory.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // super runs first so the parent's view setup is complete before the padding and the
        // dialog changes below touch the same view.
        super.onViewCreated(view, savedInstanceState);

        view.setPadding(
                0,
                0,
                0,
                VideoBoxApplication.getNonNullInstance().getResources()
                        .getDimensionPixelSize(
                                us.zoom.videomeetings.R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            alertDialog.setView(view);
        }
    }
}
