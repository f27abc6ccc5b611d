/*
 * Opens DiagnosticsFragment in a dialog for a given feature. show stores that feature, with a type
 * of -1, as arguments and commits the fragment synchronously, but only for a non-negative feature.
 * The window comes from DialogFactory. onViewCreated pads the parent's view at the bottom and sets
 * it as the AlertDialog's content.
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
import com.belrozo.videobox.fragment.DiagnosticsFragment;

import us.zoom.androidlib.app.ZMDialogFragment;

public class DiagnosticsDialogFragment extends DiagnosticsFragment {
        public static final String TAG = "DiagnosticsDialogFragment";

    public static void show(@Nullable FragmentManager fragmentManager, int feature) {
        if (ZMDialogFragment.shouldShow(fragmentManager, TAG, null)) {
            DiagnosticsDialogFragment fragment = new DiagnosticsDialogFragment();
            // A negative feature returns before any arguments are set or anything is shown:
            // feature -1 shows nothing, while feature 0 opens the dialog.
            if (feature < 0) {
                return;
            }

            Bundle args = new Bundle();
            args.putInt("feature", feature);
            // type is always -1 on this path; only feature varies between calls.
            args.putInt("type", -1);
            fragment.setArguments(args);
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
