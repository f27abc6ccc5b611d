/*
 * Presents the approve-or-block regions picker as a dialog and sends the chosen item back through
 * the fragment result API instead of a direct callback. show adds the dialog under its class-name
 * tag. onRegionsSelected copies the caller's arguments, adds the item and a close-from-dialog
 * route action, posts the bundle under two route keys and then closes. openCountryPicker packs the
 * country lists into a routed bundle and opens DialInCountryDialog, so choosing countries happens
 * in a second dialog next to this one.
 */
package com.belrozo.videobox.fragment.scheduledialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.meeting.ApproveOrBlockRegionsOptionParcelItem;
import com.belrozo.videobox.fragment.schedule.BaseRegionsFragment;
import com.belrozo.videobox.fragment.schedule.ZmBaseSelectDialInCountryFragment;
import com.belrozo.videobox.util.DialogFactory;
import com.belrozo.videobox.conference.dispatch.ScheduleFragmentRouter;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class ApproveRegionsSelectDialog extends BaseRegionsFragment {

    public static void show(@Nullable FragmentManager fragmentManager, @NonNull Bundle args) {
        // The shouldShow check and showNow use the same tag. showNow commits immediately, so the
        // dialog is attached when show returns.
        if (ZMDialogFragment.shouldShow(fragmentManager, updateCountryPanel(), null)) {
            ApproveRegionsSelectDialog approveRegionsSelectDialog = new ApproveRegionsSelectDialog();
            approveRegionsSelectDialog.setArguments(args);
            approveRegionsSelectDialog.showNow(fragmentManager, updateCountryPanel());
        }
    }

    public static final String updateCountryPanel() {
        // The class name is both the fragment tag and the source tag that openCountryPicker passes
        // to ScheduleFragmentRouter.route.
        return ApproveRegionsSelectDialog.class.getName();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = DialogFactory.createDialog(requireContext(), 0.7f);
        // Touches outside the dialog do not close it, so it closes only through the picker's own
        // actions or an explicit dismiss.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();
        // The padding and setView run only when the factory's dialog is an AlertDialog and the
        // fragment is shown as a dialog. When embedded as a plain fragment, the view keeps its
        // layout.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            int bottomPadding = requireContext().getResources()
                    .getDimensionPixelSize(R.dimen.zm_margin_large_size);
            view.setPadding(0, 0, 0, bottomPadding);
            ((AlertDialog) dialog).setView(view);
        }
    }

    @Override
    protected void onRegionsSelected(@Nullable ApproveOrBlockRegionsOptionParcelItem item) {
        Bundle inputArgs = getArguments();
        // If there are no arguments, or the fragment is no longer added, nothing is posted and the
        // dialog stays open.
        if (inputArgs != null) {
            if (isAdded()) {
                // Copying the input arguments returns every key the caller passed in, so the
                // listener can match this answer to its request. The selected item, which may be
                // null, is added to the copy.
                Bundle result = new Bundle(inputArgs);
                result.putParcelable("RESULT_SELECT_REGIONS_ITEM", item);
                result.putString("route_action", "fragment_route_close_from_dialog");
                FragmentManager parentFragmentManager = getFragmentManagerByType(1);
                if (parentFragmentManager != null) {
                    // One bundle is posted under two keys, so a listener on either the PMI edit
                    // route or the schedule route receives it. If no listener is registered for a
                    // key yet, the FragmentManager keeps the latest result until one is.
                    parentFragmentManager.setFragmentResult("TABLET_PMI_EDIT_FRAGMENT_ROUTE", result);
                    parentFragmentManager.setFragmentResult(TabletScheduleFragment.SCHEDULE_ROUTE_KEY, result);
                }
                if (getShowsDialog()) {
                    super.dismiss();
                }
            }
        }
    }

    @Override
    protected void openCountryPicker(ArrayList<ZmBaseSelectDialInCountryFragment.DialInCountry> dialInCountries,
            List<String> selectedDialInCountries) {
        if (!isAdded()) {
            return;
        }
        // The countries are collected from the list (the picker reads them). A null list gives an
        // empty list.
        Bundle bundle = ScheduleFragmentRouter.route(new Bundle(), updateCountryPanel(), 1, true);
        ArrayList<ZmBaseSelectDialInCountryFragment.DialInCountry> items = new ArrayList<>();
        if (dialInCountries != null) {
            for (int i = 0; i < dialInCountries.size(); i++) {
                ZmBaseSelectDialInCountryFragment.DialInCountry country = dialInCountries.get(i);
                items.add(country);
            }
        }
        // A new list is always stored under this key, so the picker never reads a null country
        // list.
        bundle.putParcelableArrayList("ARG_DIALIN_COUNTRIES", items);
        ArrayList<String> selectedIso = new ArrayList<>();
        if (selectedDialInCountries != null && !selectedDialInCountries.isEmpty()) {
            selectedIso.addAll(selectedDialInCountries);
        }
        // A null or empty selection both end up as an empty list. For example, null gives
        // ARG_DIALIN_SELECT_COUNTRIES = [].
        bundle.putStringArrayList("ARG_DIALIN_SELECT_COUNTRIES", selectedIso);
        // The picker goes into the parent manager, the one that holds this dialog, so it is a
        // sibling of this dialog, not a child.
        DialInCountryDialog.showDialog(getParentFragmentManager(), bundle);
    }
}
