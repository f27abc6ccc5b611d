/*
 * Static entry points for confirmations started from the meeting's menus, each shown through
 * MeetingAlertDialog.showOnce. The stop-recording confirmation acts only on its positive button;
 * cancel and back just close it.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.RecordMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** The in-meeting confirmations started from the meeting's menus. */
public final class ConfDialogHelper {
    private ConfDialogHelper() {
    }

    /** Asks whether to stop the meeting's recording; "Stop recording" stops it. */
    public static void showStopRecordDialog(@Nullable ZMActivity activity) {
        if (activity != null) {
            MeetingAlertDialog.showOnce(activity.getSupportFragmentManager(), new StopRecordDialog(), null);
        }
    }

    /**
     * Public and static so the fragment manager can recreate it by class name after a
     * configuration change.
     */
    public static class StopRecordDialog extends MeetingAlertDialog {
        @Nullable
        @Override
        protected CharSequence getMessage(@NonNull Context context) {
            return context.getString(R.string.zm_msg_stop_recording);
        }

        @Override
        protected int getPositiveLabel() {
            return R.string.zm_btn_stop_recording;
        }

        @Override
        protected int getNegativeLabel() {
            return R.string.zm_btn_cancel;
        }

        @Override
        protected boolean isCancelableByUser() {
            // Cancel is a negative button, which would make the dialog non-cancelable by default;
            // this override keeps back and outside taps working.
            return true;
        }

        @Override
        protected void onPositive() {
            // The record manager is looked up when the button is clicked, so the action applies to
            // whichever meeting is current then. A null manager means there is nothing to stop.
            RecordMgr recordMgr = ConfInstMgr.getInstance().getCurrentConfInst().getRecordMgr();
            if (recordMgr != null) {
                recordMgr.stopRecord();
            }
        }
    }
}
