/*
 * Stay-or-leave notice about recording. Leaving comes from StayOrLeaveDialog, and staying records
 * agreement to the recording disclaimer through the current conference's RecordMgr.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.RecordMgr;

import us.zoom.videomeetings.R;

/** Tells that the meeting is recorded; staying agrees to the recording. */
public class RecordingReminderDialog extends StayOrLeaveDialog {
    /**
     * Builds a bare instance with no arguments; showing it is up to the caller.
     */
    @NonNull
    public static RecordingReminderDialog newInstance() {
        return new RecordingReminderDialog();
    }

    @Nullable
    @Override
    protected CharSequence getTitle(@NonNull Context context) {
        return context.getString(R.string.zm_title_recording);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_recording_reminder);
    }

    @Override
    protected void onPositive() {
        // Uses the current conference instance rather than the default one the leave button uses;
        // without a RecordMgr, staying records nothing.
        RecordMgr recordMgr = ConfInstMgr.getInstance().getCurrentConfInst().getRecordMgr();
        if (recordMgr != null) {
            recordMgr.agreeRecordingDisclaimer();
        }
    }
}
