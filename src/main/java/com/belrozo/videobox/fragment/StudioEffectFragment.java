/*
 * Holds the two accepted studio-effect duration types and the check for them.
 */
package com.belrozo.videobox.fragment;

import androidx.fragment.app.Fragment;

/**
 * The studio-effect setting. Its stored type says how long a chosen studio effect lasts.
 */
public class StudioEffectFragment extends Fragment {
    /** The effect is kept for all later meetings. */
    private static final int TYPE_ALL_MEETINGS = 1;
    /** The effect lasts for the current meeting only. */
    private static final int TYPE_THIS_MEETING = 2;

    /**
     * Only 1 and 2 are valid: a type of 0 or 3 returns false.
     */
    public static boolean isValidType(int type) {
        return type == TYPE_ALL_MEETINGS || type == TYPE_THIS_MEETING;
    }
}
