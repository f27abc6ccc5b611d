/*
 * A non-instantiable handle on the message tip. Both calls forward TAG to TipMessageHelper and so
 * reach whatever fragment holds that tag in the given manager.
 */
package com.belrozo.videobox.view;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

/**
 * A message of the meeting (a chat message, a host's request) shown as a tip next to the toolbar.
 * The meeting screen only asks whether it is shown and closes it, so only those are here.
 */
public final class ConfMessageTip {

    /**
     * The tag the message tip is shown under; isShown and dismiss find nothing if it differs.
     */
    public static final String TAG = "ConfMessageTip";

    private ConfMessageTip() {
    }

    public static boolean isShown(@Nullable FragmentManager fm) {
        return TipMessageHelper.isShown(fm, TAG);
    }

    /** Closes the tip; true if it was shown. */
    public static boolean dismiss(@Nullable FragmentManager fm) {
        return TipMessageHelper.dismiss(fm, TAG);
    }
}
