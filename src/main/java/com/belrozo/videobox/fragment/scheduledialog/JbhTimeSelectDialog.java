/*
 * Shows the time picker as a dialog and returns the picked hour and AM flag as a fragment result.
 * show adds it under its class-name tag. When the base fragment reports a time, onTimeSelected
 * copies the caller's arguments, adds the hour, the AM flag and a close-from-dialog route action,
 * posts them under the schedule route key only, and dismisses when shown as a dialog.
 */
package com.belrozo.videobox.fragment.scheduledialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.schedule.BaseTimeSelectFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class JbhTimeSelectDialog extends BaseTimeSelectFragment {

    public static void show(@Nullable FragmentManager fragmentManager, @NonNull Bundle args) {
        // The same tag is used for the duplicate check and for showNow, so the dialog is attached
        // before show returns.
        if (ZMDialogFragment.shouldShow(fragmentManager, getFragmentTag(), null)) {
            JbhTimeSelectDialog jbhTimeSelectDialog = new JbhTimeSelectDialog();
            jbhTimeSelectDialog.setArguments(args);
            jbhTimeSelectDialog.showNow(fragmentManager, getFragmentTag());
        }
    }

    @NonNull
    public static final String getFragmentTag() {
        return JbhTimeSelectDialog.class.getName();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = DialogFactory.createDialog(requireContext(), 0.7f);
        // The dialog can only be closed by choosing a time or dismissing it, not by touching
        // outside.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        // Padding and setView apply only to an AlertDialog in dialog mode. An embedded fragment is
        // left unchanged.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            int bottomPadding = requireContext().getResources()
                    .getDimensionPixelSize(R.dimen.zm_margin_large_size);
            view.setPadding(0, 0, 0, bottomPadding);
            ((AlertDialog) dialog).setView(view);
        }
    }

    @Override
    protected void onTimeSelected(int hour, boolean am) {
        Bundle inputArgs = getArguments();
        // If there are no arguments or the fragment is detached, the selection is dropped and the
        // dialog remains.
        if (inputArgs != null) {
            if (isAdded()) {
                // The caller's keys are copied so they return with the result. The hour and AM
                // flag are stored as given, with no range check here.
                Bundle result = new Bundle(inputArgs);
                result.putInt("selected_jbh_time", hour);
                result.putBoolean("selected_jbh_status", am);
                result.putString("route_action", "fragment_route_close_from_dialog");
                FragmentManager parentFragmentManager = getFragmentManagerByType(1);
                if (parentFragmentManager != null) {
                    // Unlike the other option dialogs, this result is posted only under the
                    // schedule route key, so a listener on the PMI edit route never receives it.
                    parentFragmentManager.setFragmentResult(TabletScheduleFragment.SCHEDULE_ROUTE_KEY, result);
                }
                if (getShowsDialog()) {
                    super.dismiss();
                }
            }
        }
    }
}
