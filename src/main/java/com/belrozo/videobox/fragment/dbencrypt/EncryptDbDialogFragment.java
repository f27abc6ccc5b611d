/*
 * Shows an alert whose positive button flags the messenger for database migration, logs out, opens
 * the welcome screen and finishes the in-process activities from the top of the stack down. The
 * negative button registers no listener.
 */
package com.belrozo.videobox.fragment.dbencrypt;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.WelcomeActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class EncryptDbDialogFragment extends ZMDialogFragment {

    /**
     * Attaches an empty Bundle so that onCreateDialog finds non-null arguments and builds the real
     * alert.
     */
    @NonNull
    public static EncryptDbDialogFragment newInstance()
    {
        EncryptDbDialogFragment fragment = new EncryptDbDialogFragment();
        fragment.setCancelable(true);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments, the fragment falls back to the inherited empty dialog.
        if (args == null) {
            return createEmptyDialog();
        }

        // Overrides the setCancelable(true) from newInstance, so the built alert cannot be
        // cancelled and must be closed through one of its buttons.
        setCancelable(false);
        return new ZMAlertDialog.Builder(requireActivity())
                .setMessage(R.string.zm_msg_encrypt_db_content_152173)
                .setTitle(R.string.zm_msg_encrypt_db_title_152173)
                .setPositiveButton(R.string.zm_msg_encrypt_now_152173, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
                        // Without a messenger, none of the migration, logout or navigation steps
                        // happen.
                        if (zoomMessenger == null) {
                            return;
                        }
                        // The migration flag is set before logout(1, false) runs.
                        zoomMessenger.setNeedMigrateDB(true);
                        PTApp.getInstance().logout(1, false);
                        WelcomeActivity.show(VideoBoxApplication.getGlobalContext(), true, true);

                        // Walks from the highest index down to 0 and skips null entries. For
                        // example, a count of 3 finishes the activities at indices 2, 1 and 0.
                        int activityCount = ZMActivity.getInProcessActivityCountInStack();
                        if (activityCount > 0) {
                            for (int i = activityCount - 1; i >= 0; i--) {
                                Activity activity = ZMActivity.getInProcessActivityInStackAt(i);
                                if (activity != null) {
                                    activity.finish();
                                }
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.zm_msg_encrypt_remind_later_152173, null)
                .create();
    }
}
