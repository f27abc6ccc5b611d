/*
 * Hosts the chats tab on tablets. Once the activity exists, it puts an MMChatsListFragment in the
 * left pane through replaceLeftFragment. From onCreate until onDestroy it keeps a route listener
 * on ROUTE_KEY. Incoming bundles are dispatched by their "route_action": a dialog's close result
 * goes to handleActionWithResult, and an add-to-left request builds a fragment by class name. The
 * public open methods go the other way: each builds a bundle naming IMChatsFragment with the open
 * action and posts it under ROUTE_KEY on the manager returned for type 2. Nothing is posted when
 * the fragment is not added or that manager is null.
 */
package com.belrozo.videobox.fragment.tablet;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.IMChatsFragment;
import com.belrozo.videobox.fragment.MMChatsListFragment;
import com.belrozo.videobox.fragment.dialog.SelectSessionDialog;
import com.belrozo.videobox.view.IMAddrBookItem;

import us.zoom.androidlib.utils.StringUtils;

public class ChatsTabFragment extends TabletBaseFragment {
    public static final String TAG = "ChatsTabFragment";

    public static final String ROUTE_KEY = "tablet_chats_fragment_route";

    /**
     * Bundles under any other key are ignored. A bundle with no "route_action" matches neither
     * branch, because equals on the constant returns false for null, so it is dropped.
     */
    @Override
    void onRouteResult(@NonNull String key, @NonNull Bundle result) {
        if (!key.equals(ROUTE_KEY)) {
            return;
        }

        String action = result.getString("route_action");
        if ("fragment_route_close_from_dialog".equals(action)) {
            String targetClassName = result.getString("route_target_classname");
            // Bundle.getInt yields 0 when the key is absent, so a close result without a request
            // code is handled as request code 0.
            int requestCode = result.getInt("route_request_code");
            handleActionWithResult(targetClassName, result, requestCode);
        } else if ("fragment_route_add_to_left".equals(action)) {
            addRouteFragment(result);
        }
    }

    /**
     * Builds the fragment named by "route_classname" by reflection, so the class must be a
     * Fragment with an accessible no-argument constructor. The whole route bundle, route keys
     * included, becomes its arguments. A null or empty name returns at once, and any exception
     * from loading, instantiating or casting leaves the left pane as it was.
     */
    private void addRouteFragment(@NonNull Bundle data) {
        String fragmentClassName = data.getString("route_classname");
        if (StringUtils.isEmptyOrNull(fragmentClassName)) {
            return;
        }

        try {
            Class<?> fragmentClass = Class.forName(fragmentClassName);
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            fragment.setArguments(data);

            showLeftFragment(fragment);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Fragment firstFragment = new MMChatsListFragment();
        replaceLeftFragment(firstFragment, "MMChatsListFragment");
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

    /**
     * Opens a one-to-one chat using the contact's JID as "buddyId". Unlike the String overload,
     * the caller chooses saveOpenTime, and no "pushNotification" flag is written.
     */
    public void openBuddyChat(@Nullable IMAddrBookItem item, boolean saveOpenTime) {
        if (!isAdded() || item == null) {
            return;
        }

        FragmentManager fm = getFragmentManagerByType(2);
        if (fm == null) {
            return;
        }

        Bundle result = new Bundle();
        result.putBoolean("isGroup", false);
        result.putBoolean("saveOpenTime", saveOpenTime);
        result.putString("buddyId", item.getJid());
        result.putString("route_classname", IMChatsFragment.class.getName());
        result.putString("route_action", "fragment_route_open");
        // All four open methods set these two stack flags to true. They differ only in the chat id
        // key and in the saveOpenTime and pushNotification values.
        result.putBoolean("fragment_route_args_returnable", true);
        result.putBoolean("fragment_route_args_clear_all_stack", true);

        fm.setFragmentResult(ROUTE_KEY, result);
    }

    /**
     * Same route as the contact overload, except that saveOpenTime is always true and the caller's
     * push flag is carried along. A null or empty id posts nothing.
     */
    public void openBuddyChat(@Nullable String buddyId, boolean withPushNotification) {
        if (!isAdded() || StringUtils.isEmptyOrNull(buddyId)) {
            return;
        }

        FragmentManager fm = getFragmentManagerByType(2);
        if (fm == null) {
            return;
        }

        Bundle result = new Bundle();
        result.putBoolean("isGroup", false);
        result.putBoolean("saveOpenTime", true);
        result.putBoolean("pushNotification", withPushNotification);
        result.putString("buddyId", buddyId);
        result.putString("route_classname", IMChatsFragment.class.getName());
        result.putString("route_action", "fragment_route_open");
        result.putBoolean("fragment_route_args_returnable", true);
        result.putBoolean("fragment_route_args_clear_all_stack", true);

        fm.setFragmentResult(ROUTE_KEY, result);
    }

    /**
     * Unlike openGroupChatWithPush, this takes the id as given and writes no push flag.
     */
    public void openGroupChat(@NonNull String groupId) {
        if (!isAdded()) {
            return;
        }

        FragmentManager fm = getFragmentManagerByType(2);
        if (fm == null) {
            return;
        }

        Bundle result = new Bundle();
        result.putBoolean("isGroup", true);
        result.putBoolean("saveOpenTime", true);
        result.putString("groupId", groupId);
        result.putString("route_classname", IMChatsFragment.class.getName());
        result.putString("route_action", "fragment_route_open");
        result.putBoolean("fragment_route_args_returnable", true);
        result.putBoolean("fragment_route_args_clear_all_stack", true);

        fm.setFragmentResult(ROUTE_KEY, result);
    }

    public void openGroupChatWithPush(@Nullable String groupId, boolean withPushNotification) {
        if (!isAdded() || StringUtils.isEmptyOrNull(groupId)) {
            return;
        }

        FragmentManager fm = getFragmentManagerByType(2);
        if (fm == null) {
            return;
        }

        Bundle result = new Bundle();
        result.putBoolean("isGroup", true);
        result.putBoolean("saveOpenTime", true);
        result.putBoolean("pushNotification", withPushNotification);
        result.putString("groupId", groupId);
        result.putString("route_classname", IMChatsFragment.class.getName());
        result.putString("route_action", "fragment_route_open");
        result.putBoolean("fragment_route_args_returnable", true);
        result.putBoolean("fragment_route_args_clear_all_stack", true);

        fm.setFragmentResult(ROUTE_KEY, result);
    }

    public void forwardIntent(@Nullable Intent intent) {
        if (!isAdded() || intent == null) {
            return;
        }

        // No route bundle is posted here; the intent goes to SelectSessionDialog together with the
        // type-2 manager exactly as returned.
        SelectSessionDialog.show(getFragmentManagerByType(2), intent);
    }
}
