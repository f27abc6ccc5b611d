/*
 * A bottom sheet of apps with real-time access, opened through the static show. show adds a new
 * sheet under TAG only when BaseBottomSheetFragment.shouldShow allows it for the given manager.
 */
package com.belrozo.videobox.view;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.ui.dialog.NewAppsWithRealTimeAccessBottomSheet;

import us.zoom.androidlib.app.BaseBottomSheetFragment;

/**
 * The in-meeting apps with real-time access to the meeting's content, in the meeting screen's
 * phone form (opened from the toolbar's apps icon once the list is loaded).
 */
public class AppListDialog extends NewAppsWithRealTimeAccessBottomSheet {

    public static final String TAG = "AppListDialog";

    public static void show(@Nullable FragmentManager fm) {
        if (BaseBottomSheetFragment.shouldShow(fm, TAG, null)) {
            // showNow commits at once, not in a later transaction, so the sheet is in the manager
            // when show returns.
            new AppListDialog().showNow(fm, TAG);
        }
    }
}
