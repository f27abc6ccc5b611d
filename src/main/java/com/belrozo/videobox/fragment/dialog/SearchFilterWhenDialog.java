/*
 * Shows the search "when" filter as a dialog, seeded with a when type and a start and end time,
 * and relays its outcome by fragment result. show builds the arguments and commits them with
 * showNow under the MMSearchFilterWhenFragment tag. returnRouteResult runs the inherited handling,
 * then posts the result, tagged as a dialog close, to the search and chats request keys.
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
import com.belrozo.videobox.fragment.MMSearchFilterWhenFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class SearchFilterWhenDialog extends MMSearchFilterWhenFragment {

    public static void show(
        @Nullable FragmentManager fragmentManager,
        int groupWhen,
        long startTime,
        long endTime,
        int requestCode,
        String targetClassName
    ) {
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMSearchFilterWhenFragment", null)) {
            SearchFilterWhenDialog fragment = new SearchFilterWhenDialog();
            Bundle arguments = new Bundle();
            arguments.putInt("whenType", groupWhen);
            // Both times are long values stored exactly as passed. Nothing here checks that the
            // start comes before the end.
            arguments.putLong("whenStartTime", startTime);
            arguments.putLong("whenEndTime", endTime);
            arguments.putInt("route_request_code", requestCode);
            arguments.putString("route_target_classname", targetClassName);
            fragment.setArguments(arguments);

            // showNow runs the transaction immediately, so the fragment is attached by the time
            // show returns.
            fragment.showNow(fragmentManager, "MMSearchFilterWhenFragment");
        }
    }

    @Override
    public void returnRouteResult(@Nullable Bundle result) {
        super.returnRouteResult(result);

        if (result == null) {
            return;
        }

        // When getFragmentManagerByType returns null, the result is neither stamped nor posted.
        FragmentManager zChatFragmentManager = getFragmentManagerByType(1);
        if (zChatFragmentManager != null) {
            result.putString("route_action", "fragment_route_close_from_dialog");
            zChatFragmentManager.setFragmentResult("TABLET_IM_SEARCH_FRAGMENT_ROUTE", result);
            zChatFragmentManager.setFragmentResult("tablet_chats_fragment_route", result);
        }
    }

    @Override
    public void dismiss() {
        finishFragment(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        // 0.7f is handed to DialogFactory as is. The dialog built there is the one the view is set
        // into in onViewCreated, when it is an AlertDialog.
        return DialogFactory.createDialog(context, (float) 0.7);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Left, top and right padding are reset to zero, replacing whatever the layout or super
        // set. Only the bottom gets the small padding dimension, converted to whole pixels.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
