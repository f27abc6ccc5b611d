/*
 * Shows SettingGeneralFragment inside a dialog. show stores show_as_dialog as true in a new
 * arguments Bundle and commits the fragment synchronously, but only when shouldShow approves this
 * TAG. onCreateDialog returns the window built by DialogFactory. onViewCreated lets the parent
 * build its view, then pads the bottom and installs the view in the AlertDialog.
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
import com.belrozo.videobox.fragment.SettingGeneralFragment;

import us.zoom.androidlib.app.ZMDialogFragment;

public class SettingGeneralDialogFragment extends SettingGeneralFragment {
    public static final String TAG = "SettingGeneralDialogFragment";

    public static void show(@Nullable FragmentManager fragmentManager) {
        if (ZMDialogFragment.shouldShow(fragmentManager, TAG, null)) {
            SettingGeneralDialogFragment fragment = new SettingGeneralDialogFragment();
            Bundle args = new Bundle();
            // This flag is the only argument passed; no request code or other value is stored.
            args.putBoolean("show_as_dialog", true);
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
        // getDialog is null when the fragment is not shown as a dialog; instanceof rejects that
        // case, and getShowsDialog adds the same guard explicitly.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            alertDialog.setView(view);
        }
    }
}
