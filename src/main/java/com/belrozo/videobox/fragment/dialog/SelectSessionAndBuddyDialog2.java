/*
 * Builds an argument bundle from the caller's extras, several boolean flags, a session UI mode, a
 * route target class name and a request code, then shows this route fragment synchronously under a
 * fixed tag, unless ZMDialogFragment.shouldShow declines that tag. When a non-null route result
 * comes back, it is tagged with a close action and posted to five fragment-result keys on another
 * fragment manager. The dialog comes from DialogFactory, and the created view gets bottom padding
 * and is set as the AlertDialog's content.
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
import com.belrozo.videobox.fragment.BaseRouteFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class SelectSessionAndBuddyDialog2 extends BaseRouteFragment {
    /**
     * Shortcut for showExtended with containMyNotes false and uiModeSelectSession 0; every other
     * argument passes through unchanged.
     */
    public static void show(@Nullable FragmentManager fragmentManager, String targetClassName, @Nullable Bundle bundle, boolean containE2E, boolean containBlock, boolean contain3rdGroup, int requestCode) {
        showExtended(fragmentManager, targetClassName, bundle, containE2E, containBlock, false, 0, contain3rdGroup, requestCode);
    }

    public static void showExtended(@Nullable FragmentManager fragmentManager, String targetClassName, @Nullable Bundle bundle, boolean containE2E, boolean containBlock, boolean containMyNotes, int uiModeSelectSession, boolean contain3rdGroup, int requestCode) {
        // The same tag string is used here and for showNow below, so the check refers to the entry
        // that would be added.
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMSelectSessionAndBuddyFragment", null)) {
            SelectSessionAndBuddyDialog2 selectSessionAndBuddyDialog2 = new SelectSessionAndBuddyDialog2();
            Bundle args = new Bundle();
            // Caller extras are stored twice: flattened into args and nested whole under
            // resultData. The puts below run after putAll, so they win on key clashes; a caller
            // bundle holding containE2E=true still ends with the containE2E parameter's value.
            if (bundle != null) {
                args.putAll(bundle);
                args.putBundle("resultData", bundle);
            }
            args.putBoolean("containE2E", containE2E);
            args.putBoolean("containBlock", containBlock);
            args.putBoolean("containMyNotes", containMyNotes);
            args.putInt("uiModeSelectSession", uiModeSelectSession);
            args.putBoolean("Contain3rdGroup", contain3rdGroup);
            args.putString("route_target_classname", targetClassName);
            args.putInt("route_request_code", requestCode);
            selectSessionAndBuddyDialog2.setArguments(args);
            // showNow commits synchronously, so the fragment is attached by the time this returns.
            selectSessionAndBuddyDialog2.showNow(fragmentManager, "MMSelectSessionAndBuddyFragment");
        }
    }

    @Override
    public void returnRouteResult(@Nullable Bundle bundle) {
        // The superclass receives every result, null included, before the early return below.
        super.returnRouteResult(bundle);
        if (bundle == null) {
            return;
        }
        // If no manager comes back for type 1, the result goes no further than the superclass.
        FragmentManager fragmentManagerByType = getFragmentManagerByType(1);
        if (fragmentManagerByType != null) {
            // The caller's bundle is changed in place, and that same object is posted under all
            // five request keys, so each listener sees this route_action value.
            bundle.putString("route_action", "fragment_route_close_from_dialog");
            fragmentManagerByType.setFragmentResult("tablet_settings_fragment_route", bundle);
            fragmentManagerByType.setFragmentResult("content_file_viewer_fragment_route", bundle);
            fragmentManagerByType.setFragmentResult("tablet_chats_fragment_route", bundle);
            fragmentManagerByType.setFragmentResult("TABLET_MM_THREAD_FRAGMENT_ROUTE", bundle);
            fragmentManagerByType.setFragmentResult("TABLET_IM_SEARCH_FRAGMENT_ROUTE", bundle);
        }
    }

    @Override
    public void dismiss() {
        finishFragment(true);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle bundle) {
        return DialogFactory.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = getDialog();
        if ((dialog instanceof AlertDialog) && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
