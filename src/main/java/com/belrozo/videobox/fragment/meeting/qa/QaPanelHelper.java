/*
 * show passes a non-null activity to QaNotAvailableDialog.showIn. That hands a new dialog to
 * MeetingAlertDialog.showOnce on the activity's fragment manager, and the dialog only supplies its
 * message text.
 */
package com.belrozo.videobox.fragment.meeting.qa;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.dialog.MeetingAlertDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The Q&A entry where the meeting has no Q&A (a breakout room, a meeting without Q&A): it says so.
 */
public final class QaPanelHelper {

    /**
     * No instances; only the static entry is used.
     */
    private QaPanelHelper() {
    }

    public static void show(@Nullable ZMActivity activity) {
        if (activity != null) {
            QaNotAvailableDialog.showIn(activity);
        }
    }

    /** Says that Q&A can't be used in this meeting. */
    public static class QaNotAvailableDialog extends MeetingAlertDialog {

        static void showIn(@NonNull ZMActivity activity) {
            showOnce(activity.getSupportFragmentManager(), new QaNotAvailableDialog(), null);
        }

        @Nullable
        @Override
        protected CharSequence getMessage(@NonNull Context context) {
            return context.getString(R.string.zm_qa_not_available);
        }
    }
}
