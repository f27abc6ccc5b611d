/*
 * Displays a privacy policy screen in a dialog: show() adds it with no arguments under
 * FRAGMENT_TAG, onCreateDialog gets the dialog from DialogFactory, and onViewCreated pads the view
 * and puts it inside the dialog.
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
import com.belrozo.videobox.fragment.BasePrivacyDialogFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class PrivacyPolicyDialogFragment extends BasePrivacyDialogFragment {
    public static final String FRAGMENT_TAG = "PrivacyPolicyDialogFragment";

    /**
     * Guarded by ZMDialogFragment.shouldShow; showNow then adds the fragment synchronously.
     */
    public static void show(@Nullable FragmentManager fragmentManager) {
        if (ZMDialogFragment.shouldShow(fragmentManager, FRAGMENT_TAG, null)) {
            PrivacyPolicyDialogFragment dialog = new PrivacyPolicyDialogFragment();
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
        // All padding except the bottom is zeroed; the bottom takes the small padding dimension in
        // pixels.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = this.getDialog();
        // setView applies only to an AlertDialog while the fragment is shown as a dialog.
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }

    }
}
