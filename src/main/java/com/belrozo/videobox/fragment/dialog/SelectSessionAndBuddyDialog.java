/*
 * Shows the session and contact selector as a dialog, with flags for which sessions to include, a
 * UI mode, a selected session and optional return data. show packs these with the routing target
 * into the arguments and commits through showNow. returnRouteResult runs the inherited handling,
 * then posts the result, marked as a dialog close, to the search and chats request keys.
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
import com.belrozo.videobox.fragment.MMSelectSessionAndBuddyFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class SelectSessionAndBuddyDialog extends MMSelectSessionAndBuddyFragment {

    public static void show(
        @Nullable FragmentManager fragmentManager,
        @Nullable Bundle returnToBundle,
        boolean containE2E,
        boolean containBlock,
        boolean containMyNotes,
        int uiMode,
        @Nullable String sessionId,
        int requestCode,
        String targetClassName
    ) {
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMSelectSessionAndBuddyFragment", null)) {
            SelectSessionAndBuddyDialog fragment = new SelectSessionAndBuddyDialog();
            Bundle arguments = new Bundle();
            // resultData is added only for a non-null bundle, so a reader gets null when none was
            // passed. It is kept nested and not merged into the top level.
            if (returnToBundle != null) {
                arguments.putBundle("resultData", returnToBundle);
            }
            arguments.putBoolean("containE2E", containE2E);
            arguments.putBoolean("containBlock", containBlock);
            arguments.putBoolean("containMyNotes", containMyNotes);
            arguments.putInt("searchSelectedUiMode", uiMode);
            // A null sessionId is stored as a null value under this key.
            arguments.putString("searchSelectedSessionId", sessionId);
            arguments.putInt("route_request_code", requestCode);
            arguments.putString("route_target_classname", targetClassName);
            fragment.setArguments(arguments);

            fragment.showNow(fragmentManager, "MMSelectSessionAndBuddyFragment");
        }
    }

    @Override
    public void returnRouteResult(@Nullable Bundle result) {
        // Inherited handling runs before the null check and before route_action is added.
        super.returnRouteResult(result);
        if (result == null) {
            return;
        }
        FragmentManager zChatFragmentManager = getFragmentManagerByType(1);
        if (zChatFragmentManager != null) {
            result.putString("route_action", "fragment_route_close_from_dialog");
            zChatFragmentManager.setFragmentResult("TABLET_IM_SEARCH_FRAGMENT_ROUTE", result);
            // The same stamped bundle is posted under both keys, each holding it until its
            // listener collects it.
            zChatFragmentManager.setFragmentResult("tablet_chats_fragment_route", result);
        }
    }

    @Override
    public void dismiss() {
        // Dismissal goes through finishFragment(true).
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
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // The fragment's view becomes the AlertDialog's content only when it is shown as a dialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
