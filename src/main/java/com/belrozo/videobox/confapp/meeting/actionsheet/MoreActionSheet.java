/*
 * Gives the more-actions sheet a shared tag and a static way to close it by that tag. The sheet's
 * content is left to subclasses, as the class is abstract.
 */
package com.belrozo.videobox.confapp.meeting.actionsheet;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.ui.bottomsheet.ZmConfBottomSheet;

/**
 * The more-actions menu sheet of the meeting screen's phone form. The screen and the sheets opened
 * from it (the full emoji sheet, the recording row's stop) only ever close it, so only its tag and
 * dismiss are here.
 */
public abstract class MoreActionSheet extends ZmConfBottomSheet {

    public static final String TAG = "MoreActionSheet";

    /** True if the sheet was open and is now closed. */
    public static boolean dismiss(@Nullable FragmentManager fragmentManager) {
        // Looks the sheet up by TAG in the given manager, so only a sheet shown under this tag is
        // closed.
        return dismiss(fragmentManager, TAG);
    }
}
