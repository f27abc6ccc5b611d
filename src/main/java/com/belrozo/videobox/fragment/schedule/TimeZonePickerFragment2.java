/*
 * Opens the time zone picker in a SimpleActivity for a calling fragment and returns the chosen
 * zone name as an activity result under the time_zone_selected_name extra.
 */
package com.belrozo.videobox.fragment.schedule;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;

public class TimeZonePickerFragment2 extends TimeZonePickerFragment {
    private static final String TAG = "ZmTimeZonePickerFragment";

    /**
     * show fragment with parent
     * @param fragment parent fragment
     * @param bundle fragment parameter
     * @param requestCode request code
     */
    public static void showTimeZonePicker(@Nullable Fragment fragment, @Nullable Bundle bundle, int requestCode) {
        if (fragment == null ) {
            return;
        }
        // A null bundle is replaced with an empty one, so the picker always gets arguments; a null
        // fragment launches nothing.
        if (bundle == null) {
            bundle = new Bundle();
        }
        SimpleActivity.show(fragment, TimeZonePickerFragment2.class.getName(), bundle, requestCode);
    }


    @Override
    protected void onTimeZoneNameSelected(@NonNull String timeZone) {
        Intent data = new Intent();
        data.putExtra("time_zone_selected_name", timeZone);
        finishWithResult(data);
    }
}
