/*
 * Shows a fixed leadership mode message at most once through showOnce, and lets callers close the
 * shown instance by class.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.dialog.MeetingAlertDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** Tells the leader that leadership mode is on. */
public class LeadershipModeDialog extends MeetingAlertDialog {
    public static void show(@Nullable ZMActivity activity) {
        if (activity != null) {
            // Shown without arguments; a null activity makes the call do nothing.
            showOnce(activity.getSupportFragmentManager(), new LeadershipModeDialog(), null);
        }
    }

    public static boolean dismiss(@Nullable FragmentManager fm) {
        // True only when dismissShown reports a shown instance that it closed.
        return dismissShown(fm, LeadershipModeDialog.class);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_leadership_mode);
    }
}
