/*
 * Reports that video could not start, with the reason code kept in the arguments. Both show and
 * dismiss key on the class name tag, so the meeting screen can close the dialog later without
 * holding a reference to it.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.videomeetings.R;

/** My video could not be started; shows the engine's reason code. */
public class CannotStartVideoDialog extends MeetingAlertDialog {
    private static final String ARG_REASON = "reason";

    public static void show(@Nullable FragmentManager fm, int reason) {
        Bundle args = new Bundle();
        args.putInt(ARG_REASON, reason);
        showOnce(fm, new CannotStartVideoDialog(), args);
    }

    public static void dismiss(@Nullable FragmentManager fm) {
        // Closes only a dialog registered under this class's name. If none is shown it returns
        // without doing anything, and the boolean result is not used.
        dismissShown(fm, CannotStartVideoDialog.class);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_cannot_start_video, args().getInt(ARG_REASON));
    }
}
