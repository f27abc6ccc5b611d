/*
 * Launches the encryption picker for a result, with the current setting passed as a boolean, and
 * returns the chosen boolean to the caller.
 */
package com.belrozo.videobox;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.fragment.schedule.E2EOptionFragment;

/**
 * Hosts the encryption picker (enhanced or end-to-end); the choice comes back under RESULT_E2E.
 */
public class E2EOptionActivity extends ScheduleOptionActivity {

    public static void show(@NonNull Fragment fragment, int requestCode, boolean enabled, @Nullable String groupId) {
        fragment.startActivityForResult(intent(fragment, E2EOptionActivity.class, groupId)
                .putExtra(ARG_ITEM, enabled), requestCode);
    }

    @Override
    protected void showPicker(@NonNull Intent intent) {
        // A missing extra reads as false, so the picker then starts with the setting off.
        E2EOptionFragment.show(this, intent.getBooleanExtra(ARG_ITEM, false), intent.getStringExtra(ARG_GROUP_ID));
    }

    public void onE2ESelected(boolean enabled) {
        // The result is built here directly, as RESULT_OK with the boolean under RESULT_E2E,
        // rather than through finishWithResult.
        setResult(RESULT_OK, new Intent().putExtra(RESULT_E2E, enabled));
        finish();
    }
}
