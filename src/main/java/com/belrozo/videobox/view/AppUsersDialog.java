/*
 * A bottom sheet of one app's users. show puts the list position into the arguments under
 * AppUsersBottomSheet.ARG_POSITION. It lets BaseBottomSheetFragment.shouldShow decide with TAG and
 * those arguments, then shows the sheet at once. The back button dismisses it instead of
 * navigating.
 */
package com.belrozo.videobox.view;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.ui.dialog.AppUsersBottomSheet;
import com.belrozo.videobox.conference.ui.dialog.NewAppUsersBottomSheet;

import us.zoom.androidlib.app.BaseBottomSheetFragment;
import us.zoom.androidlib.utils.ZmBundleUtils;

/**
 * The users of one in-meeting app (chosen by its position in the app list) in the meeting screen's
 * phone form; the foldable form shows NewAppUsersBottomSheet. Back closes it.
 */
public class AppUsersDialog extends NewAppUsersBottomSheet {

    public static final String TAG = "AppUsersDialog";

    public static void show(@Nullable FragmentManager fm, int position) {
        // The same bundle is passed to shouldShow and set as the arguments, so the sheet reads the
        // position it was checked against.
        Bundle args = ZmBundleUtils.ofInt(AppUsersBottomSheet.ARG_POSITION, position);
        if (BaseBottomSheetFragment.shouldShow(fm, TAG, args)) {
            AppUsersDialog dialog = new AppUsersDialog();
            dialog.setArguments(args);
            dialog.showNow(fm, TAG);
        }
    }

    @Override
    protected void onBackClicked() {
        dismiss();
    }
}
