/*
 * Adds to the library's dialog helpers one check that runs before an action that would replace the
 * current meeting. It reads the call state from PTApp and the process state from the application.
 * It then either runs the callback directly or waits for an OK click.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.PTApp;

import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The app's dialog helpers: the library's (dismissDialog and the rest) plus the confirm asked
 * before an action that would leave the meeting in progress.
 */
public class DialogUtils extends us.zoom.androidlib.utils.DialogUtils {

    public interface DialogCallback {
        void onConfirm();
    }

    /**
     * While a meeting is in progress (an active call with the meeting process running) the user
     * is asked first and the callback runs on OK only; otherwise it runs at once.
     */
    public static void showConfirmIfNeeded(@NonNull Context context, @NonNull final DialogCallback callback) {
        // If either condition is false the question is skipped. For example, an active call whose
        // meeting process is no longer running gets the callback at once.
        if (!PTApp.getInstance().hasActiveCall() || !VideoBoxApplication.getNonNullInstance().isConfProcessRunning()) {
            callback.onConfirm();
            return;
        }
        // Cancel has no listener, so the callback never runs on cancel or back; the dialog is
        // built and shown on the caller's context.
        new ZMAlertDialog.Builder(context)
                .setTitle(R.string.zm_title_leave_current_meeting)
                .setMessage(R.string.zm_msg_leave_current_meeting)
                .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .create()
                .show();
    }
}
