/*
 * Displays a notification exception groups screen inside a dialog: show() stores a route request
 * code in the arguments and adds the fragment under FRAGMENT_TAG, onCreateDialog builds the dialog
 * through DialogFactory, and onViewCreated pads the view and puts it inside that dialog.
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
import com.belrozo.videobox.fragment.BaseNotificationDialogFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class NotificationExceptionGroupsSettingsDialogFragment extends BaseNotificationDialogFragment {
    public static final String FRAGMENT_TAG = "MMNotificationExceptionGroupsSettingsDialogFragment";

    /**
     * Adds nothing unless ZMDialogFragment.shouldShow approves this manager and tag; when it does,
     * showNow commits the fragment synchronously, after its arguments are already set.
     */
    public static void show(@Nullable FragmentManager fragmentManager, int code) {
        if (ZMDialogFragment.shouldShow(fragmentManager, FRAGMENT_TAG, null)) {
            NotificationExceptionGroupsSettingsDialogFragment dialog = new NotificationExceptionGroupsSettingsDialogFragment();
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
        // Left, top and right padding become zero, replacing any padding from the layout; the
        // bottom gets the small padding dimension converted to pixels.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = this.getDialog();
        // The view is handed to the dialog only when the dialog is an AlertDialog and the fragment
        // is showing as a dialog.
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }

    }
}
