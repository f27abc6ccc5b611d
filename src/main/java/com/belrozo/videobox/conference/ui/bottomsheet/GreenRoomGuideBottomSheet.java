/*
 * Shows a guide built only from a layout. show checks the manager and shouldShow before adding a
 * new sheet under TAG, and the content view is the inflated guide layout with no logic of its own.
 */
package com.belrozo.videobox.conference.ui.bottomsheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.videomeetings.R;

/**
 * Explains the backstage (green room) to a panelist who has just joined it.
 */
public class GreenRoomGuideBottomSheet extends ZmConfBottomSheet {

    public static final String TAG = "GreenRoomGuideBottomSheet";

    public static void show(@Nullable FragmentManager fragmentManager) {
        // A null manager or a false result from shouldShow returns without adding a sheet.
        if (fragmentManager == null || !shouldShow(fragmentManager, TAG, null)) {
            return;
        }
        // show, unlike showNow, commits the fragment asynchronously.
        new GreenRoomGuideBottomSheet().show(fragmentManager, TAG);
    }

    @Override
    protected View onGetContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.zm_green_room_guide_sheet, container, false);
    }
}
