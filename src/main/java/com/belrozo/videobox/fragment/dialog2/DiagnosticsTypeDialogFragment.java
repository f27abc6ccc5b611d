/*
 * Shows DiagnosticsTypeFragment as a dialog. show passes no arguments and, once shouldShow
 * approves this TAG, adds the fragment immediately with showNow. onCreateDialog builds the window
 * through DialogFactory with the attached context. onViewCreated lets the parent set up its view
 * before padding it and handing it to the AlertDialog.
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
import com.belrozo.videobox.fragment.DiagnosticsTypeFragment;

import us.zoom.androidlib.app.ZMDialogFragment;

public class DiagnosticsTypeDialogFragment extends DiagnosticsTypeFragment {
        public static final String TAG = "DiagnosticsTypeDialogFragment";

    public static void show(@Nullable FragmentManager fragmentManager) {
        if (ZMDialogFragment.shouldShow(fragmentManager, TAG, null)) {
            DiagnosticsTypeDialogFragment fragment = new DiagnosticsTypeDialogFragment();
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

        // The padding size comes from the application's resources rather than the fragment's, and
        // getDimensionPixelSize converts the dimension to whole pixels.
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
