/*
 * A single-button poll notice; pressing OK marks the poll as viewed through AudioHelper.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.dispatch.AudioHelper;

import us.zoom.videomeetings.R;

/**
 * Opened from the poll indicator of the meeting's status bar: tells that a poll is open. Seeing it
 * counts as having viewed the poll, so the indicator goes.
 */
public class ConfMeetingDialog extends MeetingAlertDialog {
    public static void show(@Nullable FragmentManager fm) {
        showOnce(fm, new ConfMeetingDialog(), null);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_poll_open);
    }

    @Override
    protected void onPositive() {
        // Only the positive button does this. Closing the dialog another way, which the base class
        // allows because there is no negative button, leaves the poll unmarked.
        AudioHelper.markPollingViewed();
    }
}
