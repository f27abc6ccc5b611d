/*
 * A non-instantiable handle on the notice tip. isShown and dismiss look the fragment up through
 * TipMessageHelper by TAG in the given manager.
 */
package com.belrozo.videobox.view;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

/**
 * A notice of the meeting (a change of its state, such as a role change) shown as a tip.
 * The meeting screen only asks whether it is shown and closes it, so only those are here.
 */
public final class ConfNoticeTip {

    /**
     * Keeps the notice tip's lookups apart from the alert and message tips, which use their own
     * tags.
     */
    public static final String TAG = "ConfNoticeTip";

    private ConfNoticeTip() {
    }

    public static boolean isShown(@Nullable FragmentManager fm) {
        return TipMessageHelper.isShown(fm, TAG);
    }

    /** Closes the tip; true if it was shown. */
    public static boolean dismiss(@Nullable FragmentManager fm) {
        return TipMessageHelper.dismiss(fm, TAG);
    }
}
