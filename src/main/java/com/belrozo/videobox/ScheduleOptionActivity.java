/*
 * Base for activities that only host one picker fragment and return its choice. intent builds the
 * launch intent with the group id. onCreate installs a fragment-lifecycle callback that closes the
 * activity once its last fragment detaches, then asks the subclass for its picker on a fresh start
 * only. Subclasses report a choice through finishWithResult, which sets RESULT_OK with one extra
 * and finishes.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Host of one schedule option picker page (opened for a result by the schedule and personal
 * meeting ID forms). The subclass adds its page in showPicker; the picked value comes back with
 * finishWithResult, and the page closing itself closes the host.
 */
public abstract class ScheduleOptionActivity extends ZMActivity {
    public static final String ARG_ITEM = "item";
    public static final String ARG_GROUP_ID = "groupId";

    /** Result extras of the option pages (the keys the tablet picker dialogs post under too). */
    public static final String RESULT_AUDIO_OPTION = "RESULT_SELECT_AUDIO_OPTION_ITEM";
    public static final String RESULT_DATA_REGIONS = "RESULT_SELECT_DATA_REGIONS_ITEM";
    public static final String RESULT_E2E = "ARG_SELECT_E2E_RESULT_TYPE";
    public static final String RESULT_TRACKING_FIELD = "tracking_field_item";
    public static final String RESULT_REGIONS = "RESULT_SELECT_REGIONS_ITEM";
    public static final String RESULT_TEMPLATE = "ARG_SELECT_TEMPLATE_ITEM";

    @NonNull
    static Intent intent(@NonNull Fragment fragment, @NonNull Class<? extends ScheduleOptionActivity> cls,
            @Nullable String groupId) {
        // A null group id is still stored, and readers then get null back for ARG_GROUP_ID.
        return new Intent(fragment.requireContext(), cls).putExtra(ARG_GROUP_ID, groupId);
    }

    protected abstract void showPicker(@NonNull Intent intent);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered non-recursively, so only fragments added directly to this manager are
        // watched.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
                // Finishes only when no fragment remains, and not during a configuration change or
                // while already finishing. Dismissing the picker therefore closes this otherwise
                // empty host instead of leaving a blank screen.
                if (fm.getFragments().isEmpty() && !isChangingConfigurations() && !isFinishing()) {
                    finish();
                }
            }
        }, false);
        // After re-creation the manager restores the picker itself. Calling showPicker again would
        // add a second copy.
        if (savedInstanceState == null) {
            showPicker(getIntent());
        }
    }

    protected void finishWithResult(@NonNull String key, @Nullable android.os.Parcelable value) {
        // The caller receives exactly one extra. A null value still puts the key, holding null.
        setResult(RESULT_OK, new Intent().putExtra(key, value));
        finish();
    }
}
