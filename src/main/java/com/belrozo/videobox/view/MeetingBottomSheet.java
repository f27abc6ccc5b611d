/*
 * Opens the security-code sheet under its own TAG, with all content coming from
 * VerifyCodeBottomSheet. show does nothing for a null manager or when shouldShow returns false for
 * this TAG.
 */
package com.belrozo.videobox.view;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.ui.bottomsheet.VerifyCodeBottomSheet;

/**
 * The meeting's security-code sheet in the meeting screen's phone form (the foldable form shows
 * VerifyCodeBottomSheet): the end-to-end code in groups of five digits.
 */
public class MeetingBottomSheet extends VerifyCodeBottomSheet {

    public static final String TAG = "MeetingBottomSheet";

    public static void show(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null || !shouldShow(fragmentManager, TAG, null)) {
            return;
        }
        new MeetingBottomSheet().show(fragmentManager, TAG);
    }
}
