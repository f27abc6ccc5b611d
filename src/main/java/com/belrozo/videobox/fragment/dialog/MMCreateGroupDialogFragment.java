/*
 * Shows the create-group screen as a dialog and posts its route result to both the contacts and
 * the chats route keys. showCreateGroup is the plain entry point; it passes a fresh empty bundle
 * to showCreateGroupWithArgs. That method adds the routing keys to the given bundle and attaches
 * the fragment with showNow. returnRouteResult sends one result under two request keys, so
 * listeners on either screen hear of the close.
 */
package com.belrozo.videobox.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.util.DialogFactory;
import com.belrozo.videobox.view.mm.MMCreateGroupBaseFragment;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class MMCreateGroupDialogFragment extends MMCreateGroupBaseFragment {

    public static void showCreateGroup(@Nullable FragmentManager fragmentManager, @Nullable String routeTargetClassName, int routeRequestCode) {
        // A new Bundle is always passed here, so the delegate's null check never triggers on this
        // path.
        showCreateGroupWithArgs(fragmentManager, routeTargetClassName, routeRequestCode, new Bundle());
    }

    @Override
    public void returnRouteResult(@Nullable Bundle extData) {
        // A null result is dropped without notifying either listener.
        if (extData == null) {
            return;
        }
        FragmentManager fragmentManager = this.getFragmentManagerByType(1);
        if (fragmentManager != null) {
            extData.putString("route_action", "fragment_route_close_from_dialog");
            // The same bundle, with route_action added, is posted under both keys, so a listener
            // registered for only one of them still receives it.
            fragmentManager.setFragmentResult("tablet_contacts_fragment_route", extData);
            fragmentManager.setFragmentResult("tablet_chats_fragment_route", extData);
        }
    }

    @Override
    public void dismiss() {
        // Overrides dismiss without calling super, so closing always goes through
        // finishFragment(true).
        this.finishFragment(true);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogFactory.createDialog(this.requireContext(), 0.7F);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setPadding sets all four sides, so only the bottom padding remains.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = this.getDialog();
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }

    }

    /**
     * A null args bundle returns at once and nothing is shown. Otherwise the caller's bundle
     * itself becomes the fragment arguments. It gains route_target_classname and
     * route_request_code, replacing any values it already held under those keys.
     */
    public static void showCreateGroupWithArgs(@Nullable FragmentManager fragmentManager, @Nullable String routeTargetClassName, int routeRequestCode, @Nullable Bundle args) {
        if (args == null) {
            return;
        }
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMCreateGroupFragment", (String)null)) {
            MMCreateGroupDialogFragment fragment = new MMCreateGroupDialogFragment();
            args.putString("route_target_classname", routeTargetClassName);
            args.putInt("route_request_code", routeRequestCode);
            fragment.setArguments(args);
            fragment.showNow(fragmentManager, "MMCreateGroupFragment");
        }
    }
}
