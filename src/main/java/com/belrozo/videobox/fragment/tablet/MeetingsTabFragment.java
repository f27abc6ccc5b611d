/*
 * Hosts the meetings tab on tablets by showing a MeetingsListFragment in the left pane once the
 * activity is created. It keeps a route listener on ROUTE_KEY from onCreate until onDestroy.
 */
package com.belrozo.videobox.fragment.tablet;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.fragment.MeetingsListFragment;

public class MeetingsTabFragment extends TabletBaseFragment {
    public static final String ROUTE_KEY = "tablet_meetings_fragment_route";

    /**
     * Route bundles lead to no action, for this key or any other; the key check only returns
     * earlier.
     */
    @Override
    void onRouteResult(@NonNull String key, @NonNull Bundle result) {
        if (!key.equals(ROUTE_KEY)) {
            return;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Fragment firstFragment = new MeetingsListFragment();
        showLeftFragment(firstFragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addRouteListener(ROUTE_KEY);
    }

    @Override
    public void onDestroy() {
        removeRouteListener(ROUTE_KEY);

        super.onDestroy();
    }
}
