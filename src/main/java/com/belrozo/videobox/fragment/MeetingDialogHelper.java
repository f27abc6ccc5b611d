/*
 * Looks through a fragment manager for the meeting-details dialog so that edit flows can reach it
 * again; the helper keeps no state.
 */
package com.belrozo.videobox.fragment;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.callroo.BaseMeetingItemDialogFragment;

/**
 * Finds the meeting-details dialog an edited meeting goes back to.
 */
public class MeetingDialogHelper {

    /**
     * The meeting-details dialog among the manager's fragments (the last one added wins), or null.
     */
    @Nullable
    public static BaseMeetingItemDialogFragment findMeetingItemDialog(@Nullable FragmentManager fm) {
        if (fm == null) {
            return null;
        }
        BaseMeetingItemDialogFragment found = null;
        // The loop keeps overwriting found instead of returning at the first match, so the last
        // match in getFragments order wins. A manager with no such fragment gives null.
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof BaseMeetingItemDialogFragment) {
                found = (BaseMeetingItemDialogFragment) fragment;
            }
        }
        return found;
    }
}
