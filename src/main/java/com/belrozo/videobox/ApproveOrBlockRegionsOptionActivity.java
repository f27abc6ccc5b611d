/*
 * One of the schedule option screens built on ScheduleOptionActivity. show packs the current
 * choice and a group id into the start intent, and showPicker hands them to the regions fragment.
 * The fragment calls onSelectRegionsItem, which ends the activity with the choice under
 * RESULT_REGIONS.
 */
package com.belrozo.videobox;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.confapp.meeting.ApproveOrBlockRegionsOptionParcelItem;
import com.belrozo.videobox.fragment.schedule.ApproveOrBlockRegionsFragment;

/**
 * Hosts the approve-or-block-regions picker; the picked rule comes back under RESULT_REGIONS.
 */
public class ApproveOrBlockRegionsOptionActivity extends ScheduleOptionActivity {

    public static void show(@NonNull Fragment fragment, int requestCode,
            @NonNull ApproveOrBlockRegionsOptionParcelItem item, @Nullable String groupId) {
        // The base class's intent helper adds the group id; the current choice rides along under
        // ARG_ITEM.
        fragment.startActivityForResult(intent(fragment, ApproveOrBlockRegionsOptionActivity.class, groupId)
                .putExtra(ARG_ITEM, item), requestCode);
    }

    @Override
    protected void showPicker(@NonNull Intent intent) {
        ApproveOrBlockRegionsOptionParcelItem item = intent.getParcelableExtra(ARG_ITEM);
        // A missing extra gets a fresh default item, so the fragment always receives one.
        ApproveOrBlockRegionsFragment.show(this, item != null ? item : new ApproveOrBlockRegionsOptionParcelItem(),
                intent.getStringExtra(ARG_GROUP_ID));
    }

    public void onSelectRegionsItem(@Nullable ApproveOrBlockRegionsOptionParcelItem item) {
        // A null item is passed through to the result unchanged.
        finishWithResult(RESULT_REGIONS, item);
    }
}
