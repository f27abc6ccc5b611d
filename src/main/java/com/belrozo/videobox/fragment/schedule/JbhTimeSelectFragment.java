/*
 * Opens the JBH time picker in a SimpleActivity on behalf of the ScheduleMeetingFragment and
 * returns the picked time and status as an OK result.
 */
package com.belrozo.videobox.fragment.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.SimpleActivity;

import us.zoom.androidlib.app.ZMActivity;

/**
 * jbh选择时间的fragment
 */
public class JbhTimeSelectFragment extends BaseTimeSelectFragment {

    private static final String TAG = "ZmJbhTimeSelectFragment";

    public static void show(@NonNull ZMActivity activity, @Nullable Bundle args, int requestCode) {
        // A null args becomes an empty Bundle, so the picker always receives an arguments object.
        if (args == null) {
            args = new Bundle();
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager != null) {
            // The ScheduleMeetingFragment, found by its class-name tag, is passed as the launching
            // fragment together with requestCode.
            SimpleActivity.show(fragmentManager.findFragmentByTag(ScheduleMeetingFragment.class.getName()),
                    JbhTimeSelectFragment.class.getName(),
                    args,
                    requestCode);
        }
    }

    @Override
    protected void onTimeSelected(int selectTime, boolean status) {
        // The result travels in the extras "selected_jbh_time" and "selected_jbh_status", and
        // finishFragment closes the screen with RESULT_OK.
        Intent data = new Intent();
        data.putExtra("selected_jbh_time", selectTime);
        data.putExtra("selected_jbh_status", status);
        finishFragment(Activity.RESULT_OK, data);
    }

}
