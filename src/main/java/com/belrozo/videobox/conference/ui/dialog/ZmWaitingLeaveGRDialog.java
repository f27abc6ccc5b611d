/*
 * A non-cancelable waiting dialog showing the leave-backstage message; newInstance copies the
 * arguments built by the base factory onto an instance of this subclass.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.videomeetings.R;

/** "Leaving the backstage…" while the webinar's backstage is being left; back does not close it. */
public class ZmWaitingLeaveGRDialog extends WaitingDialog {
    @NonNull
    public static ZmWaitingLeaveGRDialog newInstance() {
        ZmWaitingLeaveGRDialog dialog = new ZmWaitingLeaveGRDialog();
        dialog.setArguments(newInstanceForResId(R.string.zm_msg_waiting_leave_backstage, false)
                .getArguments());
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set again here so that a dialog recreated by the fragment manager, which skips
        // newInstance, also stays non-cancelable.
        setCancelable(false);
    }
}
