/*
 * Marks the meeting screen's bottom sheets with a common base class, so one static call can close
 * all of them at once by finding them through that type in a fragment manager.
 */
package com.belrozo.videobox.conference.ui.bottomsheet;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.BaseBottomSheetFragment;

/**
 * Base of the meeting screen's bottom sheets, so the screen can close whichever is open when it
 * leaves the meeting view.
 */
public abstract class ZmConfBottomSheet extends BaseBottomSheetFragment {

    /** Closes every meeting bottom sheet shown in the fragment manager; true if one was open. */
    public static boolean dismiss(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        boolean dismissed = false;
        // Only fragments added directly to this manager are checked, not those inside child
        // managers.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof ZmConfBottomSheet) {
                ((ZmConfBottomSheet) fragment).dismiss();
                // Set on any match, so the result is true even when several sheets were closed.
                dismissed = true;
            }
        }
        return dismissed;
    }
}
