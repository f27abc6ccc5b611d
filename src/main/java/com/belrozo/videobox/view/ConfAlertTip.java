/*
 * A non-instantiable handle on the alert tip. isShown and dismiss pass TAG to TipMessageHelper, so
 * they act on whatever tip fragment was shown under that tag.
 */
package com.belrozo.videobox.view;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

/**
 * An alert of the meeting (a failure the user must see) shown as a tip.
 * The meeting screen only asks whether it is shown and closes it, so only those are here.
 */
public final class ConfAlertTip {

    /**
     * Must equal the tag the alert is shown with, or both calls find nothing.
     */
    public static final String TAG = "ConfAlertTip";

    private ConfAlertTip() {
    }

    public static boolean isShown(@Nullable FragmentManager fm) {
        return TipMessageHelper.isShown(fm, TAG);
    }

    /** Closes the tip; true if it was shown. */
    public static boolean dismiss(@Nullable FragmentManager fm) {
        return TipMessageHelper.dismiss(fm, TAG);
    }
}
