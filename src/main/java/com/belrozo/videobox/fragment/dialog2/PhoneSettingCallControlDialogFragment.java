/*
 * Presents a phone call control settings screen in a dialog: show() adds it with no arguments when
 * allowed, onCreateDialog builds the dialog through DialogFactory, and onViewCreated pads the
 * content view and sets it into the dialog.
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
import com.belrozo.videobox.fragment.BaseCallControlDialogFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class PhoneSettingCallControlDialogFragment extends BaseCallControlDialogFragment {
    public static final String FRAGMENT_TAG = "PhoneSettingCallControlDialogFragment";

    /**
     * showNow runs only after ZMDialogFragment.shouldShow accepts the manager and tag, and it
     * commits the fragment at once.
     */
    public static void show(@Nullable FragmentManager fragmentManager) {
        if (ZMDialogFragment.shouldShow(fragmentManager, FRAGMENT_TAG, null)) {
            PhoneSettingCallControlDialogFragment dialog = new PhoneSettingCallControlDialogFragment();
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
        // Left, top and right padding become zero; the bottom takes the small padding dimension in
        // pixels.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = this.getDialog();
        // The view becomes the dialog's content only when the dialog is an AlertDialog and the
        // fragment is showing as a dialog.
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }

    }
}
