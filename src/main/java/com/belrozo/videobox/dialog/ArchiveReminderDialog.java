/*
 * A stay-or-leave notice whose text is exactly the message passed to show and kept in the
 * fragment's arguments; the title and buttons come from StayOrLeaveDialog.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMActivity;

/** Tells that the meeting is archived, with the meeting's own notice. */
public class ArchiveReminderDialog extends StayOrLeaveDialog {
    private static final String ARG_MESSAGE = "message";

    /** The dialog shown, or null when it can't be shown now. */
    @Nullable
    public static ArchiveReminderDialog show(@Nullable ZMActivity activity, @Nullable String message) {
        if (activity == null) {
            return null;
        }
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        // Passes on showOnce's result, which is null when the manager refuses the dialog, so
        // callers must check before using it.
        return showOnce(activity.getSupportFragmentManager(), new ArchiveReminderDialog(), args);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        // There is no fallback text, so a null message goes to the builder as it is.
        return args().getString(ARG_MESSAGE);
    }
}
