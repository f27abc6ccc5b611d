/*
 * Holds the two allowed lifetimes of a stored filter or background choice, and checks a stored
 * number against them before it is used.
 */
package com.belrozo.videobox.fragment;

import androidx.fragment.app.Fragment;

/**
 * The video-filter setting. Its stored type says how long a chosen background or filter lasts.
 */
public class VideoFilterFragment extends Fragment {
    /** The choice is kept for all later meetings. */
    private static final int TYPE_ALL_MEETINGS = 1;
    /** The choice lasts for the current meeting only. */
    private static final int TYPE_THIS_MEETING = 2;

    /**
     * True only for 1 or 2; 0, 3 or any negative number gives false.
     */
    public static boolean isValidType(int type) {
        return type == TYPE_ALL_MEETINGS || type == TYPE_THIS_MEETING;
    }
}
