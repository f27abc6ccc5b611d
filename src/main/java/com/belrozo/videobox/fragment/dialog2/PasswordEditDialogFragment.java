/*
 * Shows a password edit screen as a dialog: show() adds the fragment under FRAGMENT_TAG with no
 * arguments, onCreateDialog supplies the dialog from DialogFactory, and onViewCreated puts the
 * padded view into it.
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
import com.belrozo.videobox.fragment.BasePasswordDialogFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class PasswordEditDialogFragment extends BasePasswordDialogFragment {
    public static final String FRAGMENT_TAG = "PasswordEditDialogFragment";

    /**
     * The fragment is created and shown only when ZMDialogFragment.shouldShow allows this tag.
     */
    public static void show(@Nullable FragmentManager fragmentManager) {
        if (ZMDialogFragment.shouldShow(fragmentManager, FRAGMENT_TAG, null)) {
            PasswordEditDialogFragment dialog = new PasswordEditDialogFragment();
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
        // Any padding from the layout is replaced; the bottom gets the small padding size in
        // pixels.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = this.getDialog();
        // setView is reached only for an AlertDialog in dialog mode; otherwise the view stays
        // where the fragment placed it.
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }

    }
}
