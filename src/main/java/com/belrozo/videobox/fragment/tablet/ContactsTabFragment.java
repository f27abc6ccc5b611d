/*
 * Hosts the contacts tab on tablets. When the activity is created, it puts an
 * IMAddrBookListFragment in the left pane through replaceLeftFragment. From onCreate until
 * onDestroy it listens for route bundles under ROUTE_KEY.
 */
package com.belrozo.videobox.fragment.tablet;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.fragment.IMAddrBookListFragment;

public class ContactsTabFragment extends TabletBaseFragment {
    public static final String TAG = "ContactsTabFragment";

    public static final String ROUTE_KEY = "tablet_contacts_fragment_route";

    /**
     * Only the close-from-dialog action is acted on: the target class name, the bundle and its
     * request code (0 if absent) go to handleActionWithResult. Other keys and actions are ignored,
     * including the add-to-left action that ChatsTabFragment handles.
     */
    @Override
    void onRouteResult(@NonNull String key, @NonNull Bundle result) {
        if (!key.equals(ROUTE_KEY)) {
            return;
        }

        String action = result.getString("route_action");
        if ("fragment_route_close_from_dialog".equals(action)) {
            String targetClassName = result.getString("route_target_classname");
            int requestCode = result.getInt("route_request_code");
            handleActionWithResult(targetClassName, result, requestCode);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Fragment firstFragment = new IMAddrBookListFragment();
        replaceLeftFragment(firstFragment, "IMAddrBookListFragment");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addRouteListener(ROUTE_KEY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        removeRouteListener(ROUTE_KEY);
    }
}
