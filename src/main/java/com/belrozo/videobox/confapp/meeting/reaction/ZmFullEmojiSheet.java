/*
 * Shows the full emoji bottom sheet for meeting reactions through a static helper, and closes the
 * more-actions sheet when the host is the conference activity.
 */
package com.belrozo.videobox.confapp.meeting.reaction;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.meeting.actionsheet.MoreActionSheet;
import com.belrozo.videobox.conference.ui.bottomsheet.ZmBaseFullEmojiSheet;

import us.zoom.androidlib.app.BaseBottomSheetFragment;

/**
 * Meeting reaction full emoji sheet
 */
public class ZmFullEmojiSheet extends ZmBaseFullEmojiSheet {

    public static void show(@Nullable FragmentManager fragmentManager) {
        // The same "ZmBaseFullEmojiSheet" tag is passed to shouldShow and showNow, so the check
        // looks up the same tag the sheet is added under.
        if (BaseBottomSheetFragment.shouldShow(fragmentManager, "ZmBaseFullEmojiSheet", null)) {
            ZmFullEmojiSheet sheet = new ZmFullEmojiSheet();
            sheet.showNow(fragmentManager, "ZmBaseFullEmojiSheet");
        }
    }

    @Override
    protected void hideMoreActionSheet() {
        // The MoreActionSheet is dismissed only when the sheet sits in a ConfActivity; in any
        // other host this does nothing.
        if (getActivity() instanceof ConfActivity) {
            MoreActionSheet.dismiss(getActivity().getSupportFragmentManager());
        }
    }

}
