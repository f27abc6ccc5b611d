/*
 * Shows the member list of one session as a dialog, with a UI mode and an optional selected
 * member, and hands its outcome back through fragment results. show stores these and the routing
 * target in the arguments and commits at once with showNow. returnRouteResult runs the inherited
 * handling, then posts the result, marked as a dialog close, to the search and chats request keys.
 */
package com.belrozo.videobox.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.util.DialogFactory;
import com.belrozo.videobox.view.mm.MMSessionMembersListFragment;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class SessionMembersDialog extends MMSessionMembersListFragment {

    public static void show(
        @Nullable FragmentManager fragmentManager,
        @NonNull String sessionId,
        int uiMode,
        @Nullable String selectedBuddyJid,
        int requestCode,
        String targetClassName
    ) {
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMSessionMembersListFragment", null)) {
            SessionMembersDialog fragment = new SessionMembersDialog();

            Bundle arguments = new Bundle();
            // The session id is stored under groupJid, not under a key named after the parameter.
            arguments.putString("groupJid", sessionId);
            arguments.putInt("uiMode", uiMode);
            // selectedBuddyJid may be null, and it is then stored as a null value.
            arguments.putString("selectedBuddyJid", selectedBuddyJid);
            arguments.putInt("route_request_code", requestCode);
            arguments.putString("route_target_classname", targetClassName);
            fragment.setArguments(arguments);

            fragment.showNow(fragmentManager, "MMSessionMembersListFragment");
        }
    }

    @Override
    public void returnRouteResult(@Nullable Bundle result) {
        // super is called with the raw result, null included, before this method stamps
        // route_action.
        super.returnRouteResult(result);

        if (result == null) {
            return;
        }

        FragmentManager zChatFragmentManager = getFragmentManagerByType(1);
        if (zChatFragmentManager != null) {
            result.putString("route_action", "fragment_route_close_from_dialog");
            // Both keys receive the same bundle object, including the route_action added just
            // above.
            zChatFragmentManager.setFragmentResult("TABLET_IM_SEARCH_FRAGMENT_ROUTE", result);
            zChatFragmentManager.setFragmentResult("tablet_chats_fragment_route", result);
        }
    }

    @Override
    public void dismiss() {
        // Every dismiss call ends up in finishFragment(true).
        finishFragment(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        return DialogFactory.createDialog(context, (float) 0.7);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bottom padding comes from the application's resources. Left, top and right are forced to
        // zero.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
