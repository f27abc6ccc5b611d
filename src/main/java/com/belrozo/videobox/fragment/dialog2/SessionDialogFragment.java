/*
 * Shows a session screen as a dialog: show() passes a route request code, onCreateDialog builds
 * the dialog through DialogFactory, and onViewCreated pads the view and sets it into that dialog.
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
import com.belrozo.videobox.fragment.BaseSessionDialogFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class SessionDialogFragment extends BaseSessionDialogFragment {
    /**
     * The tag is the fully qualified name of BaseSessionDialogFragment, not of this class, so
     * shouldShow and showNow use that name.
     */
    public static final String FRAGMENT_TAG = BaseSessionDialogFragment.class.getName();

    /**
     * Creates and shows the fragment only when ZMDialogFragment.shouldShow accepts this tag; the
     * request code is stored before showNow attaches it.
     */
    public static void show(@Nullable FragmentManager fragmentManager, int code) {
        if (ZMDialogFragment.shouldShow(fragmentManager, FRAGMENT_TAG, null)) {
            SessionDialogFragment dialog = new SessionDialogFragment();
            Bundle args = new Bundle();
            args.putInt("route_request_code", code);
            dialog.setArguments(args);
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
        // Padding from the layout is replaced: zero on three sides and the small padding dimension
        // at the bottom.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = this.getDialog();
        // Skipped when the dialog is not an AlertDialog or the fragment is not showing as a
        // dialog.
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }

    }
}
