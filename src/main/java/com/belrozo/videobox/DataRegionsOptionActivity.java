/*
 * Launches the data-regions picker screen for a result and hands back the item the user picked.
 * show packs the current regions item and the group id into the launch intent. showPicker,
 * overridden from the base screen, reads them back and opens the picker fragment.
 * onDataRegionsSelected then returns the picked item.
 */
package com.belrozo.videobox;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.confapp.meeting.DataRegionsParcelItem;
import com.belrozo.videobox.fragment.schedule.DataRegionsOptionFragment2;

/**
 * Hosts the data-center regions picker; the picked regions come back under RESULT_DATA_REGIONS.
 */
public class DataRegionsOptionActivity extends ScheduleOptionActivity {

    public static void show(@NonNull Fragment fragment, int requestCode,
            @NonNull DataRegionsParcelItem item, @Nullable String groupId) {
        fragment.startActivityForResult(intent(fragment, DataRegionsOptionActivity.class, groupId)
                .putExtra(ARG_ITEM, item), requestCode);
    }

    @Override
    protected void showPicker(@NonNull Intent intent) {
        // An intent without the item still opens the picker, on a new empty item.
        DataRegionsParcelItem item = intent.getParcelableExtra(ARG_ITEM);
        DataRegionsOptionFragment2.show(this, item != null ? item : new DataRegionsParcelItem(), intent.getStringExtra(ARG_GROUP_ID));
    }

    public void onDataRegionsSelected(@NonNull DataRegionsParcelItem item) {
        finishWithResult(RESULT_DATA_REGIONS, item);
    }
}
