/*
 * Settings tab for the two-pane tablet layout. onActivityCreated puts the factory-made settings
 * fragment into the left pane as the tab root. A route listener on SETTINGS_ROUTE_KEY, added in
 * onCreate and cleared in onDestroy, lets other fragments open or close right-pane screens through
 * the base class.
 */
package com.belrozo.videobox.fragment.tablet;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.SettingsFragmentFactory;

public class SettingsTabFragment extends TabletBaseFragment {
    private static final String TAG = "SettingsTabFragment";

    public static final String SETTINGS_ROUTE_KEY = "tablet_settings_fragment_route";

    /**
     * Only close-from-dialog actions are handled: the bundle and its request code go to the
     * fragment named by the target class name.
     */
    @Override
    void onRouteResult(@NonNull String requestKey, @NonNull Bundle result) {
        if (!requestKey.equals(SETTINGS_ROUTE_KEY)) {
            return;
        }

        String action = result.getString(ROUTE_ACTION_KEY);
        if (ROUTE_CLOSE_FROM_DIALOG_ACTION.equals(action)) {
            handleActionWithResult(
                    result.getString(ROUTE_TARGET_CLASSNAME_KEY),
                    result,
                    result.getInt(ROUTE_REQUEST_CODE_KEY)
            );
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        replaceLeftFragment(
                SettingsFragmentFactory.createFragment(true, false),
                TAG
        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addRouteListener(SETTINGS_ROUTE_KEY);
    }

    @Override
    public void onDestroy() {
        removeRouteListener(SETTINGS_ROUTE_KEY);

        super.onDestroy();
    }
}
