/*
 * Supplies only the disclaimer text. The join and leave buttons and what they do to the default
 * meeting instance come from JoinConfirmDialog, and the dialog carries no arguments.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.videomeetings.R;

/** Asks an attendee to accept the webinar's disclaimer before joining. */
public class JoinWebinarDisclaimerDialog extends JoinConfirmDialog {
    public static void show(@Nullable FragmentManager fm) {
        showOnce(fm, new JoinWebinarDisclaimerDialog(), null);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_join_webinar_disclaimer);
    }
}
