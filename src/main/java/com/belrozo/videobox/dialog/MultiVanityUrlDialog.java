/*
 * Gives JoinConfirmDialog the text for a link that several accounts share; the join and leave
 * answers are handled there. show passes no arguments, so nothing needs restoring when the dialog
 * is recreated.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.videomeetings.R;

/** Asks to confirm the meeting a link shared by several accounts points to. */
public class MultiVanityUrlDialog extends JoinConfirmDialog {
    public static void show(@Nullable FragmentManager fm) {
        showOnce(fm, new MultiVanityUrlDialog(), null);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_multi_vanity_url);
    }
}
