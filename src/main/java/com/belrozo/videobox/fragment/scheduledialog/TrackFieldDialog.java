/*
 * Wraps the tracking-field value editor from BaseTrackValueFragment in a dialog and returns the
 * entered value as a fragment result. onBack copies the launch arguments, adds the value under
 * RESULT_SELECT_TRACK_FIELD_ITEM with the close action, and posts the bundle under both the
 * PMI-edit and schedule route keys. It dismisses only when the fragment is shown as a dialog.
 */
package com.belrozo.videobox.fragment.scheduledialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.schedule.BaseTrackValueFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class TrackFieldDialog extends BaseTrackValueFragment {

    public static void showDialog(@Nullable FragmentManager fragmentManager, @NonNull Bundle arguments) {
        // The dialog is attached only when shouldShow allows it for this tag. showNow adds it
        // synchronously.
        if (ZMDialogFragment.shouldShow(fragmentManager, getDialogTag(), null)) {
            TrackFieldDialog dialog = new TrackFieldDialog();
            dialog.setArguments(arguments);
            dialog.showNow(fragmentManager, getDialogTag());
        }
    }

    @NonNull
    public static final String getDialogTag() {
        return TrackFieldDialog.class.getName();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = DialogFactory.createDialog(requireContext(), 0.7f);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        // Bottom padding and setView apply only when the fragment is shown as a dialog backed by
        // an AlertDialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            Context context = requireContext();
            view.setPadding(0, 0, 0,
                    context.getResources().getDimensionPixelSize(R.dimen.zm_margin_large_size));
            ((AlertDialog) dialog).setView(view);
        }
    }


    @Override
    protected void onBack(@Nullable String trackingValue) {
        Bundle resultArguments = getArguments();
        // If the arguments are missing or the fragment is detached, no value is returned and the
        // dialog stays.
        if (resultArguments == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // The copy leaves the original arguments intact. A null trackingValue is stored as null.
        resultArguments = new Bundle(resultArguments);
        resultArguments.putString("RESULT_SELECT_TRACK_FIELD_ITEM", trackingValue);
        resultArguments.putString("route_action", "fragment_route_close_from_dialog");
        FragmentManager fm = getFragmentManagerByType(1);
        if (fm != null) {
            // The same bundle is posted under both keys, so either route listener receives it. A
            // null manager drops it.
            fm.setFragmentResult(TabletPmiEditDialog.PMI_EDIT_ROUTE, resultArguments);
            fm.setFragmentResult("TABLET_SCHEDULE_FRAGMENT_ROUTE", resultArguments);
        }
        // Dismiss runs only in dialog mode; an embedded instance remains after posting.
        if (getShowsDialog()) {
            super.dismiss();
        }
    }
}
