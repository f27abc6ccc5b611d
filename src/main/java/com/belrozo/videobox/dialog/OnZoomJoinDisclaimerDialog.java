/*
 * Join confirmation whose only change is the message, the hosted-event disclaimer text; labels and
 * actions come from JoinConfirmDialog.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.videomeetings.R;

/** Asks to accept the hosted-event platform's disclaimer before joining. */
public class OnZoomJoinDisclaimerDialog extends JoinConfirmDialog {
    public static void show(@Nullable FragmentManager fm) {
        // A fresh instance with no arguments goes to showOnce, with the fragment manager passed on
        // as given.
        showOnce(fm, new OnZoomJoinDisclaimerDialog(), null);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_event_join_disclaimer);
    }
}
