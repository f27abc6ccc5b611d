/*
 * Shows the search filters screen as a dialog for a session, a filter type and a set of filter
 * parameters, and returns its outcome through fragment results. show refuses to open without
 * parameters. returnRouteResult runs the inherited handling and then posts the result, marked as a
 * dialog close, under the search and chats request keys.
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
import com.belrozo.videobox.view.mm.MMSearchFilterParams;
import com.belrozo.videobox.view.mm.MMSearchFiltersFragment;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class SearchFiltersDialog extends MMSearchFiltersFragment {

    public static void show(
        @Nullable FragmentManager fragmentManager,
        @Nullable String sessionId,
        int filterType,
        @Nullable MMSearchFilterParams params,
        int requestCode,
        String targetClassName
    ) {
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMSearchFiltersFragment", null)) {
            // shouldShow is consulted first, so it is called even when params is null. A null
            // params then ends the call with no dialog and no error for the caller.
            if (params == null) {
                return;
            }
            SearchFiltersDialog fragment = new SearchFiltersDialog();
            Bundle arguments = new Bundle();
            arguments.putInt("filtersType", filterType);
            // A null sessionId is kept as a null string value under this key.
            arguments.putString("filtersSessionId", sessionId);
            // MMSearchFilterParams is stored as a Serializable, which lets it be saved and
            // restored along with the fragment's arguments.
            arguments.putSerializable("filterParams", params);
            arguments.putInt("route_request_code", requestCode);
            arguments.putString("route_target_classname", targetClassName);
            fragment.setArguments(arguments);

            fragment.showNow(fragmentManager, "MMSearchFiltersFragment");
        }
    }

    @Override
    public void returnRouteResult(@Nullable Bundle result) {
        // The inherited handling receives the result first, including null, and before
        // route_action is added below.
        super.returnRouteResult(result);

        if (result == null) {
            return;
        }

        FragmentManager zChatFragmentManager = getFragmentManagerByType(1);
        if (zChatFragmentManager != null) {
            result.putString("route_action", "fragment_route_close_from_dialog");
            // The same bundle, now carrying route_action, is posted to both keys. Each key holds
            // it until a listener registered for it collects it.
            zChatFragmentManager.setFragmentResult("TABLET_IM_SEARCH_FRAGMENT_ROUTE", result);
            zChatFragmentManager.setFragmentResult("tablet_chats_fragment_route", result);
        }
    }

    @Override
    public void dismiss() {
        // dismiss goes through finishFragment(true) rather than the inherited dismissal.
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
        // setView happens only when the dialog really is an AlertDialog and the fragment is shown
        // as a dialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
