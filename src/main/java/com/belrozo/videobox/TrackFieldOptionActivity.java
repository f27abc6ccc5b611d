/*
 * Tracking-field picker host: the field arrives under ARG_ITEM, the select page picks a value, and
 * onTrackValueSelected returns a new field object carrying the chosen value.
 */
package com.belrozo.videobox;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.fragment.schedule.TrackingFieldSelectFragment;
import com.belrozo.videobox.ptapp.TrackingFieldInfo;

/**
 * Hosts the tracking-field value picker; the field with the picked value comes back under RESULT_TRACKING_FIELD.
 */
public class TrackFieldOptionActivity extends ScheduleOptionActivity {

    public static void show(@NonNull Fragment fragment, int requestCode, @NonNull TrackingFieldInfo field) {
        // No group id is sent for this picker, so ARG_GROUP_ID is stored as null.
        fragment.startActivityForResult(intent(fragment, TrackFieldOptionActivity.class, null)
                .putExtra(ARG_ITEM, field), requestCode);
    }

    @Override
    protected void showPicker(@NonNull Intent intent) {
        TrackingFieldSelectFragment.showTrackingFieldSelect(this, intent.<TrackingFieldInfo>getParcelableExtra(ARG_ITEM));
    }

    /** Backing out with a value keeps the field with that value. */
    public void onTrackValueSelected(@Nullable String value) {
        TrackingFieldInfo field = getIntent().getParcelableExtra(ARG_ITEM);
        // A missing field or a null value finishes without setting a result, so the caller
        // receives RESULT_CANCELED.
        if (field == null || value == null) {
            finish();
            return;
        }
        // The first two constructor arguments are copied from the incoming field, and the third is
        // the picked value.
        finishWithResult(RESULT_TRACKING_FIELD, new TrackingFieldInfo(field.getTrackingField(), field.getTrackingValue(), value));
    }
}
