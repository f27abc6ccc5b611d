/*
 * Presents SettingRingtoneFragment as a dialog. show passes no arguments and adds the fragment
 * with showNow only when shouldShow returns true for this TAG. The window comes from
 * DialogFactory, built with the context the fragment must already be attached to. onViewCreated
 * runs the parent first, then pads the view and sets it as the AlertDialog's content.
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
import com.belrozo.videobox.fragment.SettingRingtoneFragment;

import us.zoom.androidlib.app.ZMDialogFragment;

public class SettingRingtoneDialogFragment extends SettingRingtoneFragment {
    public static final String TAG = "SettingRingtoneDialogFragment";

    public static void show(@Nullable FragmentManager fragmentManager) {
        if (ZMDialogFragment.shouldShow(fragmentManager, TAG, null)) {
            SettingRingtoneDialogFragment fragment = new SettingRingtoneDialogFragment();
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

        // setPadding overwrites every side, so left, top and right are reset to 0 and only the
        // bottom keeps space, equal to the small padding dimension in whole pixels.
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
