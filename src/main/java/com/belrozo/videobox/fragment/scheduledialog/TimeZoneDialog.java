/*
 * Wraps the time zone picker from TimeZonePickerFragment in a dialog and returns the selected zone
 * name as a fragment result. onTimeZoneNameSelected copies the launch arguments and adds the name
 * under time_zone_selected_name with the close action. It posts the bundle only under
 * TABLET_SCHEDULE_FRAGMENT_ROUTE, and it dismisses only when the fragment is shown as a dialog.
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

import com.belrozo.videobox.fragment.schedule.TimeZonePickerFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class TimeZoneDialog extends TimeZonePickerFragment {

    /**
     * fragmentManager must be non-null here. showNow adds the dialog synchronously once shouldShow
     * allows it.
     */
    public static void showDialog(@NonNull FragmentManager fragmentManager, @NonNull Bundle arguments) {
        if (ZMDialogFragment.shouldShow(fragmentManager, getDialogTag(), null)) {
            TimeZoneDialog dialog = new TimeZoneDialog();
            dialog.setArguments(arguments);
            dialog.showNow(fragmentManager, getDialogTag());
        }
    }

    @NonNull
    public static final String getDialogTag() {
        return TimeZoneDialog.class.getName();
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
    protected void onTimeZoneNameSelected(@NonNull String timeZoneName) {
        Bundle resultArguments = getArguments();
        // If the arguments are missing or the fragment is detached, the call ends with no result
        // and no dismiss.
        if (resultArguments == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // The copy keeps getArguments unchanged. The name is non-null by contract and is stored as
        // given.
        resultArguments = new Bundle(resultArguments);
        resultArguments.putString("time_zone_selected_name", timeZoneName);
        resultArguments.putString("route_action", "fragment_route_close_from_dialog");
        FragmentManager fm = getFragmentManagerByType(1);
        if (fm != null) {
            // Only the schedule route key is used here. A null manager drops the result.
            fm.setFragmentResult("TABLET_SCHEDULE_FRAGMENT_ROUTE", resultArguments);
        }
        // An embedded, non-dialog instance stays visible after posting.
        if (getShowsDialog()) {
            super.dismiss();
        }
    }
}
