/*
 * Closing helper only: the static dismiss passes TAG to the base class's tag-based dismiss, so TAG
 * must match the tag the sheet was shown under elsewhere.
 */
package com.belrozo.videobox.conference.ui.bottomsheet;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

/**
 * The bottom sheet of the meeting actions. The screen only ever closes it (it is opened from another
 * screen form), so only its tag and dismiss are here.
 */
public abstract class ConfActionBottomSheet extends ZmConfBottomSheet {

    public static final String TAG = "ConfActionBottomSheet";

    /** True if the sheet was open and is now closed. */
    public static boolean dismiss(@Nullable FragmentManager fragmentManager) {
        return dismiss(fragmentManager, TAG);
    }
}
