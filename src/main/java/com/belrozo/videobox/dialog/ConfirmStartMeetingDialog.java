/*
 * Asks for confirmation before a meeting is started and runs a callback supplied by the caller on
 * OK. Unlike MeetingAlertDialog, it builds its dialog directly. The callback lives only in a field
 * set by show, not in the fragment's arguments.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Asks the user to start a meeting (to share a file in it); the callback runs on confirm. A dialog
 * recreated after a configuration change has lost its callback: confirming it only closes it.
 */
public class ConfirmStartMeetingDialog extends ZMDialogFragment {
    public interface DialogCallback {
        void onConfirm();
    }

    /**
     * This field is not saved with the fragment's state, so it is null in an instance the system
     * rebuilds; the click handler checks for that.
     */
    @Nullable
    private DialogCallback callback;

    public ConfirmStartMeetingDialog() {
        // Back and outside taps close the dialog without running the callback.
        setCancelable(true);
    }

    public static void show(@Nullable FragmentActivity activity, @NonNull DialogCallback callback) {
        // Showing a dialog after the state is saved throws in the fragment manager, so the request
        // is dropped instead, and the callback never runs.
        if (activity == null || activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        ConfirmStartMeetingDialog dialog = new ConfirmStartMeetingDialog();
        // Set before show so the instance shown here holds the callback when OK is clicked.
        dialog.callback = callback;
        dialog.show(activity.getSupportFragmentManager(), ConfirmStartMeetingDialog.class.getName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Cancel has no listener and only closes the dialog.
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_start_meeting)
                .setMessage(R.string.zm_msg_start_meeting_to_share)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .create();
    }
}
