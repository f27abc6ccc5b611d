/*
 * Pause, resume and stop controls for the cloud recording. Every text, label and action reads
 * isPaused fresh from the meeting's record manager, so the dialog reflects the state at the moment
 * it is built and acts on the state at the moment of the click. Stop does not end the recording
 * itself; it opens a separate stop confirmation.
 */
package com.belrozo.videobox.fragment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.dialog.ConfDialogHelper;
import com.belrozo.videobox.dialog.MeetingAlertDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The recording's controls, opened from the recording indicator: it says whether the recording
 * runs or is paused, pauses or resumes it, and asks before stopping it.
 */
public class RecordControlFragment extends MeetingAlertDialog {

    /** The controls shown, or null when they can't be shown now. */
    @Nullable
    public static RecordControlFragment show(@Nullable FragmentManager fragmentManager) {
        // No arguments are needed, because all state is read live from the meeting.
        return showOnce(fragmentManager, new RecordControlFragment(), null);
    }

    private static boolean isPaused() {
        // A missing record manager counts as not paused, so the dialog then shows "recording" and
        // offers Pause.
        RecordMgr recordMgr = ConfInstMgr.getInstance().getDefaultConfInst().getRecordMgr();
        return recordMgr != null && recordMgr.isCMRPaused();
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        // The message and the positive label each call isPaused, so they agree when the dialog is
        // built, but they are not updated if the state changes while it is open.
        return context.getString(isPaused() ? R.string.zm_record_status_paused : R.string.zm_record_status_recording);
    }

    @Override
    protected int getPositiveLabel() {
        return isPaused() ? R.string.zm_record_btn_resume : R.string.zm_record_btn_pause;
    }

    @Override
    protected int getNegativeLabel() {
        return R.string.zm_record_btn_stop_record;
    }

    @Override
    protected boolean isCancelableByUser() {
        // The user may dismiss the controls without choosing an action.
        return true;
    }

    @Override
    protected void onPositive() {
        // The state is re-read at the click, so the button toggles whatever the current state is,
        // even if its label has gone stale.
        if (isPaused()) {
            AudioHelper.resumeRecord();
        } else {
            AudioHelper.pauseRecord();
        }
    }

    @Override
    protected void onNegative() {
        FragmentActivity activity = getActivity();
        // The stop confirmation needs a ZMActivity, and without one Stop does nothing.
        if (activity instanceof ZMActivity) {
            ConfDialogHelper.showStopRecordDialog((ZMActivity) activity);
        }
    }
}
