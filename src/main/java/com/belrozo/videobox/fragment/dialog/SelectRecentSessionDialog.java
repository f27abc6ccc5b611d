/*
 * Shows the recent sessions and contacts picker as a dialog, configured entirely from a
 * RecentSessionBuilder. show copies the builder's flags, hints, limits, optional intent and
 * preselection into the arguments. The request code comes from the builder rather than from a
 * parameter. returnRouteResult runs the inherited handling and then posts the result, marked as a
 * dialog close, to the chats and contacts request keys.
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
import com.belrozo.videobox.fragment.MMSelectRecentSessionAndBuddyFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class SelectRecentSessionDialog extends MMSelectRecentSessionAndBuddyFragment {

    public static void show(
            @Nullable FragmentManager fragmentManager,
            String targetClassName,
            @NonNull MMSelectRecentSessionAndBuddyFragment.RecentSessionBuilder recentSessionBuilder
    ) {
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMSelectRecentSessionAndBuddyFragment", null)) {
            SelectRecentSessionDialog fragment = new SelectRecentSessionDialog();
            Bundle args = new Bundle();
            args.putBoolean("containE2E", recentSessionBuilder.isContainE2E());
            args.putBoolean("containBlock", recentSessionBuilder.isContainBlock());
            args.putBoolean("containMyNotes", recentSessionBuilder.isContainMyNotes());
            args.putBoolean("onlysameorg", recentSessionBuilder.isOnlySameOrg());
            args.putBoolean("mIsExternalUsersCanAddExternalUsers", recentSessionBuilder.isExternalUsersCanAddExternalUsers());
            args.putSerializable("recent_session_parameter", recentSessionBuilder.getSessionParameter());
            // The send intent is put only when the builder has one. When it is absent the key is
            // missing, and a Parcelable lookup on it returns null.
            if (recentSessionBuilder.getSendIntent() != null) {
                args.putParcelable("actionSendIntent", recentSessionBuilder.getSendIntent());
            }
            args.putString("hint", recentSessionBuilder.getHint());
            args.putBoolean("externalUserCanBeAdded", recentSessionBuilder.isExternalUserCanBeAdded());
            args.putString("editHint", recentSessionBuilder.getEditHint());
            // max is put before the preselection and min after it. Neither is checked against the
            // other or against the size of the preselected list here.
            args.putInt("max", recentSessionBuilder.getMaxCount());
            // The preselected list and its disable flag travel together. With no list,
            // preSelectedDisable is left out and reads back as Bundle's default false, even if the
            // builder's flag is true.
            if (recentSessionBuilder.getPreSelected() != null) {
                args.putStringArrayList("preSelected", recentSessionBuilder.getPreSelected());
                args.putBoolean("preSelectedDisable", recentSessionBuilder.isPreSelectedDisable());
            }
            args.putInt("min", recentSessionBuilder.getMinCount());
            args.putString("route_target_classname", targetClassName);
            // The request code is the builder's, while the target class name is the separate
            // parameter, so both sources must be set for routing.
            args.putInt("route_request_code", recentSessionBuilder.getRequestCode());
            fragment.setArguments(args);

            fragment.showNow(fragmentManager, "MMSelectRecentSessionAndBuddyFragment");
        }
    }

    @Override
    public void returnRouteResult(@Nullable Bundle result) {
        // super sees the result first, null included, and before route_action is stamped on it.
        super.returnRouteResult(result);
        if (result == null) {
            return;
        }

        FragmentManager zChatFragmentManager = getFragmentManagerByType(1);
        if (zChatFragmentManager != null) {
            result.putString("route_action", "fragment_route_close_from_dialog");
            zChatFragmentManager.setFragmentResult("tablet_chats_fragment_route", result);
            // The bundle, now stamped with route_action, goes to both the chats and contacts keys.
            zChatFragmentManager.setFragmentResult("tablet_contacts_fragment_route", result);
        }
    }

    @Override
    public void dismiss() {
        // dismiss is redirected to finishFragment(true).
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
        // This gives the view zero padding on the left, top and right, and the small padding
        // dimension at the bottom, in pixels.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
