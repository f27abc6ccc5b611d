/*
 * Thin wrapper that always passes the fixed TAG to TipMessageHelper, so show, isShown and dismiss
 * all refer to the same tip fragment. The class has only static methods and can't be instantiated.
 */
package com.belrozo.videobox.view;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

/**
 * The tip that a poll (or quiz) was started or its results shared, pointing at the toolbar button
 * that opens the polls. It stays until the poll is removed or the toolbar's tips are closed.
 */
public final class PollingTip {

    public static final String TAG = "PollingTip";

    private PollingTip() {
    }

    /** Shows the message next to the anchor view (arrow direction as ZMTip). */
    public static void show(@Nullable FragmentManager fm, @Nullable String message, int anchorId, int arrowDirection) {
        // The third argument is always null; everything else comes straight from the caller.
        TipMessageHelper.show(fm, TAG, null, message, anchorId, arrowDirection);
    }

    public static boolean isShown(@Nullable FragmentManager fm) {
        return TipMessageHelper.isShown(fm, TAG);
    }

    /** Closes the tip; true if it was shown. */
    public static boolean dismiss(@Nullable FragmentManager fm) {
        return TipMessageHelper.dismiss(fm, TAG);
    }
}
