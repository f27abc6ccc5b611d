/*
 * Opens the meeting information sheet under its own TAG, with all content coming from
 * MeetingInfoBottomSheet. A null manager, or a false answer from shouldShow for this TAG, leaves
 * the screen unchanged.
 */
package com.belrozo.videobox.view;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.ui.bottomsheet.MeetingInfoBottomSheet;

/**
 * The meeting's information (its number and ID), opened from the meeting title in the meeting
 * screen's phone form.
 */
public class MeetingInfoSheet extends MeetingInfoBottomSheet {

    public static final String TAG = "MeetingInfoSheet";

    public static void show(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null || !shouldShow(fragmentManager, TAG, null)) {
            return;
        }
        new MeetingInfoSheet().show(fragmentManager, TAG);
    }
}
