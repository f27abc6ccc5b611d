/*
 * Shows an alert whose only content is a formatted error text. The code is stored in the
 * arguments, so it is still there if the fragment is recreated.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.videomeetings.R;

/** Entering the webinar backstage failed; shows the error code. */
public class BackstageErrorDialog extends MeetingAlertDialog {
    private static final String ARG_ERROR = "errorCode";

    public static void show(@Nullable FragmentManager fm, int errorCode) {
        Bundle args = new Bundle();
        // A null manager goes straight to showOnce, which decides whether anything is shown.
        args.putInt(ARG_ERROR, errorCode);
        showOnce(fm, new BackstageErrorDialog(), args);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        // The code fills the string's integer placeholder, e.g. 5. With the key missing, getInt
        // yields 0.
        return context.getString(R.string.zm_msg_backstage_error, args().getInt(ARG_ERROR));
    }
}
