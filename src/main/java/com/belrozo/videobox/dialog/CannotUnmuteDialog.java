/*
 * A fixed notice with no arguments and no title, whose OK only closes it. With no negative button,
 * the base class also lets back dismiss it.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.videomeetings.R;

/** The host muted the user, who may not unmute themselves. */
public class CannotUnmuteDialog extends MeetingAlertDialog {
    public static void show(@Nullable FragmentManager fm) {
        showOnce(fm, new CannotUnmuteDialog(), null);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_cannot_unmute);
    }
}
