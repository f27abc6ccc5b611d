/*
 * Shows the data regions option as a dialog and sends the saved regions back to listeners as a
 * fragment result. show adds it under its class-name tag. When the base fragment reports a save,
 * onRegionsSaved copies the caller's arguments, adds the regions item and a close-from-dialog
 * route action, posts them under the PMI edit and schedule route keys, and dismisses.
 */
package com.belrozo.videobox.fragment.scheduledialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.meeting.DataRegionsParcelItem;
import com.belrozo.videobox.fragment.schedule.DataRegionsOptionFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class DataRegionsSelectDialog extends DataRegionsOptionFragment {

    public static void show(@Nullable FragmentManager fragmentManager, @NonNull Bundle args) {
        // The tag from loadRegions is used for both the duplicate check and showNow, which commits
        // at once.
        if (ZMDialogFragment.shouldShow(fragmentManager, loadRegions(), null)) {
            DataRegionsSelectDialog dataRegionsSelectDialog = new DataRegionsSelectDialog();
            dataRegionsSelectDialog.setArguments(args);
            dataRegionsSelectDialog.showNow(fragmentManager, loadRegions());
        }
    }

    @NonNull
    public static final String loadRegions() {
        // This returns the class name used as the fragment tag. It loads nothing.
        return DataRegionsSelectDialog.class.getName();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = DialogFactory.createDialog(requireContext(), 0.7f);
        // The dialog closes only through the fragment's own save or dismiss, not by touching
        // outside it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();
        // Bottom padding and setView apply only to an AlertDialog shown in dialog mode.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            int bottomPadding = requireContext().getResources()
                    .getDimensionPixelSize(R.dimen.zm_margin_large_size);
            view.setPadding(0, 0, 0, bottomPadding);
            ((AlertDialog) dialog).setView(view);
        }
    }

    @Override
    protected void onRegionsSaved(@NonNull DataRegionsParcelItem parcelItem) {
        Bundle inputArgs = getArguments();
        // If there are no arguments or the fragment is detached, no result is posted and the
        // dialog remains.
        if (inputArgs != null) {
            if (isAdded()) {
                // Copying the input arguments keeps the caller's keys, so the listener can tell
                // which request the regions item answers.
                Bundle result = new Bundle(inputArgs);
                result.putParcelable("RESULT_SELECT_DATA_REGIONS_ITEM", parcelItem);
                result.putString("route_action", "fragment_route_close_from_dialog");
                FragmentManager parentFragmentManager = getFragmentManagerByType(1);
                if (parentFragmentManager != null) {
                    // The result goes out under both route keys. A key without a listener holds
                    // its latest result until one registers.
                    parentFragmentManager.setFragmentResult("TABLET_PMI_EDIT_FRAGMENT_ROUTE", result);
                    parentFragmentManager.setFragmentResult(TabletScheduleFragment.SCHEDULE_ROUTE_KEY, result);
                }
                if (getShowsDialog()) {
                    super.dismiss();
                }
            }
        }
    }
}
